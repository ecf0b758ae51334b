// Stand-in for the Bukkit API of a Minecraft server (not served here): only what QSeller calls.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Set;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.Inventory;

/** An online player; what it is sent prints as "[NAME] text". */
public class Player implements HumanEntity, OfflinePlayer {
    private final String name;
    private final Set<String> permissions;
    private final PrintStream out;
    private final Inventory inventory = new Inventory(null, 36, "Inventory");
    private Inventory openInventory;

    public Player(String name, Collection<String> permissions, PrintStream out) {
        this.name = name;
        this.permissions = Set.copyOf(permissions);
        this.out = out;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only the names given to the constructor count here; on a Bukkit server, operator status
        // and permission defaults can grant a node too.
        return permissions.contains(permission);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        closeInventory();
        openInventory = inventory;
        inventory.getViewers().add(this);
    }

    @Override
    public void closeInventory() {
        if (openInventory != null) {
            openInventory.getViewers().remove(this);
            openInventory = null;
        }
    }
}
