/*
 * Holds one sellable item, meaning a material, a data value and a base and high price, and
 * converts it to and from a Bukkit configuration map. serialize writes the material by name, and
 * deserialize reads the same four keys back and passes them to the full constructor.
 */
package ru.rendalia.qseller;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.SerializableAs;

@SerializableAs("SellItem")
public class SellItem implements Cloneable, ConfigurationSerializable {
    Material item = Material.AIR;
    short meta = 0;
    double basePrice = 0;
    double highPrice = 0;

    public SellItem(String item, short meta, double basePrice, double highPrice) {
        // Material.valueOf throws IllegalArgumentException for a name that is not an exact enum
        // constant.
        this.item = Material.valueOf(item);
        this.meta = meta;
        this.basePrice = basePrice;
        this.highPrice = highPrice;
    }

    public SellItem(Material material, short meta, double basePrice, double highPrice) {
        this.item = material;
        this.meta = meta;
        this.basePrice = basePrice;
        this.highPrice = highPrice;
    }

    /**
     * Meta and both prices keep their zero defaults.
     */
    public SellItem(Material material) {
        this.item = material;
    }

    public Material getItem() {
        return item;
    }

    public void setItem(Material item) {
        this.item = item;
    }

    public short getMeta() {
        return meta;
    }

    public void setMeta(short meta) {
        this.meta = meta;
    }

    public double getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(double basePrice) {
        this.basePrice = basePrice;
    }

    public double getHighPrice() {
        return highPrice;
    }

    public void setHighPrice(double highPrice) {
        this.highPrice = highPrice;
    }

    @Override
    public Map<String, Object> serialize() {
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        // The material is stored by enum name so deserialize can read it back with
        // Material.valueOf.
        result.put("item", getItem().name());
        result.put("meta", getMeta());
        result.put("basePrice", getBasePrice());
        result.put("highPrice", getHighPrice());
        return result;
    }

    /**
     * Each key is optional; a missing one falls back to AIR or zero. Values go through
     * String.valueOf before parsing, so both numeric and text entries are accepted, but a value
     * that does not parse throws NumberFormatException.
     */
    public static SellItem deserialize(Map<String, Object> args) {
        Material item = Material.AIR;
        short meta = 0;
        double basePrice = 0;
        double highPrice = 0;

        if (args.containsKey("item")) {
            item = Material.valueOf(String.valueOf(args.get("item")));
        }

        if (args.containsKey("meta")) {
            meta = Short.parseShort(String.valueOf(args.get("meta")));
        }

        if (args.containsKey("basePrice")) {
            basePrice = Double.parseDouble(String.valueOf(args.get("basePrice")));
        }

        if (args.containsKey("highPrice")) {
            highPrice = Double.parseDouble(String.valueOf(args.get("highPrice")));
        }

        return new SellItem(item, meta, basePrice, highPrice);
    }
}
