/*
 * Drives the mod end to end through RankyHost. Each test gets a fresh temporary folder, starts the
 * host there, joins Steve and feeds lines to handle, while standard output and error are captured
 * into one buffer. Helpers read the open chest menu by slot and rewrite the config JSON. As the
 * tests check, an edit is only seen after a restart or a console reload, and the captured streams
 * are restored after each test.
 */
package com.github.obrarel.ranky;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.obrarel.example.RankyHost;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts the example host over a new game folder, so the mod is loaded and joined as the
 * program joins it, and types lines as a player or the console would.
 */
class RankyTest {
    /**
     * Kept from class load so restoreOutput can put back the streams that start replaces.
     */
    private static final PrintStream STDOUT = System.out;
    private static final PrintStream STDERR = System.err;
    /**
     * Both streams write here, so host prints and mod logs interleave in the order they happen;
     * run empties it before each batch.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    /**
     * JUnit injects a new empty folder for each test, so each test's first start finds no config.
     */
    @TempDir
    Path dir;
    private RankyHost host;
    private ServerPlayer steve;

    @BeforeEach
    void start() throws IOException {
        // The host prints to standard output and the mod logs to standard error: both are read.
        PrintStream capture = new PrintStream(output, true);
        System.setOut(capture);
        System.setErr(capture);
        restart();
    }

    @AfterEach
    void restoreOutput() {
        System.setOut(STDOUT);
        System.setErr(STDERR);
    }

    private void restart() throws IOException {
        // Restarting over the same folder keeps the config and saved titles on disk. start clears
        // the event listeners before the mod registers again, so handlers from the previous start
        // don't fire twice.
        host = RankyHost.start(dir);
        steve = host.join("Steve");
    }

    /** Runs the lines and returns what they printed and logged. */
    private String run(String... lines) {
        // The result of handle is ignored, so a stop line doesn't end the batch and later lines
        // still run.
        output.reset();
        for (String line : lines) {
            host.handle(line);
        }
        return output.toString();
    }

    private ItemStack slot(int slot) {
        // Fails with ClassCastException if the open menu isn't a chest, and with
        // NullPointerException if none is open.
        return ((ChestMenu) steve.containerMenu).getContainer().getItem(slot);
    }

    private String name(int slot) {
        return slot(slot).isEmpty() ? "" : slot(slot).get(DataComponents.CUSTOM_NAME).getString();
    }

    private void editConfig(Consumer<JsonObject> edit) throws IOException {
        // The file already exists because each test's first start writes it; it is parsed, edited
        // in place and written back whole.
        Path file = dir.resolve("config/ranky_titles.json");
        JsonObject config = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        edit.accept(config);
        Files.writeString(file, config.toString());
    }

    private void addGroups(int count, String lastIcon) throws IOException {
        editConfig(config -> {
            // Gson parses these strings leniently, so single quotes and bare keys are accepted.
            // Keys g1 to gcount follow the existing groups, and only the last gets lastIcon:
            // addGroups(7, "Bad Icon") gives six paper icons and one bad id.
            for (int i = 1; i <= count; i++) {
                config.add("g" + i, JsonParser.parseString("{name: 'Group " + i + "', entries: [], icon: '"
                        + (i == count ? lastIcon : "minecraft:paper") + "'}"));
            }
        });
    }

    @Test
    void firstStartWritesTheDefaultsAndAnEditedFileIsShown() throws IOException {
        assertTrue(Files.readString(dir.resolve("config/ranky_titles.json")).contains("minecraft:story/mine_diamond"));
        assertEquals(Set.of("ranks", "achievements"), TitleConfig.getGroups().keySet());
        addGroups(1, "minecraft:arrow");
        restart();
        run("Steve: /titles");
        // Ranks and achievements fill slots 10 and 11, so a third group lands in 12.
        assertEquals("Group 1", name(12));
        assertSame(Items.ARROW, slot(12).getItem());
        Files.writeString(dir.resolve("config/ranky_titles.json"), "");
        restart();
        assertEquals(Set.of("ranks", "achievements"), TitleConfig.getGroups().keySet());
    }

    @Test
    void titlesAndRanksOpenTheMenuForPlayersOnly() throws Exception {
        for (String command : new String[] {"Steve: /titles", "Steve: /ranks"}) {
            steve.containerMenu = null;
            run(command);
            assertEquals("Ranky - Title Changer", steve.menuTitle.getString());
            assertEquals("Ranks", name(10));
        }
        assertTrue(run("/titles").contains("This command can only be executed by players"));
        assertEquals(0, host.server.getCommands().getDispatcher().execute("titles", host.server.createCommandSourceStack()));
    }

    @Test
    void groupsArePagedBySevenAndAMalformedIconShowsANameTag() throws IOException {
        // Seven added groups plus the two defaults make nine. Page 1 holds seven of them in slots
        // 10 to 16, ending with Group 5, and the other two spill to page 2.
        addGroups(7, "Bad Icon");
        restart();
        run("Steve: /titles");
        assertEquals("Group 5", name(16));
        assertEquals("Page 1/2", name(22));
        assertEquals("Next Page", name(26));
        // Slot 18 is the previous-page button, empty on page 1, as 26 is on the last page.
        assertTrue(slot(18).isEmpty());
        run("Steve: click 26");
        assertEquals("Group 6", name(10));
        assertSame(Items.NAME_TAG, slot(11).getItem());
        assertTrue(slot(12).isEmpty() && slot(26).isEmpty());
        assertEquals("Page 2/2", name(22));
        run("Steve: click 18");
        assertEquals("Ranks", name(10));
    }

    @Test
    void aTitleIsLockedUntilItsAdvancementsAreDone() throws IOException {
        // Seer requires an advancement the test never grants, so it stays locked after the grant
        // below.
        editConfig(config -> config.getAsJsonObject("ranks").getAsJsonArray("entries").add(JsonParser.parseString(
                "{name: 'Seer', setCommand: 'say', removeCommand: 'say', item: 'minecraft:paper',"
                        + " requirements: ['minecraft:story/not_known']}")));
        restart();
        run("Steve: /titles", "Steve: click 10");
        assertEquals("Adept", name(10));
        assertSame(Items.BARRIER, slot(11).getItem());
        assertEquals("§fHerald§r (Locked)", name(11));
        // The stub Commands logs "Running command" for every line it is given, so its absence
        // means the locked click ran no command.
        assertTrue(run("Steve: click 11").indexOf("Running command") < 0);
        assertNull(TitleManager.getCurrentTitle(steve));
        // Slot 0 is the back button inside a group, and it is empty on the group list.
        run("Steve: grant minecraft:story/mine_diamond", "Steve: click 0");
        assertEquals("Ranks", name(10));
        assertTrue(slot(0).isEmpty());
        run("Steve: click 10");
        assertSame(Items.DIAMOND, slot(11).getItem());
        assertSame(Items.BARRIER, slot(12).getItem());
    }

    @Test
    void choosingATitleRemovesTheOldOneBeforeSettingTheNew() {
        // The two clicks on 10 open Ranks and choose Adept, so the click on Herald must swap
        // titles.
        run("Steve: grant minecraft:story/mine_diamond", "Steve: /titles", "Steve: click 10", "Steve: click 10");
        String output = run("Steve: click 11");
        int remove = output.indexOf("lp user Steve parent remove adept");
        // Passing output as the message shows the whole log if the order is wrong.
        assertTrue(remove >= 0 && remove < output.indexOf("lp user Steve parent add herald"), output);
        assertEquals("Herald", Ranky.getTitleState().playerTitles.get(steve.getUUID()));
        assertTrue(output.contains("[Steve sees] [action bar] Title updated to: Herald"));
    }

    @Test
    void menuSlotsAreButtonsOnlyWhileInventorySlotsStillWork() {
        run("Steve: /titles");
        ChestMenu menu = (ChestMenu) steve.containerMenu;
        steve.getInventory().setItem(0, new ItemStack(Items.DIAMOND));
        // Slot 10 is a group button and 22 is the page label: neither pickup nor quick move may
        // leave an item on the cursor, close the menu or turn the page.
        for (int slot : new int[] {10, 22}) {
            menu.clicked(slot, 0, ClickType.PICKUP, steve);
            menu.clicked(slot, 0, ClickType.QUICK_MOVE, steve);
            assertTrue(menu.getCarried().isEmpty());
        }
        assertSame(menu, steve.containerMenu);
        assertEquals("Page 1/1", name(22));
        // The test expects menu slot 27 to reach inventory item 0: quick move leaves the diamond
        // there, while pickup lifts it onto the cursor.
        menu.clicked(27, 0, ClickType.QUICK_MOVE, steve);
        assertSame(Items.DIAMOND, steve.getInventory().getItem(0).getItem());
        menu.clicked(27, 0, ClickType.PICKUP, steve);
        assertSame(Items.DIAMOND, menu.getCarried().getItem());
        assertTrue(steve.getInventory().getItem(0).isEmpty());
    }

    @Test
    void reloadIsForTheConsoleAndOnlyLaterMenusSeeIt() throws IOException {
        run("Steve: /titles");
        ChestMenu before = (ChestMenu) steve.containerMenu;
        addGroups(1, "minecraft:arrow");
        // Steve runs commands at permission level 0 and gets the unknown-command reply, so the
        // edited file stays unread.
        assertTrue(run("Steve: /ranky reload").contains("[Steve sees] Unknown or incomplete command"));
        assertEquals(2, TitleConfig.getGroups().size());
        assertTrue(run("ranky reload").contains("[console] Configuration reloaded!"));
        // A menu opened before the reload keeps its old groups, even after going into Ranks and
        // back.
        run("Steve: click 10", "Steve: click 0");
        assertTrue(slot(12).isEmpty());
        run("Steve: /titles");
        assertTrue(steve.containerMenu != before);
        assertEquals("Group 1", name(12));
        Files.writeString(dir.resolve("config/ranky_titles.json"), "{\"g1\": {");
        assertTrue(run("ranky reload").contains("Using default configuration instead"));
        assertEquals(2, TitleConfig.getGroups().size());
    }

    @Test
    void aChosenTitleOutlastsARestartAndBadEntriesAreSkipped() throws IOException {
        // The chosen Adept must still be there after the server stops and a new one starts over
        // the same folder.
        run("Steve: /titles", "Steve: click 10", "Steve: click 10", "stop");
        restart();
        assertEquals("Adept", TitleManager.getCurrentTitle(steve));

        UUID kept = UUID.randomUUID();
        CompoundTag titles = new CompoundTag();
        // Only the entry with a valid UUID and a non-empty title is expected to survive loading.
        titles.putString("not-a-uuid", "Adept");
        titles.putString(UUID.randomUUID().toString(), "");
        titles.putString(kept.toString(), "Herald");
        CompoundTag saved = new CompoundTag();
        saved.put("titles", titles);
        assertEquals(Map.of(kept, "Herald"), TitleState.createFromNbt(saved).playerTitles);
    }

    @Test
    void joiningLogsTheStoredTitle() {
        TitleManager.setCurrentTitle(steve, "Herald");
        // join Steve makes a new ServerPlayer with the same offline UUID, so the stored title is
        // found for it.
        assertTrue(run("join Steve").contains("Loaded title 'Herald' for player Steve"));
    }

    @Test
    void titleManagerActsOnTheStateThatTheMenuUses() {
        TitleManager.setCurrentTitle(steve, "Herald");
        assertEquals("Herald", Ranky.getTitleState().playerTitles.get(steve.getUUID()));
        assertTrue(Ranky.getTitleState().isDirty());
        // Choosing Adept then removes the Herald that was set through TitleManager, so both paths
        // share one state.
        assertTrue(run("Steve: /titles", "Steve: click 10", "Steve: click 10").contains("parent remove herald"));
        assertEquals("Adept", TitleManager.getCurrentTitle(steve));
        TitleManager.removeTitle(steve);
        assertNull(Ranky.getTitleState().playerTitles.get(steve.getUUID()));
    }
}
