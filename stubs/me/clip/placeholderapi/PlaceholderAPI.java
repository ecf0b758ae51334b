// Stand-in for PlaceholderAPI (not served here): %player_name% only, as with no expansion installed.
package me.clip.placeholderapi;

import org.bukkit.OfflinePlayer;

public final class PlaceholderAPI {
    private PlaceholderAPI() {}

    public static String setPlaceholders(OfflinePlayer player, String text) {
        return text.replace("%player_name%", player.getName());
    }
}
