// Stand-in for PlaceholderAPI (not served here): fills %player_name%; other placeholders stay as typed.
package me.clip.placeholderapi;

import org.bukkit.OfflinePlayer;

public final class PlaceholderAPI {
    private PlaceholderAPI() {}

    public static String setPlaceholders(OfflinePlayer player, String text) {
        return text.replace("%player_name%", player.getName());
    }
}
