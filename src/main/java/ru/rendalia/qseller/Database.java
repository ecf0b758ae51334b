/*
 * Stores per-player trade progress in SQL: a villager level per player and a sold count per player
 * and material, in tables whose names start with a prefix. Constructing a subclass first runs a
 * schema check that relies on the subclass's isTableExists; the subclass then stores itself in the
 * shared static instance that the rest of the plugin reads. Each query method borrows its own
 * pooled connection. The two getters create a default row on first lookup, and the progress
 * methods increment rows that already exist.
 */
package ru.rendalia.qseller;

import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.Material;

public abstract class Database {
    /**
     * Set by each subclass constructor only after the super constructor, schema check included,
     * has returned; it stays null if no subclass was built.
     */
    protected static Database instance;
    public static Database getInstance() {
        return instance;
    }
    private HikariDataSource ds;
    private final String prefix;

    /**
     * The prefix is assigned before dataBaseCheck runs because a subclass isTableExists called
     * from it can read getPrefix().
     */
    protected Database(HikariDataSource ds, String prefix) {
        this.ds = ds;
        this.prefix = prefix;
        dataBaseCheck();
    }
    
    abstract boolean isTableExists(String name, Connection con) throws SQLException;

    /**
     * The options table holds the schema_version row, written as '1' when the table is first
     * created; only version '1' is handled, creating any missing players and items tables, so
     * other version values create nothing.
     */
    private void dataBaseCheck() {
        try(Connection con = ds.getConnection()) {
            if (!isTableExists("options", con)) {
                PreparedStatement ps = con.prepareStatement("CREATE TABLE " + prefix + "options (option_name text not null,option_value text null);");
                ps.execute();
                ps = con.prepareStatement("INSERT INTO " + prefix + "options (option_name, option_value) VALUES ('schema_version', '1');");
                ps.execute();
            }

            PreparedStatement ps = con.prepareStatement("SELECT * FROM " + prefix + "options WHERE option_name = 'schema_version';");
            ResultSet rs = ps.executeQuery();
            rs.next();
            String schema_version = rs.getString("option_value");

            switch (schema_version){
                case "1":
                    if (!isTableExists("players", con)) {
                        ps = con.prepareStatement("create table "+ prefix +"players (uuid text not null,villager_level int default 1 null);");
                        ps.execute();
                    }
                    if (!isTableExists("items", con)) {
                        ps = con.prepareStatement("create table "+ prefix +"items (player text not null,item text not null,sold int default 0 not null);");
                        ps.execute();
                    }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public String getPrefix() {
        return prefix;
    }

    public void disconnect() {
        ds.close();
    }

    /**
     * For a new player the insert supplies only uuid, so villager_level takes its column default
     * of 1, and the recursive call finds the row and returns 1. Returns -1 when a SQLException
     * occurs.
     */
    public int getVillagerLevel(UUID uuid) {
        try(Connection con = ds.getConnection()) {
            PreparedStatement ps = con.prepareStatement("SELECT * FROM " + prefix + "players WHERE uuid = ?");
            ps.setString(1, uuid.toString());
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                return rs.getInt("villager_level");
            } else {
                // Unknown player: create a row with the default level, then read it back
                ps = con.prepareStatement("INSERT INTO "+prefix+"players (uuid) VALUES (?)");
                ps.setString(1, uuid.toString());
                ps.execute();
                return getVillagerLevel(uuid);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Same first-lookup pattern: a new player and material pair gets a row with sold defaulting to
     * 0, so the recursive call returns 0. A SQLException also yields 0.
     */
    public int getItemProgress(UUID uuid, Material material) {
        try(Connection con = ds.getConnection()) {
            PreparedStatement ps = con.prepareStatement("SELECT * FROM " + prefix + "items WHERE player = ? AND item = ?");
            ps.setString(1, uuid.toString());
            ps.setString(2, material.name());
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                return rs.getInt("sold");
            } else {
                ps = con.prepareStatement("INSERT INTO "+prefix+"items (player, item) VALUES (?, ?)");
                ps.setString(1, uuid.toString());
                ps.setString(2, material.name());
                ps.execute();
                return getItemProgress(uuid, material);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Adds one to sold; the UPDATE changes no rows until getItemProgress has created the row for
     * this player and material.
     */
    public void progressItem(UUID uuid, Material material) {
        try(Connection con = ds.getConnection()) {
            PreparedStatement ps = con.prepareStatement("UPDATE " + prefix + "items SET sold = sold+1 WHERE player = ? AND item = ?");
            ps.setString(1, uuid.toString());
            ps.setString(2, material.name());
            ps.execute();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one to villager_level with no upper bound here, and only affects a row that
     * getVillagerLevel already created.
     */
    public void progressVillager(UUID uuid) {
        try(Connection con = ds.getConnection()) {
            PreparedStatement ps = con.prepareStatement("UPDATE " + prefix + "players SET villager_level = villager_level+1 WHERE uuid = ?");
            ps.setString(1, uuid.toString());
            ps.execute();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
