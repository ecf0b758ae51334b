/*
 * Handles the qseller command. With no arguments, a player holding qseller.open opens the menu for
 * themselves. With one argument, reload reloads the config under qseller.reload, and any other
 * word is taken as an online player's name whose menu is opened under qseller.open.others.
 */
package ru.rendalia.qseller;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class QSellerCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        switch (args.length) {
            case 0 -> {
                if (!(sender instanceof Player player)) {
                    sender.sendMessage(QSeller.getInstance().getParsedString("messages.mustBePlayer"));
                    return true;
                }

                if (player.hasPermission("qseller.open")) {
                    new QSellerMenu().open(player);
                } else {
                    sender.sendMessage(QSeller.getInstance().getParsedString("messages.notAnyWhere"));
                }
            }
            case 1 -> {
                switch (args[0]) {
                    // reload is matched first, so a player named reload cannot be targeted this
                    // way.
                    case "reload" -> {
                        if (sender.hasPermission("qseller.reload")) {
                            QSeller.getInstance().reloadConfig();
                        } else {
                            sender.sendMessage(QSeller.getInstance().getParsedString("messages.noPerm"));
                        }
                    }
                    default -> {
                        // Names that match no online player get no reply.
                        if (Bukkit.getPlayer(args[0]) != null) {
                            if (sender.hasPermission("qseller.open.others")) {
                                new QSellerMenu().open(Bukkit.getPlayer(args[0]));
                            } else {
                                sender.sendMessage(QSeller.getInstance().getParsedString("messages.noPerm"));
                            }
                        }
                    }
                }
            }
        }
        // Returning true for every argument count, two or more included, keeps Bukkit from
        // printing the usage message.
        return true;
    }
    
    public static class TabComplete implements TabCompleter {
        @Override
        public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
            // Returning null lets Bukkit fall back to its default completion of online player
            // names.
            return null;
        }
    }
}
