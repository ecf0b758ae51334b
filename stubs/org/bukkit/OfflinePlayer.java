// Stand-in for the Bukkit API of a Minecraft server (not served here): only what QSeller calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();

    String getName();
}
