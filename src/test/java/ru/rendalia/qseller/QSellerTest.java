/*
 * Starts the QSeller plug-in inside the Server class from a fresh temporary folder and drives it
 * with the console lines Server.dispatch takes, such as join, give, click, npc and player
 * commands. It then checks the captured output, the open inventories and the objects given by
 * Database.getInstance and QSeller.getInstance. A test that needs the plug-in calls start first,
 * because the Server constructor enables the plug-in and the plug-in reads config.yml then; run
 * and open only work after that. The out buffer is shared by the server, the console and every
 * player, and each run call clears it. Some tests skip the server and call SellItem, QSellerMenu
 * and the menu classes directly.
 */
package ru.rendalia.qseller;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.galranex.canvas.ClickInformation;
import org.galranex.canvas.Menu;
import org.galranex.canvas.slot.Slot;
import org.galranex.canvas.slot.SlotSettings;
import org.galranex.canvas.type.ChestMenu;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plug-in in the server stand-in, driven by the same console lines an admin types. */
class QSellerTest {
    /**
     * Start of the message a sale sends Steve, in the form the output shows it with the player
     * name in brackets; tests append the paid price, such as 7.0.
     */
    static final String SALE = "[Steve] Вы продали стак и получили ";
    /**
     * JUnit makes a new empty folder for each test, so config.yml and the H2 files start empty in
     * every test.
     */
    @TempDir
    File dir;
    /**
     * Collects everything the server, console and players print; the UTF-8 autoflush PrintStream
     * makes the Cyrillic text decode as written and be in the buffer when run reads it.
     */
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    Server server;

    /**
     * Matches the folder Server gives the plug-in, plugins/ plus the name in plugin.yml, so the
     * test writes and reads the file the plug-in uses.
     */
    Path config() {
        return dir.toPath().resolve("plugins/QSeller/config.yml");
    }

    /**
     * The file must exist before the Server is built, because its constructor enables the plug-in;
     * an empty string leaves every key for the plug-in to fill in.
     */
    void start(String yaml) throws Exception {
        Files.createDirectories(config().getParent());
        Files.writeString(config(), yaml);
        server = new Server(dir, new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    /**
     * Clears the buffer first, so the returned text holds only what these lines printed; the false
     * that dispatch returns after stop is ignored, so later lines still run.
     */
    String run(String... lines) {
        out.reset();
        for (String line : lines) {
            server.dispatch(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Null when the player has no inventory open, as several tests assert; a name that never
     * joined throws NullPointerException.
     */
    Inventory open(String name) {
        return server.getPlayer(name).getOpenInventory();
    }

    /**
     * Disables the plug-in after each test that started one; tests that never call start leave
     * server null and skip this.
     */
    @AfterEach
    void stop() {
        if (server != null) {
            server.dispatch("stop");
        }
    }

    @Test
    void startWritesMissingKeysKeepsEditsAndStopClosesThePool() throws Exception {
        // Only the title is set, so the check below shows that the plug-in adds the missing keys
        // and keeps Shop.
        start("game:\n  menu:\n    title: Shop\n");
        String written = Files.readString(config());
        assertTrue(written.contains("title: Shop") && written.contains("type: h2") && written.contains("tablePrefix: seller_"));
        // Counts occurrences: the limit -1 keeps trailing empty parts, so a text ending in the
        // marker still has one part more than the count, e.g. "a==: SellItemb==: SellItem" gives 3
        // parts, that is 2 items; 8 default items are expected.
        assertEquals(8, written.split("==: SellItem", -1).length - 1);
        // Set because the two-argument Server constructor registers the economy.
        assertNotNull(QSeller.getInstance().econ);
        run("stop");
        // Once stopped, a lookup for an unknown player is expected to give -1, while
        // assertStorageKeepsState expects 1 from a running plug-in.
        assertEquals(-1, Database.getInstance().getVillagerLevel(UUID.randomUUID()));
        // Enables the plug-in again without registering the economy, so econ must be null rather
        // than the earlier instance; the AfterEach stops this new server.
        server = new Server(dir, new PrintStream(out, true, StandardCharsets.UTF_8), false);
        assertNull(QSeller.getInstance().econ);
    }

    /**
     * Sells one stack of sugar cane from slot 10, adds a villager level, stops, starts again on
     * the same config and checks that the stored values came back.
     */
    void assertStorageKeepsState(String yaml) throws Exception {
        start(yaml);
        run("join Steve qseller.open", "give Steve SUGAR_CANE 64", "Steve /qseller", "click Steve 10");
        UUID id = server.getPlayer("Steve").getUniqueId();
        Database.getInstance().progressVillager(id);
        run("stop");
        // System.err is swapped only around the second start and restored in finally, so the
        // restart must print no errors and a failing start does not leave the swap in place for
        // later tests.
        PrintStream err = System.err;
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        System.setErr(new PrintStream(errors, true));
        try {
            start(yaml);
        } finally {
            System.setErr(err);
        }
        assertEquals("", errors.toString());
        // 2 is the level 1 an unknown player gets, as checked below, plus the one progressVillager
        // call; item progress 1 comes from the click sale.
        assertEquals(2, Database.getInstance().getVillagerLevel(id));
        assertEquals(1, Database.getInstance().getItemProgress(id, Material.SUGAR_CANE));
        assertEquals(1, Database.getInstance().getVillagerLevel(UUID.randomUUID()));
        assertEquals(0, Database.getInstance().getItemProgress(UUID.randomUUID(), Material.CACTUS));
    }

    @Test
    void h2KeepsLevelAndProgressAcrossRestart() throws Exception {
        // .mv.db is the suffix of an H2 MVStore file, so the file key data gives data.mv.db inside
        // the plug-in folder.
        assertStorageKeepsState("db:\n  h2:\n    file: data\n");
        assertTrue(new File(dir, "plugins/QSeller/data.mv.db").exists());
    }

    @Test
    void mysqlKeepsLevelAndProgressInPrefixedTables() throws Exception {
        // Needs a MySQL server on localhost:3306 with the qseller_test database and the qseller
        // account; the connection stays open so the tables can be dropped at the end.
        try (Connection con = DriverManager.getConnection("jdbc:mysql://localhost:3306/qseller_test?useSSL=false&allowPublicKeyRetrieval=true", "qseller", "qseller")) {
            // Clears tables left from an earlier run, so the first start must create them; the
            // names are the configured qtest_ prefix plus options, players and items.
            con.createStatement().execute("DROP TABLE IF EXISTS qtest_options, qtest_players, qtest_items");
            assertStorageKeepsState("db:\n  type: mysql\n  mysql:\n    base: qseller_test\n    user: qseller\n    pass: qseller\n    tablePrefix: qtest_\n");
            // Stops the plug-in before its tables are dropped; the AfterEach still dispatches stop
            // afterwards.
            run("stop");
            con.createStatement().execute("DROP TABLE qtest_options, qtest_players, qtest_items");
        }
    }

    @Test
    void openCommandNeedsPermissionAndAPlayer() throws Exception {
        start("");
        // Alex joins without qseller.open and the console is not a player, so each gets one
        // refusal line and neither gets a menu, while Steve gets the 54-slot level 1 menu.
        String text = run("join Steve qseller.open", "join Alex", "Steve /qseller", "Alex /qseller", "console /qseller");
        assertEquals("Торговец 1 ур.", open("Steve").getTitle());
        assertEquals(54, open("Steve").getSize());
        assertNull(open("Alex"));
        assertEquals("[Alex] Вы не можете открывать торговлю дистанционно\n[console] Ты должен быть игроком\n", text);
    }

    @Test
    void openForOthersNeedsPermissionAndIgnoresUnknownNames() throws Exception {
        start("");
        // Joe lacks qseller.open.others and is refused; Nobody is not online and prints nothing,
        // as the single expected line shows; Admin opens the menu for Steve, not for himself.
        String text = run("join Admin qseller.open.others", "join Joe", "join Steve",
                "Joe /qseller Steve", "Admin /qseller Nobody", "Admin /qseller Steve");
        assertEquals("[Joe] У вас прав нет на это\n", text);
        assertNotNull(open("Steve"));
        assertNull(open("Admin"));
    }

    @Test
    void reloadNeedsPermissionAndShowsEditsOnNextOpen() throws Exception {
        start("");
        run("join Admin qseller.reload qseller.open", "join Joe");
        Files.writeString(config(), Files.readString(config()).replace("title: Торговец {{level}} ур.", "title: '&aShop&z {{level}} %player_name%'"));
        // Joe's reload is refused and nothing is reloaded, so Admin's menu still shows the default
        // title.
        assertEquals("[Joe] У вас прав нет на это\n", run("Joe /qseller reload", "Admin /qseller"));
        assertEquals("Торговец 1 ур.", open("Admin").getTitle());
        run("Admin /qseller reload", "Admin /qseller");
        // Worked title: &a becomes §a because a is a colour code in ChatColor's pattern, &z stays
        // since z is not one, {{level}} becomes 1 and %player_name% becomes Admin.
        assertEquals("\u00a7aShop&z 1 Admin", open("Admin").getTitle());
    }

    @Test
    void tabCompletionOffersOnlinePlayers() throws Exception {
        start("");
        // Alex completes the prefix S: Steve and Sam match, in join order, and Alex does not.
        assertEquals("suggestions: [Steve, Sam]\n", run("join Steve", "join Sam", "join Alex", "tab Alex /qseller S"));
    }

    @Test
    void onlyConfiguredNpcsOpenTheMenu() throws Exception {
        // Only NPC 7 is listed, so NPC 8 opens nothing; Steve joins without qseller.open, so
        // opening through an NPC needs no permission.
        start("game:\n  menu:\n    npcs: [7]\n");
        run("join Steve", "npc Steve 8");
        assertNull(open("Steve"));
        run("npc Steve 7");
        assertEquals("Торговец 1 ур.", open("Steve").getTitle());
    }

    @Test
    void defaultMenuLayoutAndClicksMoveNothing() throws Exception {
        start("");
        run("join Steve qseller.open", "Steve /qseller");
        Inventory menu = open("Steve");
        assertEquals("STAINED_GLASS_PANE:15 x1 \" \"", menu.getItem(0).toString());
        assertEquals(List.of("Нажмите, чтобы продать", "Стак за 0.0", "Мин. цена 0.0", "Прогресс 0/10 стаков"),
                menu.getItem(10).getItemMeta().getLore());
        assertEquals(Material.STRING, menu.getItem(19).getType());
        assertEquals("STAINED_GLASS_PANE:8 x1 \" \"", menu.getItem(20).toString());
        assertEquals("SIGN:0 x1 \"Информация\" [Торгуй с умом]", menu.getItem(49).toString());
        // Both clicks are cancelled and slot 0 keeps its pane, so clicks in the menu move no item.
        assertEquals("click cancelled\nclick cancelled\n", run("click Steve 0", "click Steve 49"));
        assertEquals("STAINED_GLASS_PANE:15 x1 \" \"", menu.getItem(0).toString());
    }

    @Test
    void layoutSkipsAirEntriesFillsExtraItemSlotsAndLeavesOtherCharactersEmpty() throws Exception {
        // Row #iiixb covers slots 0 to 5: the AIR entry takes the first i and leaves slot 1 empty,
        // CACTUS takes slot 2, the spare i at 3 gets a pane, x at 4 stays empty, b at 5 gets the
        // sign, and slot 6 lies past the row.
        start("game:\n  menu:\n    structure: ['#iiixb']\n    items:\n    - {==: SellItem, item: AIR}\n"
                + "    - {==: SellItem, item: CACTUS, meta: 2, basePrice: 3, highPrice: 8}\n");
        run("join Steve qseller.open", "Steve /qseller");
        Inventory menu = open("Steve");
        assertNull(menu.getItem(1));
        // At progress 0 the stack price shown is highPrice 8.0 and the minimum shown is basePrice
        // 3.0.
        assertEquals("CACTUS:2 x1 [Нажмите, чтобы продать, Стак за 8.0, Мин. цена 3.0, Прогресс 0/10 стаков]", menu.getItem(2).toString());
        assertEquals(Material.STAINED_GLASS_PANE, menu.getItem(3).getType());
        assertNull(menu.getItem(4));
        assertEquals(Material.SIGN, menu.getItem(5).getType());
        assertNull(menu.getItem(6));
    }

    @Test
    void sellingTakesAFullStackAndPaysTheFormulaPrice() throws Exception {
        start("game:\n  menu:\n    items:\n    - {==: SellItem, item: SUGAR_CANE, basePrice: 5, highPrice: 10}\n");
        // Neither 63 canes nor a stack of meta 1 is a full stack of plain cane, so the click sells
        // nothing, prints only the cancel line and leaves progress at 0.
        assertEquals("click cancelled\n", run("join Steve qseller.open", "give Steve SUGAR_CANE 63", "give Steve SUGAR_CANE 64 1",
                "Steve /qseller", "click Steve 10"));
        Player steve = server.getPlayer("Steve");
        UUID id = steve.getUniqueId();
        assertEquals(0, Database.getInstance().getItemProgress(id, Material.SUGAR_CANE));
        // Villager level 2 and item progress 3 are set before the sale, for which a price of 7.0
        // is expected, between highPrice 10 and basePrice 5.
        Database.getInstance().progressVillager(id);
        for (int i = 0; i < 3; i++) {
            Database.getInstance().progressItem(id, Material.SUGAR_CANE);
        }
        assertEquals(SALE + "7.0\nclick cancelled\n", run("give Steve SUGAR_CANE 64", "click Steve 10"));
        assertEquals(7.0, QSeller.getInstance().econ.getBalance(steve));
        // The sale adds one to the progress of 3.
        assertEquals(4, Database.getInstance().getItemProgress(id, Material.SUGAR_CANE));
        assertEquals("Стак за 7.0", open("Steve").getItem(10).getItemMeta().getLore().get(1));
        assertFalse(steve.getInventory().contains(new ItemStack(Material.SUGAR_CANE, 64)));
        // The sold 64 are gone, leaving 63 plain canes and the stack of meta 1; asking for 126
        // plain canes removes the 63 and returns the shortfall 126 - 63 = 63.
        assertEquals(63, QSellerMenu.removeItems(steve.getInventory(), Material.SUGAR_CANE, (short) 0, 126));
        for (int i = 0; i < 4; i++) {
            Database.getInstance().progressItem(id, Material.SUGAR_CANE);
        }
        // Progress is now 8, and the price is expected to be the basePrice 5.0.
        assertTrue(run("give Steve SUGAR_CANE 64", "click Steve 10").startsWith(SALE + "5.0\n"));
    }

    @Test
    void levelRisesWhenEveryItemReachesTheTargetUpToTheCap() throws Exception {
        // One stack per item at level 1, a step of one and a cap of level 2, with two items placed
        // in slots 10 and 11.
        start("game:\n  menu:\n    startStacks: 1\n    step: 1\n    maxVillagerLevel: 2\n    items:\n"
                + "    - {==: SellItem, item: SUGAR_CANE}\n    - {==: SellItem, item: CACTUS}\n");
        run("join Steve qseller.open", "give Steve SUGAR_CANE 64", "give Steve CACTUS 64", "Steve /qseller", "click Steve 10");
        Inventory first = open("Steve");
        assertEquals("Торговец 1 ур.", first.getTitle());
        // Selling cactus brings the second item to its target, so the level rises to 2 and a new
        // menu opens in place of the first, which loses its viewer.
        run("click Steve 11");
        assertEquals("Торговец 2 ур.", open("Steve").getTitle());
        assertTrue(first.getViewers().isEmpty());
        // Both items sell again at level 2 and reach progress 2, the shown target, yet the cap
        // keeps the level at 2.
        run("give Steve SUGAR_CANE 64", "give Steve CACTUS 64", "click Steve 10", "click Steve 11");
        assertEquals(2, Database.getInstance().getVillagerLevel(server.getPlayer("Steve").getUniqueId()));
        assertEquals("Прогресс 2/2 стаков", open("Steve").getItem(11).getItemMeta().getLore().get(3));
    }

    @Test
    void sellItemDeserializesDefaultsAndNumericStrings() {
        // The string "2" becomes the short 2 and the missing highPrice becomes 0.0; an empty map
        // gives AIR; DIAMOND is not a Material constant here and is expected to raise
        // IllegalArgumentException.
        SellItem item = SellItem.deserialize(Map.of("item", "CACTUS", "meta", "2", "basePrice", 1.5));
        assertEquals(Map.of("item", "CACTUS", "meta", (short) 2, "basePrice", 1.5, "highPrice", 0.0), item.serialize());
        assertEquals(Material.AIR, SellItem.deserialize(Map.of()).getItem());
        assertThrows(IllegalArgumentException.class, () -> SellItem.deserialize(Map.of("item", "DIAMOND")));
    }

    @Test
    void removeItemsReturnsTheShortfall() {
        Inventory inventory = Bukkit.createInventory(null, 9, "test");
        inventory.setItem(0, new ItemStack(Material.SUGAR_CANE, 40));
        inventory.setItem(1, new ItemStack(Material.SUGAR_CANE, 64, (short) 1));
        inventory.setItem(2, new ItemStack(Material.SUGAR_CANE, 64, (short) 1));
        // Slot 0 holds 40 plain canes and slots 1 and 2 hold meta 1; asking for 64 of meta 0 takes
        // the 40, empties slot 0 and returns 64 - 40 = 24 missing.
        assertEquals(24, QSellerMenu.removeItems(inventory, Material.SUGAR_CANE, (short) 0, 64));
        assertNull(inventory.getItem(0));
        // A null inventory, a null material and an amount of 0 each give -1.
        assertEquals(-1, QSellerMenu.removeItems(null, Material.SUGAR_CANE, (short) 0, 64));
        assertEquals(-1, QSellerMenu.removeItems(inventory, null, (short) 0, 64));
        assertEquals(-1, QSellerMenu.removeItems(inventory, Material.SUGAR_CANE, (short) 0, 0));
        assertEquals(0, QSellerMenu.removeItems(inventory, Material.SUGAR_CANE, (short) 0, Integer.MAX_VALUE));
        assertNull(inventory.getItem(1));
        assertNull(inventory.getItem(2));
    }

    @Test
    void menuLibraryOpensUpdatesClicksAndCloses() throws Exception {
        start("");
        run("join Steve");
        Player steve = server.getPlayer("Steve");
        Menu menu = ChestMenu.builder(1).title("Lib").build();
        List<ClickInformation> clicks = new ArrayList<>();
        ItemStack stack = new ItemStack(Material.CACTUS);
        menu.getSlot(3).setItem(stack);
        menu.getSlot(3).setClickHandler((player, information) -> clicks.add(information));
        // Steve has no inventory open yet, so the Server clicks in his own inventory, which no
        // Menu holds, and the click stays uncancelled.
        assertEquals("click not cancelled\n", run("click Steve 3"));
        menu.open(steve);
        assertEquals("Lib", open("Steve").getTitle());
        // The same instance comes back because StaticItemTemplate returns the stack it was given
        // and draw puts it into the inventory.
        assertSame(stack, open("Steve").getItem(3));
        menu.getSlot(4).setItem(stack);
        // update redraws only for a current viewer, so the item set on slot 4 after opening now
        // appears.
        menu.update(steve);
        assertSame(stack, open("Steve").getItem(4));
        // Both clicks are cancelled, but only slot 3 has a handler, so one ClickInformation is
        // recorded and it carries slot 3.
        assertEquals("click cancelled\nclick cancelled\n", run("click Steve 3", "click Steve 5"));
        assertEquals(1, clicks.size());
        assertSame(menu.getSlot(3), clicks.get(0).getClickedSlot());
        menu.close();
        // close shuts the inventory for each viewer, so Steve has none open.
        assertNull(open("Steve"));
    }

    @Test
    void slotSettingsSnapshotsTheBuilderAndASlotAppliesThem() {
        ItemStack first = new ItemStack(Material.CACTUS);
        ItemStack last = new ItemStack(Material.STRING);
        Slot.ClickHandler handler = (player, information) -> { };
        SlotSettings.Builder builder = SlotSettings.builder().clickHandler(handler).item(first);
        // build keeps the builder's values at that moment: clearing the item afterwards gives a
        // null template in the new settings but leaves the first stack in this snapshot.
        SlotSettings snapshot = builder.build();
        assertNull(builder.item(null).build().getItemTemplate());
        // StaticItemTemplate ignores the player, so null works here.
        assertSame(first, snapshot.getItemTemplate().getStack(null));
        Slot slot = new Slot();
        // itemTemplate set after item replaces it, so the slot shows last; setSettings copies both
        // the template and the handler.
        slot.setSettings(builder.item(first).itemTemplate(player -> last).build());
        assertSame(last, slot.getItem(null));
        assertSame(handler, slot.getClickHandler());
    }
}
