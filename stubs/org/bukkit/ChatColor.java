// Stand-in for the Bukkit API of a Minecraft server (not served here): only what QSeller calls.
package org.bukkit;

public final class ChatColor {
    private ChatColor() {}

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return textToTranslate.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altColorChar))
                + "(?=[0-9A-Fa-fK-Ok-oRr])", "\u00a7");
    }
}
