package org.galranex.canvas.template;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Gives the {@link ItemStack} a slot shows to a player.
 */
public interface ItemStackTemplate {

    /**
     * Gets the stack for the player.
     *
     * @param player the player
     * @return the {@link ItemStack}
     */
    ItemStack getStack(Player player);
}
