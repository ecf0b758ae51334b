/*
 * Plugin entry point for a trader menu opened from Citizens NPCs or a command. onEnable fills in
 * missing config defaults and saves them, then obtains the Vault economy, disabling the plugin if
 * none is registered. It next builds a Hikari pool for MySQL or H2, and the matching Database
 * subclass constructor checks the schema and becomes Database.getInstance(). Only after that are
 * the menu listener, this NPC click listener and the qseller command registered. The string
 * helpers turn '&' color codes into chat colors, replace {{level}} with the player's stored level
 * and then apply PlaceholderAPI.
 */
package ru.rendalia.qseller;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import me.clip.placeholderapi.PlaceholderAPI;

import net.citizensnpcs.api.event.NPCRightClickEvent;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.galranex.canvas.MenuFunctionListener;
import org.jetbrains.annotations.NotNull;

public final class QSeller extends JavaPlugin implements Listener {
    private static QSeller instance;
    public static QSeller getInstance() {
        return instance;
    }
    /**
     * Public Vault economy provider; stays null if onEnable stops at the missing-registration
     * check.
     */
    public Economy econ = null;

    static {
        // Runs when the class loads, before onEnable reads the config, so entries under
        // game.menu.items can be read back as SellItem objects through the alias SellItem.
        ConfigurationSerialization.registerClass(SellItem.class, "SellItem");
    }

    @Override
    public void onEnable() {
        instance = this;
        // defConf writes a value only when the key is absent, so existing settings survive and
        // saveConfig below persists the merged result.
        defConf("db.type", "h2");
        defConf("db._typeComment", "h2 or mysql");
        defConf("db.h2.file", "base.db");
        defConf("db.mysql.host", "localhost");
        defConf("db.mysql.port", 3306);
        defConf("db.mysql.base", "reputation");
        defConf("db.mysql.tablePrefix", "seller_");
        defConf("db.mysql.user", "admin");
        defConf("db.mysql.pass", "PASSWORD_PLACEHOLDER");
        defConf("db.mysql.useSSL", false);
        defConf("db.mysql.maximumPoolSize", 1);
        defConf("db.mysql.minimumIdle", 1);
        defConf("db.mysql.serverTimezone", "UTC");
        // Default layout of six rows of nine characters; the menu code that reads it decides what
        // each character means.
        defConf("game.menu.structure", new ArrayList<String>(){{
            add("#########");
            add("#iiiiiii#");
            add("#iiiiiii#");
            add("#iiiiiii#");
            add("#########");
            add("####b####");
        }});
        defConf("game.menu.title", "Торговец {{level}} ур.");
        // Citizens NPC ids checked in onNPCClick; only NPCs listed here open the menu.
        defConf("game.menu.npcs", new ArrayList<Integer>(){{
            add(-1);
        }});
        defConf("game.menu.items", new ArrayList<SellItem>(){{
            add(new SellItem(Material.SUGAR_CANE));
            add(new SellItem(Material.CARROT_ITEM));
            add(new SellItem(Material.POTATO_ITEM));
            add(new SellItem(Material.MELON_BLOCK));
            add(new SellItem(Material.PUMPKIN));
            add(new SellItem(Material.NETHER_STALK));
            add(new SellItem(Material.CACTUS));
            add(new SellItem(Material.STRING));
        }});
        defConf("game.menu.startStacks", 10);
        defConf("game.menu.step", 15);
        defConf("game.menu.backgroundColor", 15);
        defConf("game.menu.maxVillagerLevel", 100);
        defConf("game.menu.item.lore", new ArrayList<String>(){{
           add("Нажмите, чтобы продать");
           add("Стак за {{price}}");
           add("Мин. цена {{min_price}}");
           add("Прогресс {{progress_cur}}/{{progress_max}} стаков");
        }});
        defConf("game.menu.info.tittle", "Информация");
        defConf("game.menu.info.lore", new ArrayList<String>(){{
            add("Торгуй с умом");
        }});
        defConf("messages.mustBePlayer", "Ты должен быть игроком");
        defConf("messages.notAnyWhere", "Вы не можете открывать торговлю дистанционно");
        defConf("messages.noPerm", "У вас прав нет на это");
        defConf("messages.sold", "Вы продали стак и получили {{price}}");

        saveConfig();

        // A missing Vault plugin only logs a warning; the economy registration check below is what
        // disables the plugin.
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            getLogger().warning("Oh shit, vault not found!");
        }

        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            getLogger().warning("Oh shit, vault economy not found!");
            // Returning here skips database setup and every listener and command registration.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        econ = rsp.getProvider();

        // Any db.type other than exactly mysql, including h2, selects the H2 branch.
        if (getString("db.type").equals("mysql")) {
            HikariConfig config = new HikariConfig();
            // The URL is assembled from the db.mysql host, port, base, serverTimezone and useSSL
            // keys, in that order.
            config.setJdbcUrl("jdbc:mysql://" + getString("db.mysql.host") + ":" + getInt("db.mysql.port") + "/" + getString("db.mysql.base") + "?serverTimezone=" + getString("db.mysql.serverTimezone") + "&allowPublicKeyRetrieval=true&useSSL="+getBoolean("db.mysql.useSSL"));
            config.setUsername(getString("db.mysql.user"));
            config.setPassword(getString("db.mysql.pass"));
            config.setDriverClassName("com.mysql.cj.jdbc.Driver");
            config.addDataSourceProperty("cachePrepStmts", "true");
            config.addDataSourceProperty("prepStmtCacheSize", "250");
            config.addDataSourceProperty("prepStmtCacheSqlLimit", "2048");
            config.addDataSourceProperty("maximumPoolSize", getInt("db.mysql.maximumPoolSize"));
            config.addDataSourceProperty("minimumIdle", getInt("db.mysql.minimumIdle"));
            // The new object is not kept here; its constructor records it as
            // Database.getInstance() after creating missing tables.
            new MySQLDatabase(new HikariDataSource(config), getString("db.mysql.tablePrefix"));
        } else {
            HikariConfig config = new HikariConfig();
            // The H2 database file lives in the plugin's data folder, under the name given by
            // db.h2.file.
            config.setJdbcUrl("jdbc:h2:" + new File(getDataFolder(), getString("db.h2.file")).getAbsolutePath());
            config.setDriverClassName("org.h2.Driver");
            new H2Database(new HikariDataSource(config));
        }

        Bukkit.getPluginManager().registerEvents(new MenuFunctionListener(), this);
        Bukkit.getPluginManager().registerEvents(this, this);

        Bukkit.getServer().getPluginCommand("qseller").setExecutor(new QSellerCommand());
        Bukkit.getServer().getPluginCommand("qseller").setTabCompleter(new QSellerCommand.TabComplete());
    }

    @EventHandler
    public void onNPCClick(NPCRightClickEvent event) {
        // The NPC id list is read from the live config on every click, so a reload takes effect
        // without a restart.
        if (getConfig().getIntegerList("game.menu.npcs").contains(event.getNPC().getId())) {
            new QSellerMenu().open(event.getClicker());
        }
    }

    @Override
    public void onDisable() {
        // No database exists when onEnable stopped before creating one.
        if (Database.getInstance() != null) {
            Database.getInstance().disconnect();
        }
    }
    
    public String getString(String name) {
        return getConfig().getString(name);
    }

    public List<String> getStringList(String name) {
        return getConfig().getStringList(name);
    }
    
    /**
     * A missing key gives an empty list, and entries that did not deserialize to SellItem are
     * skipped rather than causing a failure.
     */
    public List<SellItem> getSellItemList(String name) {
        List<?> entries = getConfig().getList(name);
        if (entries == null) {
            return new ArrayList<>(0);
        }
        List<SellItem> result = new ArrayList<>();
        for (Object object : entries) {
            if (object instanceof SellItem) {
                result.add((SellItem) object);
            }
        }
        return result;
    }

    /**
     * Per line: translate & codes, replace {{level}}, then run PlaceholderAPI; each line triggers
     * its own level lookup, which may insert a player row.
     */
    public List<String> getParsedStringList(String name, OfflinePlayer player) {
        return getConfig().getStringList(name).stream().map(line -> PlaceholderAPI.setPlaceholders(player, parseInternalPlaceholders(ChatColor.translateAlternateColorCodes('&', line), player))).collect(Collectors.toList());
    }

    @NotNull
    public String getParsedString(String name) {
        return ChatColor.translateAlternateColorCodes('&', getConfig().getString(name));
    }

    @NotNull
    public String getParsedString(String name, OfflinePlayer player) {
        return PlaceholderAPI.setPlaceholders(player, parseInternalPlaceholders(ChatColor.translateAlternateColorCodes('&', getConfig().getString(name)), player));
    }

    /**
     * The level is looked up before replaceAll runs, so every call queries the database even when
     * the text has no {{level}}; for a player at level 3, 'level {{level}}' becomes 'level 3', and
     * a database error shows -1.
     */
    public String parseInternalPlaceholders(String text, OfflinePlayer player) {
        return text.replaceAll("\\{\\{level}}", String.valueOf(Database.getInstance().getVillagerLevel(player.getUniqueId())));
    }

    public int getInt(String name) {
        return getConfig().getInt(name);
    }
    public boolean getBoolean(String name) {
        return getConfig().getBoolean(name);
    }

    private void defConf(String name, Object value) {
        if (!getConfig().isSet(name)) {
            getConfig().set(name, value);
        }
    }
}
