package org.galranex.canvas.type;

import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.galranex.canvas.Menu;
import org.galranex.canvas.slot.Slot;

/**
 * A menu shown as a chest of nine slots a row.
 */
public class ChestMenu implements Menu, InventoryHolder {

    private final Slot[] slots;
    private final Inventory inventory;

    private ChestMenu(int rows, String title) {
        slots = new Slot[rows * 9];
        Arrays.setAll(slots, index -> new Slot());
        inventory = Bukkit.createInventory(this, slots.length, title);
    }

    /**
     * Returns a Builder to construct a ChestMenu.
     *
     * @param rows the number of rows
     * @return the instance builder
     */
    public static Builder builder(int rows) {
        return new Builder(rows);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public Slot getSlot(int index) {
        return slots[index];
    }

    @Override
    public void open(Player viewer) {
        draw(viewer);
        viewer.openInventory(inventory);
    }

    @Override
    public void close() {
        new ArrayList<>(inventory.getViewers()).forEach(HumanEntity::closeInventory);
    }

    @Override
    public void update(Player viewer) {
        if (inventory.getViewers().contains(viewer)) {
            draw(viewer);
        }
    }

    private void draw(Player viewer) {
        for (int index = 0; index < slots.length; index++) {
            inventory.setItem(index, slots[index].getItem(viewer));
        }
    }

    /**
     * The mutable builder for ChestMenu.
     */
    public static class Builder {

        private final int rows;
        private String title;

        private Builder(int rows) {
            this.rows = rows;
        }

        /**
         * Sets the title shown above the chest.
         *
         * @param title the title
         * @return the builder instance
         */
        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * Instantiates a new ChestMenu with the given properties.
         *
         * @return an instance of ChestMenu
         */
        public ChestMenu build() {
            return new ChestMenu(rows, title);
        }
    }
}
