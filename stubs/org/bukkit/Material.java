// Stand-in for the Bukkit API of a Minecraft server (not served here): only what QSeller calls.
package org.bukkit;

public enum Material {
    AIR, SUGAR_CANE, CARROT_ITEM, POTATO_ITEM, MELON_BLOCK, PUMPKIN, NETHER_STALK, CACTUS, STRING,
    STAINED_GLASS_PANE, SIGN(16);

    private final int maxStackSize;

    Material() {
        this(64);
    }

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }
}
