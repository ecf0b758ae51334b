/*
 * Builds a six-row chest menu from the configured character layout and lets a player sell one full
 * stack of a listed item per click. open creates the menu and calls render, which fills slots and
 * attaches sell as the click handler for item slots. sell takes the stack, records progress in the
 * Database, pays through the economy hook, then calls checkForNewLevel, which may raise the
 * villager level and swap in a rebuilt menu. The menu field is shared state: render and update
 * always act on whichever menu it holds at that moment.
 */
package ru.rendalia.qseller;

import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.galranex.canvas.ClickInformation;
import org.galranex.canvas.Menu;
import org.galranex.canvas.slot.Slot;
import org.galranex.canvas.type.ChestMenu;

public class QSellerMenu {
    /**
     * The menu currently shown; open and checkForNewLevel replace it, so it must be assigned
     * before render is called.
     */
    Menu menu;

    // Returns how many items could not be removed, or -1 on invalid arguments
    public static int removeItems(Inventory inventory, Material type, short meta, int amount) {
        // A null type or inventory, and a non-positive amount, all give -1 rather than a removal
        // count.
        if (type == null || inventory == null) {
            return -1;
        } else if (amount <= 0) {
            return -1;
        } else if (amount == Integer.MAX_VALUE) {
            // Integer.MAX_VALUE means remove every stack of this material, ignoring the meta
            // value, and always reports 0 left over.
            inventory.remove(type);
            return 0;
        }
        // removeItem returns the stacks it could not take; summing their amounts gives the
        // shortfall, e.g. asking for 64 when 40 are present returns 24.
        HashMap<Integer, ItemStack> retVal = inventory.removeItem(new ItemStack(
                type,
                amount,
                meta));
        int notRemoved = 0;
        for (ItemStack item : retVal.values()) {
            notRemoved += item.getAmount();
        }
        return notRemoved;
    }

    public void sell(Player player, ClickInformation info) {
        ItemStack item = info.getClickedSlot().getItem(player);
        // Inventory.contains(ItemStack) needs a stack matching both type and amount, so selling
        // needs one full stack of the clicked item.
        if (player.getInventory().contains(
                new ItemStack(item.getType(), item.getType().getMaxStackSize(), item.getData().getData())
        )) {
            Optional<SellItem> match = QSeller.getInstance().getSellItemList("game.menu.items").stream()
                    .filter(i -> item.getType().equals(i.getItem()) && i.getMeta() == item.getData().getData())
                    .findFirst();
            if (match.isPresent()) {
                int startStacks = QSeller.getInstance().getInt("game.menu.startStacks");
                int step = QSeller.getInstance().getInt("game.menu.step");
                // The level is read before the sale, so pricing and the level-up check both use
                // the level in force before this click.
                int villagerLevel = Database.getInstance().getVillagerLevel(player.getUniqueId());
                SellItem sellItem = match.get();
                // Progress is bumped before countPrice, so the paid price already reflects this
                // sale.
                Database.getInstance().progressItem(player.getUniqueId(), item.getType());
                removeItems(
                        player.getInventory(),
                        item.getType(),
                        sellItem.getMeta(),
                        item.getType().getMaxStackSize()
                );
                double price = countPrice(player, sellItem, villagerLevel, startStacks, step);
                QSeller.getInstance().econ.depositPlayer(player, price);
                player.sendMessage(QSeller.getInstance().getParsedString("messages.sold", player)
                        .replaceAll("\\{\\{price}}", String.valueOf(price)));
                // May replace menu; the render and update below then act on the new menu.
                checkForNewLevel(player, villagerLevel, startStacks, step);

                render(player);
                menu.update(player);
            }
        }
    }

    /**
     * Price falls by one per recorded stack and rises by one per villager level above 1, but never
     * drops below basePrice; e.g. highPrice 10, level 1, progress 3 gives 7, while progress 8
     * gives 2, clamped up to basePrice.
     */
    private double countPrice(Player player, SellItem sellItem, int villagerLevel, int startStacks, int step) {
        int progress = Database.getInstance().getItemProgress(player.getUniqueId(), sellItem.getItem());
        return Math.max(sellItem.getHighPrice() + villagerLevel - 1D - progress, sellItem.getBasePrice());
    }

    private void checkForNewLevel(Player player, int villagerLevel, int startStacks, int step) {
        // At or above the configured max level, no further level-ups happen.
        if (QSeller.getInstance().getInt("game.menu.maxVillagerLevel") <= villagerLevel) {
            return;
        }
        for (SellItem sellItem : QSeller.getInstance().getSellItemList("game.menu.items")) {
            int progress = Database.getInstance().getItemProgress(player.getUniqueId(), sellItem.getItem());
            // The target grows by step per level; startStacks 5, step 3, level 2 needs 8 stacks of
            // every configured item.
            int maxProgress = startStacks + (villagerLevel - 1) * step;
            if (progress < maxProgress) {
                return;
            }
        }
        Database.getInstance().progressVillager(player.getUniqueId());
        // The new menu is built and rendered before the old one closes, so the player reopens
        // straight into the next level's layout.
        Menu oldMenu = menu;
        menu = ChestMenu.builder(6).title(QSeller.getInstance().getParsedString("game.menu.title", player)).build();
        render(player);
        oldMenu.close();
        menu.open(player);
    }

    private void render(Player player) {
        // i is the slot index; itemIndex is the next index into the item list.
        int i = 0, itemIndex = 0;
        int villagerLevel = Database.getInstance().getVillagerLevel(player.getUniqueId());
        int startStacks = QSeller.getInstance().getInt("game.menu.startStacks");
        int step = QSeller.getInstance().getInt("game.menu.step");
        List<SellItem> items = QSeller.getInstance().getSellItemList("game.menu.items");
        // The structure lines are joined into one string, and each character maps to the next slot
        // index in order; characters other than '#', 'i' and 'b' leave their slot untouched but
        // still use up an index.
        for (char ch : String.join("", QSeller.getInstance().getStringList("game.menu.structure")).toCharArray()) {
            Slot slot = menu.getSlot(i);
            switch (ch) {
                case '#': {
                    ItemStack stack = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) QSeller.getInstance().getInt("game.menu.backgroundColor"));
                    ItemMeta meta = stack.getItemMeta();
                    meta.setLocalizedName(" ");
                    stack.setItemMeta(meta);
                    slot.setItem(stack);
                    break;
                }

                case 'i': {
                    if (itemIndex < items.size()) {
                        SellItem sellItem = items.get(itemIndex);
                        ItemStack stack = new ItemStack(sellItem.getItem(), 1, (short) (byte) sellItem.getMeta());
                        // An AIR entry consumes its list position but leaves this slot as it is,
                        // so the next 'i' slot shows the following item.
                        if (stack.getType().equals(Material.AIR)) {
                            itemIndex++;
                            break;
                        }
                        ItemMeta meta = stack.getItemMeta();
                        meta.setLore(QSeller.getInstance().getParsedStringList("game.menu.item.lore", player).stream()
                                .map(str -> str.replaceAll(
                                        "\\{\\{price}}",
                                        String.valueOf(countPrice(player, sellItem, villagerLevel, startStacks, step))
                                ))
                                .map(str -> str.replaceAll(
                                        "\\{\\{min_price}}",
                                        String.valueOf(sellItem.getBasePrice() + villagerLevel - 1D)
                                ))
                                .map(str -> str.replaceAll(
                                        "\\{\\{progress_cur}}",
                                        String.valueOf(Database.getInstance().getItemProgress(player.getUniqueId(), stack.getType()))))
                                .map(str -> str.replaceAll(
                                        "\\{\\{progress_max}}",
                                        String.valueOf(startStacks + (villagerLevel - 1) * step)
                                ))
                                .collect(Collectors.toList()));
                        stack.setItemMeta(meta);
                        slot.setItem(stack);
                        slot.setClickHandler(this::sell);
                    } else {
                        ItemStack stack = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 8);
                        ItemMeta meta = stack.getItemMeta();
                        meta.setLocalizedName(" ");
                        stack.setItemMeta(meta);
                        slot.setItem(stack);
                    }
                    itemIndex++;
                    break;
                }

                case 'b': {
                    ItemStack stack = new ItemStack(Material.SIGN);
                    ItemMeta meta = stack.getItemMeta();
                    meta.setLocalizedName(QSeller.getInstance().getParsedString("game.menu.info.tittle", player));
                    meta.setLore(QSeller.getInstance().getParsedStringList("game.menu.info.lore", player));
                    stack.setItemMeta(meta);
                    slot.setItem(stack);
                    break;
                }
            }
            i++;
        }
    }

    public void open(Player player) {
        // Each call builds a fresh menu, and render fills it before it is opened.
        menu = ChestMenu.builder(6).title(QSeller.getInstance().getParsedString("game.menu.title", player)).build();
        render(player);
        menu.open(player);
    }
}
