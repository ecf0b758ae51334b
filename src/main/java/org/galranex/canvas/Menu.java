package org.galranex.canvas;

import org.bukkit.entity.Player;
import org.galranex.canvas.slot.Slot;

/**
 * A menu of slots shown to players as an inventory.
 */
public interface Menu {

    /**
     * Gets the slot at the given index.
     *
     * @param index the slot index
     * @return the {@link org.galranex.canvas.slot.Slot}
     */
    Slot getSlot(int index);

    /**
     * Shows the menu with its slots' items to the player.
     *
     * @param viewer the player
     */
    void open(Player viewer);

    /**
     * Closes the menu for everyone viewing it.
     */
    void close();

    /**
     * Redraws the slots' items for a player who is viewing the menu.
     *
     * @param viewer the player
     */
    void update(Player viewer);
}
