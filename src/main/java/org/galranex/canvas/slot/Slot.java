package org.galranex.canvas.slot;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.galranex.canvas.ClickInformation;
import org.galranex.canvas.template.ItemStackTemplate;
import org.galranex.canvas.template.StaticItemTemplate;

/**
 * One slot of a menu: the item it shows and what a click on it does.
 */
public class Slot {

    private ClickHandler clickHandler;
    private ItemStackTemplate itemTemplate;

    /**
     * Applies the settings' click handler and item template to this slot.
     *
     * @param settings the {@link SlotSettings}
     */
    public void setSettings(SlotSettings settings) {
        clickHandler = settings.getClickHandler();
        itemTemplate = settings.getItemTemplate();
    }

    /**
     * Sets the item to show. A null item clears the template.
     *
     * @param item the {@link ItemStack}
     */
    public void setItem(ItemStack item) {
        itemTemplate = item == null ? null : new StaticItemTemplate(item);
    }

    /**
     * Gets the item shown to the player.
     *
     * @param viewer the player
     * @return the {@link ItemStack}, or null when the slot has no template
     */
    public ItemStack getItem(Player viewer) {
        return itemTemplate == null ? null : itemTemplate.getStack(viewer);
    }

    /**
     * Gets the click handler.
     *
     * @return the {@link ClickHandler}, or null
     */
    public ClickHandler getClickHandler() {
        return clickHandler;
    }

    /**
     * Sets the click handler.
     *
     * @param clickHandler the {@link ClickHandler}
     */
    public void setClickHandler(ClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    /**
     * Called when a player clicks the slot.
     */
    @FunctionalInterface
    public interface ClickHandler {

        /**
         * Handles a click.
         *
         * @param player the player who clicked
         * @param information the {@link ClickInformation}
         */
        void click(Player player, ClickInformation information);
    }
}
