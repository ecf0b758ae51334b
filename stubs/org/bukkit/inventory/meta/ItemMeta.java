// Stand-in for the Bukkit API of a Minecraft server (not served here): only what QSeller calls.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ItemMeta implements Cloneable {
    private String localizedName;
    private List<String> lore;

    public String getLocalizedName() {
        return localizedName;
    }

    public void setLocalizedName(String name) {
        localizedName = name;
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public ItemMeta clone() {
        try {
            return (ItemMeta) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Only these two fields take part in equality here, so metas differing in anything else
        // Bukkit keeps still match.
        return obj instanceof ItemMeta meta && Objects.equals(localizedName, meta.localizedName) && Objects.equals(lore, meta.lore);
    }

    @Override
    public int hashCode() {
        return Objects.hash(localizedName, lore);
    }

    @Override
    public String toString() {
        return (localizedName == null ? "" : " \"" + localizedName + "\"") + (lore == null ? "" : " " + lore);
    }
}
