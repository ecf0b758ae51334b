// Stand-in for Vault (not served here): an in-memory economy with only what QSeller calls.
package net.milkbowl.vault.economy;

public class EconomyResponse {
    public final double amount;
    public final double balance;

    public EconomyResponse(double amount, double balance) {
        this.amount = amount;
        this.balance = balance;
    }
}
