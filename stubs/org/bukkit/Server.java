// Stand-in for a Minecraft server (not served here), and the start: it loads the plug-in named by
// plugin.yml and takes players' actions as console lines (see README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.citizensnpcs.api.event.NPCRightClickEvent;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Economy economy = new Economy();
    private final PrintStream out;
    private final CommandSender console;
    private final JavaPlugin plugin;

    public Server(File folder, PrintStream out) throws Exception {
        this(folder, out, true);
    }

    /**
     * Loads the plug-in from plugin.yml, with its data folder under plugins/ in the server folder, and enables it;
     * the Vault economy is registered only when withEconomy is true.
     */
    public Server(File folder, PrintStream out, boolean withEconomy) throws Exception {
        this.out = out;
        console = new CommandSender() {
            @Override
            public void sendMessage(String message) {
                out.println("[console] " + message);
            }

            @Override
            public boolean hasPermission(String name) {
                return true;
            }
        };
        Bukkit.setServer(this);
        Map<String, Object> description;
        try (InputStream in = getClass().getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        if (description.get("commands") instanceof Map<?, ?> names) {
            names.keySet().forEach(name -> commands.put(name.toString(), new PluginCommand(name.toString())));
        }
        pluginManager.addPlugin("Vault", new Plugin() {});
        if (withEconomy) {
            servicesManager.register(Economy.class, economy);
        }
        plugin = (JavaPlugin) Class.forName(description.get("main").toString()).getConstructor().newInstance();
        plugin.init(new File(folder, "plugins/" + description.get("name")));
        pluginManager.addPlugin(description.get("name").toString(), plugin);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                if (!server.dispatch(line)) {
                    return;
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        server.dispatch("stop");
    }

    /** Runs one console line; false once the server has stopped. */
    public boolean dispatch(String line) {
        String[] words = line.trim().split("\\s+");
        Player player = words.length > 1 ? players.get(words[1]) : null;
        switch (words[0]) {
            case "" -> { }
            case "stop" -> {
                pluginManager.disablePlugin(plugin);
                return false;
            }
            case "join" -> players.put(words[1], new Player(words[1], List.of(words).subList(2, words.length), out));
            case "give" -> player.getInventory().setItem(player.getInventory().firstEmpty(), new ItemStack(Material.valueOf(words[2]),
                    Integer.parseInt(words[3]), words.length > 4 ? Short.parseShort(words[4]) : 0));
            case "tab" -> tab(sender(words[1]), words);
            case "click" -> {
                InventoryClickEvent event = new InventoryClickEvent(Objects.requireNonNullElse(player.getOpenInventory(),
                        player.getInventory()), Integer.parseInt(words[2]), player);
                pluginManager.callEvent(event);
                out.println(event.isCancelled() ? "click cancelled" : "click not cancelled");
            }
            case "npc" -> pluginManager.callEvent(new NPCRightClickEvent(() -> Integer.parseInt(words[2]), player));
            case "show" -> {
                out.println("balance: " + economy.getBalance(player));
                if (player.getOpenInventory() != null) {
                    show("open: " + player.getOpenInventory().getTitle(), player.getOpenInventory());
                }
                show("inventory:", player.getInventory());
            }
            default -> {
                PluginCommand command = commands.get(words[1].substring(1));
                if (command == null) {
                    out.println("Unknown command " + words[1]);
                } else {
                    command.getExecutor().onCommand(sender(words[0]), command, command.getName(),
                            Arrays.copyOfRange(words, 2, words.length));
                }
            }
        }
        return true;
    }

    private CommandSender sender(String name) {
        return name.equals("console") ? console : players.get(name);
    }

    private void tab(CommandSender sender, String[] words) {
        PluginCommand command = commands.get(words[2].substring(1));
        String[] args = words.length > 3 ? Arrays.copyOfRange(words, 3, words.length) : new String[]{""};
        List<String> suggestions = command.getTabCompleter().onTabComplete(sender, command, command.getName(), args);
        if (suggestions == null) {
            suggestions = players.keySet().stream().filter(name -> name.startsWith(args[args.length - 1])).toList();
        }
        out.println("suggestions: " + suggestions);
    }

    private void show(String heading, Inventory inventory) {
        out.println(heading);
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                out.println("  " + slot + ": " + inventory.getItem(slot));
            }
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /**
     * Matches the exact name only, where the getPlayer of a Bukkit server also accepts a
     * case-insensitive start of an online player's name.
     */
    public Player getPlayer(String name) {
        return players.get(name);
    }
}
