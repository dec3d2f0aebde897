/*
 * Tests the rules behind each feature: settings parsing and defaults, party scale clamping, when
 * the party HUD is placed or hidden, the battle watchdog, the action bar's language, when a
 * transfer ends, the key setup's waits and stamps, and when a PC copy survives. Each rule is
 * reached through the same calls the game makes, and each test is checked against drawn lines,
 * static state or files. Every test starts from Host.start, and any test that changes a shared
 * singleton, such as the hide flags or a system property, puts it back in a finally block.
 */
package fr.telsavel.battlehud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.client.gui.PartyOverlay;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.cobblemon.mod.common.client.keybind.keybinds.HidePartyBinding;
import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.pokemon.Pokemon;

import fr.telsavel.menu.client.WebGate;
import fr.telsavel.menu.client.WebParty;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_9779;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, each reached as the host reaches it. */
class RulesTest {
    /**
     * Slot 0 as the mod places it at height 250: scale 0.65, top at y 8.
     */
    static final String PLACED = "fill 3,8 43.3,27.5 #C0202020";
    /**
     * Slot 0 where the game leaves it: 250 / 2 - 6 * 30 / 2 - 10 = 25, filled 0,25 to 62,55.
     */
    static final String UNPLACED = "fill 0,25 62,55 #C0202020";

    /**
     * Placed only after it is added to WebGate.PAUSE_HUD_EXEMPT below.
     */
    static final class ExemptScreen extends class_437 {}

    class_310 client;

    @BeforeEach
    void start() throws Exception {
        client = Host.start();
    }

    static String firstSlot(int height) {
        class_332 context = new class_332(427, height);
        new PartyOverlay().method_1753(context, new class_9779());
        // Null means the overlay drew nothing, as when it is hidden or the HTML party replaces it.
        return context.drawn.isEmpty() ? null : context.drawn.get(0);
    }

    @Test
    void settingsTakeUnquotedValuesAndFallBackToDefaults() throws Exception {
        // With no file, every getter returns its default; the expected string lists them in call
        // order.
        Files.deleteIfExists(Host.CONFIG.resolve("telsavel-hud.json"));
        Host.reload();
        assertTrue(HudConfig.partyHudEnabled() && HudConfig.hideHotbarInBattle() && HudConfig.hideActionBarInBattle());
        assertEquals("3 8 56 0.65 0.5 10 2 23", HudConfig.partyHudX() + " " + HudConfig.partyHudTopY() + " "
                + HudConfig.partyHudBottomMargin() + " " + HudConfig.partyHudMaxScale() + " " + HudConfig.partyHudMinScale()
                + " " + HudConfig.chatShiftUp() + " " + HudConfig.chatGapX() + " " + HudConfig.actionBarShiftY());

        // Only unquoted values are read. Quoted "false" and "7" fall back to true and 2, the word
        // ten falls back to 10, uppercase FALSE reads as false, and the nested partyHudMaxScale is
        // ignored in favour of the top-level 0.8.
        Host.settings("{\"partyHudX\": 12.9, \"partyHudTopY\": -3.5, \"hideHotbarInBattle\": \"false\","
                + " \"hideActionBarInBattle\": FALSE, \"chatGapX\": \"7\", \"chatShiftUp\": ten,"
                + " \"partyHudMaxScale\": 0.8, \"inner\": {\"partyHudMaxScale\": 0.1}}");
        // Decimals are cut toward zero: 12.9 gives 12 and -3.5 gives -3.
        assertEquals(12, HudConfig.partyHudX());
        assertEquals(-3, HudConfig.partyHudTopY());
        assertTrue(HudConfig.hideHotbarInBattle());
        assertFalse(HudConfig.hideActionBarInBattle());
        assertEquals(2, HudConfig.chatGapX());
        assertEquals(10, HudConfig.chatShiftUp());
        assertEquals(0.8f, HudConfig.partyHudMaxScale());
    }

    @Test
    void partyScaleIsClampedBetweenTheBoundsInEitherOrder() throws Exception {
        // 150 high leaves 86 px for 200: 0.43, raised to the 0.5 minimum.
        assertEquals("fill 3,8 34,23 #C0202020", firstSlot(150));
        // Bounds given the wrong way round still clamp: 0.43 is raised to the lower one, 0.8.
        Host.settings("{\"partyHudMinScale\": 0.9, \"partyHudMaxScale\": 0.8}");
        // At 0.8 the slot runs 62 * 0.8 + 3 = 52.6 wide and 30 * 0.8 + 8 = 32 down. Its top stays
        // at 8 at both scales.
        assertEquals("fill 3,8 52.6,32 #C0202020", firstSlot(150));
    }

    @Test
    void partyHudIsPlacedOnlyUnderChatBattleOrExemptScreens() throws Exception {
        // A screen that is not chat, battle or exempt leaves the overlay where the game draws it.
        client.method_1507(new class_437());
        assertEquals(UNPLACED, firstSlot(250));
        WebGate.PAUSE_HUD_EXEMPT.add(ExemptScreen.class);
        for (class_437 screen : new class_437[] {new class_408(), new BattleGUI(), new ExemptScreen()}) {
            client.method_1507(screen);
            assertEquals(PLACED, firstSlot(250), screen.getClass().getName());
        }
        client.method_1507(null);

        // Hiding the overlay wins over the open panel: no slots are drawn and no snapshot is
        // written.
        PartyOverlay.Companion.setHidden(true);
        WebGate.partyPanelOpen = true;
        WebGate.lastParty = null;
        try {
            assertNull(firstSlot(250));
            assertNull(WebGate.lastParty);
        } finally {
            // The hidden flag lives on a static companion, so it must be reset or later tests
            // would draw nothing.
            PartyOverlay.Companion.setHidden(false);
        }

        // Turning the HUD off leaves the game's placement even with no screen open.
        Host.settings("{\"partyHudEnabled\": false}");
        assertEquals(UNPLACED, firstSlot(250));
    }

    @Test
    void htmlPartyFollowsWebPartyAndTheHideKey() {
        // With WebParty owning the party, the overlay draws nothing even while the panel is
        // closed.
        WebParty.owns = true;
        assertNull(firstSlot(250));
        HidePartyBinding.INSTANCE.onPress();
        try {
            firstSlot(250);
            // While hidden, the snapshot carries hide true and no slots.
            assertEquals("{\"sel\":0,\"hide\":true,\"slots\":[]}", WebGate.lastParty);
        } finally {
            // The binding is a static toggle, so a second press restores it for other tests.
            HidePartyBinding.INSTANCE.onPress();
        }
    }

    @Test
    void battleHidingFollowsItsSettingsAndWatchdog() throws Exception {
        class_329 hud = new class_329();
        hud.method_1758(class_2561.method_43470("Combo"), false);
        client.method_1507(new BattleGUI());
        assertTrue(JobsTest.renderHud(hud).drawn.stream().noneMatch(line -> line.contains("Combo")));

        Host.settings("{\"hideActionBarInBattle\": false, \"actionBarShiftY\": 10}");
        class_332 context = JobsTest.renderHud(hud);
        // The game's 182 (250 - 68) plus actionBarShiftY 10 gives 192; the hotbar stays hidden
        // because hideHotbarInBattle is still true.
        assertEquals("text \"Combo\" 122,192", context.drawn.get(context.drawn.size() - 1));
        assertFalse(String.join("\n", context.drawn).contains("hotbar"));

        // After 30 minutes on one battle screen it no longer counts as a battle.
        Host.set(BattleUiState.class, "hiddenSince", System.nanoTime() - 31L * 60 * 1_000_000_000L);
        assertTrue(String.join("\n", JobsTest.renderHud(hud).drawn).contains("hotbar"));

        // A fresh battle screen with hideHotbarInBattle false still draws the hotbar.
        client.method_1507(new BattleGUI());
        Host.settings("{\"hideHotbarInBattle\": false}");
        assertTrue(String.join("\n", JobsTest.renderHud(hud).drawn).contains("hotbar"));
    }

    @Test
    void actionBarStaysFrenchUnlessTheLanguageReadsEnglish() {
        String language = System.getProperty("user.language");
        class_329 hud = new class_329();
        try {
            // The mod's own property wins over user.language, so fr_FR keeps French although the
            // system says English.
            System.setProperty("telsavel.ui.lang", "fr_FR");
            System.setProperty("user.language", "en");
            hud.method_1758(class_2561.method_43470("Marée 5"), false);
            assertTrue(JobsTest.renderHud(hud).drawn.contains("text \"Marée 5\" 122,205"));
            // With the property cleared, user.language en is read and the text is translated.
            System.clearProperty("telsavel.ui.lang");
            assertTrue(JobsTest.renderHud(hud).drawn.contains("text \"Tide 5\" 122,205"));
        } finally {
            System.setProperty("user.language", language);
        }
    }

    @Test
    void transferEndsOnTheRightTicks() throws Exception {
        WebGate.transfer("ressource2");
        // Before any tick, a chat screen gets no cover.
        assertNull(JobsTest.cover(new class_408()));
        // Thirty in-world ticks in a row end it; a tick out of the world starts the count again.
        client.method_1507(new JobsTest.TransferScreen());
        inWorld(true);
        for (int i = 0; i < 29; i++) client.method_1574();
        inWorld(false);
        client.method_1574();
        inWorld(true);
        // The out-of-world tick reset the count, so 29 more ticks leave it active and the 30th
        // ends it.
        for (int i = 0; i < 29; i++) client.method_1574();
        assertTrue(TransferUi.active);
        client.method_1574();
        assertFalse(TransferUi.active);
        assertNull(client.field_1755);

        // A gameplay screen in the world ends it at once and stays open.
        WebGate.transfer("spawn");
        class_437 chat = new class_408();
        client.method_1507(chat);
        client.method_1574();
        assertFalse(TransferUi.active);
        assertSame(chat, client.field_1755);

        // After 20 s it ends out of the world too, and the stuck transfer screen is closed.
        WebGate.transfer("spawn");
        inWorld(false);
        client.method_1507(new JobsTest.TransferScreen());
        client.method_1574();
        assertTrue(TransferUi.active);
        // One millisecond past 20 seconds makes the next tick end it even though the player is out
        // of the world.
        Host.set(TransferUi.class, "started", System.currentTimeMillis() - 20_001);
        client.method_1574();
        assertFalse(TransferUi.active);
        assertNull(client.field_1755);
    }

    /**
     * Sets or clears both client fields together; a plain Object is enough for the in-world checks
     * here.
     */
    void inWorld(boolean joined) {
        client.field_1687 = joined ? new Object() : null;
        client.field_1724 = joined ? new Object() : null;
    }

    @Test
    void keySetupKeepsANamedReloadKeyRunsOnceAndGivesUpOnAbsentKeys() throws Exception {
        Path options = Paths.get("options.txt");
        Path zoomStamp = Host.CONFIG.resolve("telsavel-zoom-c.txt");
        Path shaderStamp = Host.CONFIG.resolve("telsavel-shader-reload.txt");
        class_304 reload = new class_304("iris.keybind.reload", 82);
        class_304 zoom = new class_304("zoomify.key.zoom", 90);

        // No key yet: it waits, and gives up after 200 waits (two a tick while both are absent).
        fresh(options, zoomStamp, shaderStamp);
        client = Host.start();
        // 100 ticks at two waits each reach 200 with nothing written; the 101st tick gives up and
        // writes both stamps.
        for (int i = 0; i < 100; i++) client.method_1574();
        assertFalse(Files.exists(zoomStamp) || Files.exists(shaderStamp));
        client.method_1574();
        assertTrue(Files.exists(zoomStamp) && Files.exists(shaderStamp));

        // A reload key the player moved to K, as loaded from the options file, keeps its binding.
        fresh(options, zoomStamp, shaderStamp);
        Files.writeString(options, "key_iris.keybind.reload:key.keyboard.k\n");
        // Binds reload to K in memory to match the options file, as loading options would.
        reload.method_1422(class_3675.class_307.field_1668.method_1447(75));
        client = Host.start(reload, zoom);
        client.method_1574();
        assertEquals("key.keyboard.k", reload.method_1428());
        // The default stays R; only the free-the-key step is skipped for a key the player moved.
        assertEquals("key.keyboard.r", JobsTest.defaultKey(reload));
        assertTrue(Files.exists(shaderStamp));

        // A later start with both stamps changes nothing.
        Host.set(ZoomKeys.class, "finished", false);
        Files.delete(options);
        class_304 other = new class_304("key.other", 67);
        client = Host.start(other, new class_304("zoomify.key.zoom", 90));
        client.method_1574();
        assertEquals("key.keyboard.c", other.method_1428());
        assertFalse(Files.exists(options));
    }

    /**
     * Deleting the files and resetting both ZoomKeys statics makes the next tick run the setup as
     * a first start.
     */
    static void fresh(Path... files) throws Exception {
        for (Path file : files) Files.deleteIfExists(file);
        Host.set(ZoomKeys.class, "finished", false);
        Host.set(ZoomKeys.class, "waits", 0);
    }

    @Test
    void pcCopyStaysWhenNoPartyStoreHoldsThePokemon() {
        UUID pcId = UUID.randomUUID();
        Host.STORAGE.createPC(pcId, 1);
        ClientPC pc = Host.STORAGE.getPcStores().get(pcId);
        Pokemon pikachu = JobsTest.pokemon("Pikachu");
        pc.set(new PCPosition(0, 0), pikachu);
        // A random store id matches no party store, so the PC copy is kept and nothing is
        // recorded.
        Host.STORAGE.setPartyPokemon(UUID.randomUUID(), new PartyPosition(0), pikachu);
        assertSame(pikachu, pc.getBoxes().get(0).getSlots().get(0));
        assertFalse(PcCopies.PARTY_WINS.containsKey(pikachu.getUuid()));
    }
}
