// Stand-in for the Bukkit API of a Minecraft server (not served here): only what QSeller calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends Event {
    private final Inventory inventory;
    private final int rawSlot;
    private final HumanEntity whoClicked;
    private boolean cancelled;

    public InventoryClickEvent(Inventory inventory, int rawSlot, HumanEntity whoClicked) {
        this.inventory = inventory;
        this.rawSlot = rawSlot;
        this.whoClicked = whoClicked;
    }

    /**
     * Bukkit's getInventory gives the view's top inventory; here it returns whatever inventory the
     * caller passed.
     */
    public Inventory getInventory() {
        return inventory;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
