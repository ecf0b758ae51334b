// Stand-in for Vault (not served here): an in-memory economy with only what QSeller calls.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;

public class Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    public double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getUniqueId(), 0D);
    }

    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        return new EconomyResponse(amount, balances.merge(player.getUniqueId(), amount, Double::sum));
    }
}
