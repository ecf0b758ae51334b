package org.galranex.canvas;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.galranex.canvas.slot.Slot;

/**
 * Makes menus work: no item moves in a menu, and a click on a slot calls its click handler.
 */
public class MenuFunctionListener implements Listener {

    /**
     * Cancels every click in a menu and calls the clicked slot's handler, if it has one.
     *
     * @param event the click
     */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof Menu menu)) {
            return;
        }
        event.setCancelled(true);
        int index = event.getRawSlot();
        if (index < 0 || index >= event.getInventory().getSize() || !(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        Slot slot = menu.getSlot(index);
        if (slot.getClickHandler() != null) {
            slot.getClickHandler().click(player, new ClickInformation(slot));
        }
    }
}
