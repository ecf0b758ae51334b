// Stand-in for the Bukkit API of a Minecraft server (not served here): only what QSeller calls.
package org.bukkit.command;

public abstract class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
