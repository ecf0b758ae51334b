package org.galranex.canvas.template;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Gives the same {@link ItemStack} to every player.
 */
public class StaticItemTemplate implements ItemStackTemplate {

    private final ItemStack item;

    /**
     * @param item the {@link ItemStack}
     */
    public StaticItemTemplate(ItemStack item) {
        this.item = item;
    }

    @Override
    public ItemStack getStack(Player player) {
        return item;
    }
}
