// Stand-in for the Bukkit API of a Minecraft server (not served here): only what QSeller calls.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

public class ItemStack {
    private final Material type;
    private int amount;
    private final short durability;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    /**
     * Only the low byte of the durability is kept and no item type is attached, unlike Bukkit's
     * MaterialData, which carries the type.
     */
    public MaterialData getData() {
        return new MaterialData((byte) durability);
    }

    /** A copy of the meta; null for AIR. */
    public ItemMeta getItemMeta() {
        return type == Material.AIR ? null : meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? new ItemMeta() : itemMeta.clone();
        return true;
    }

    public boolean isSimilar(ItemStack stack) {
        return stack != null && type == stack.type && durability == stack.durability && meta.equals(stack.meta);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemStack stack && isSimilar(stack) && amount == stack.amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, durability, meta);
    }

    @Override
    public String toString() {
        return type + ":" + durability + " x" + amount + meta;
    }
}
