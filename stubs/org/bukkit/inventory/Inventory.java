// Stand-in for the Bukkit API of a Minecraft server (not served here): only what QSeller calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String title;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public List<HumanEntity> getViewers() {
        return viewers;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        // The caller's stack object itself is stored here, so later changes to it show in the
        // slot; a Bukkit server stores a copy.
        items[index] = item;
    }

    public int firstEmpty() {
        return Arrays.asList(items).indexOf(null);
    }

    /** True only for a slot holding a stack equal in type, amount, data value and meta. */
    public boolean contains(ItemStack item) {
        return item != null && Arrays.asList(items).contains(item);
    }

    /** Takes each amount from similar stacks; returns what could not be taken, keyed by argument index. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int toRemove = stacks[i].getAmount();
            for (int slot = 0; slot < items.length && toRemove > 0; slot++) {
                if (stacks[i].isSimilar(items[slot])) {
                    int taken = Math.min(toRemove, items[slot].getAmount());
                    toRemove -= taken;
                    items[slot].setAmount(items[slot].getAmount() - taken);
                    if (items[slot].getAmount() == 0) {
                        items[slot] = null;
                    }
                }
            }
            if (toRemove > 0) {
                ItemStack rest = new ItemStack(stacks[i].getType(), toRemove, stacks[i].getDurability());
                rest.setItemMeta(stacks[i].getItemMeta());
                left.put(i, rest);
            }
        }
        return left;
    }

    public void remove(Material material) {
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null && items[slot].getType() == material) {
                items[slot] = null;
            }
        }
    }
}
