/*
 * Tests each feature end to end. A test calls the entry points the game would call: rendering the
 * party overlay, the HUD or the chat, setting a screen, ticking the client, storing a Pokémon. It
 * then checks the text lines the drawing context records in drawn, or the state left in WebGate,
 * TransferUi, PcCopies and files under config. Before each test, Host.start resets the settings
 * file, the WebGate flags, any transfer and the party, because that state is static and would
 * otherwise carry over from one test to the next. RulesTest reuses renderHud, pokemon, cover and
 * defaultKey.
 */
package fr.telsavel.battlehud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.client.gui.PartyOverlay;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.cobblemon.mod.common.client.gui.pc.StorageWidget;
import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import fr.telsavel.menu.client.WebChat;
import fr.telsavel.menu.client.WebGate;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_437;
import net.minecraft.class_9779;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

/** One test a job, each from the host's call to what the player gets. */
class JobsTest {
    /**
     * Names searched for as substrings of the drawn lines, so a test can tell whether any part of
     * the bottom HUD was drawn.
     */
    static final List<String> BOTTOM_HUD = List.of("hotbar", "held item", "status bars", "experience bar", "level",
            "mount health", "jump bar");

    /** The companion mod's screen while a server transfer runs. */
    static final class TransferScreen extends class_437 {}

    /** A screen that draws its list after the base render, as container screens draw their slots. */
    static final class ServerScreen extends class_437 {
        /**
         * The fill comes after super, so a cover that is still the frame's last line must be drawn
         * after the subclass's own content, not inside the base render.
         */
        @Override
        public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
            super.method_25394(context, mouseX, mouseY, delta);
            context.method_25294(20, 20, 200, 40, 0xFF808080);
        }
    }

    /**
     * Replaced by firstTicksPutZoomOnC, which needs a client built with its own key bindings.
     */
    class_310 client;

    @BeforeEach
    void start() throws Exception {
        client = Host.start();
    }

    /**
     * Each call uses a new 427 x 250 frame, so drawn holds only this render's lines.
     */
    static class_332 renderParty() {
        class_332 context = Host.frame();
        new PartyOverlay().method_1753(context, new class_9779());
        return context;
    }

    static class_332 renderHud(class_329 hud) {
        class_332 context = Host.frame();
        hud.method_1753(context, new class_9779());
        return context;
    }

    /**
     * A random UUID keeps each Pokémon distinct. A copy must reuse getUuid explicitly, as
     * pcCopiesOfPartyPokemonAreCleared does.
     */
    static Pokemon pokemon(String species) {
        return new Pokemon(UUID.randomUUID(), new Species(species));
    }

    @Test
    void partyHudIsScaledAndPlacedFromTheSettings() {
        class_332 context = renderParty();
        // Six slots on a GUI 250 high: scale 0.65, offset (3, -8.25), so slot 0 lands at (3, 8) and ends at 44.
        assertEquals("fill 3,8 43.3,27.5 #C0202020", context.drawn.get(0));
        // The probe must be the last line, so this assertion comes after reading drawn.get(0).
        assertTrue(Host.restored(context));
    }

    @Test
    void htmlPartyReplacesTheOverlayWithAPartySnapshot() {
        Pokemon pikachu = pokemon("Pikachu");
        pikachu.level = 12;
        pikachu.currentHealth = 30;
        pikachu.maxHealth = 40;
        // 117 of the 469 from level 12 to 13 (the stand-in's levels start at the cube of the level).
        pikachu.experience = 1728 + 117;
        pikachu.shiny = true;
        pikachu.gender = Gender.MALE;
        Pokemon eevee = pokemon("Eevee");
        eevee.currentHealth = 0;
        eevee.gender = Gender.FEMALE;
        Host.STORAGE.getParty().set(new PartyPosition(0), pikachu);
        Host.STORAGE.getParty().set(new PartyPosition(2), eevee);
        Host.STORAGE.setSelectedSlot(2);
        WebGate.partyPanelOpen = true;

        // With the panel open the overlay draws nothing and only writes the JSON snapshot to
        // WebGate.lastParty.
        assertTrue(renderParty().drawn.isEmpty());
        assertEquals("{\"sel\":2,\"hide\":false,\"slots\":[{\"name\":\"Pikachu\",\"lv\":12,\"sex\":\"M\",\"hp\":75,"
                + "\"xp\":25,\"sprite\":\"pikachu\",\"shiny\":true,\"faint\":false},null,{\"name\":\"Eevee\",\"lv\":1,"
                + "\"sex\":\"F\",\"hp\":0,\"xp\":0,\"sprite\":\"eevee\",\"shiny\":false,\"faint\":true},null,null,null]}",
                WebGate.lastParty);
    }

    @Test
    void scissorBoxesFollowThePartyTransformOnly() {
        // The slot-0 scissor is 2,27 to 28,53 before scaling. Scaled by 0.65 and offset by (3,
        // -8.25), it becomes 4.3,9.3 to 21.2,26.2. The start rounds down and the end rounds up,
        // giving 4,9 22,27.
        assertEquals("scissor 4,9 22,27", renderParty().drawn.get(1));
        // A scissor set outside the party render passes through unchanged.
        class_332 context = Host.frame();
        context.method_44379(2, 27, 28, 53);
        assertEquals("scissor 2,27 28,53", context.drawn.get(0));
    }

    @Test
    void chatMessagesReachTheWebChat() {
        new class_338().method_1812(class_2561.method_43470("Salut à tous"));
        // The newest line is at the end of WebChat.LINES.
        assertEquals("Salut à tous", WebChat.LINES.get(WebChat.LINES.size() - 1));
    }

    @Test
    void battleScreenHidesTheBottomHudUntilItCloses() {
        class_329 hud = new class_329();
        client.method_1507(new BattleGUI());
        // None of the BOTTOM_HUD names may appear in any line while the battle screen is open.
        assertTrue(renderHud(hud).drawn.stream().noneMatch(line -> BOTTOM_HUD.stream().anyMatch(line::contains)));
        // Clearing the screen must bring every part back on the same hud instance.
        client.method_1507(null);
        String drawn = String.join("\n", renderHud(hud).drawn);
        assertTrue(BOTTOM_HUD.stream().allMatch(drawn::contains));
    }

    @Test
    void actionBarIsTranslatedAndLowered() {
        // Forces English for this test; the finally block clears it so later tests read the
        // default again.
        System.setProperty("telsavel.ui.lang", "en");
        try {
            class_329 hud = new class_329();
            hud.method_1758(class_2561.method_43470("Marée 3 · Captures 2 · Combo ×4"), false);
            class_332 context = renderHud(hud);
            // The game draws it 68 above the bottom of 250; the mod moves it 23 lower.
            assertTrue(context.drawn.contains("text \"Tide 3 · Catches 2 · Combo x4\" 122,205"));
            assertTrue(Host.restored(context));
        } finally {
            System.clearProperty("telsavel.ui.lang");
        }
    }

    @Test
    void transferCoverShowsUntilThePlayerIsInTheWorld() throws Exception {
        // The cover's title names the target, written as the tests expect it.
        WebGate.transfer("ressource2");
        client.method_1507(new TransferScreen());
        assertTrue(cover(client.field_1755).startsWith("text \"Connexion vers Ressource 2\""));
        // A screen that is never set on the client still gets the cover while the transfer runs.
        assertTrue(cover(new ServerScreen()).startsWith("text \"Connexion vers Ressource 2\""));

        // With a world and a player present, 30 ticks in a row end the transfer and close the
        // transfer screen. RulesTest checks the exact count.
        client.field_1687 = new Object();
        client.field_1724 = new Object();
        for (int i = 0; i < 30; i++) client.method_1574();
        assertNull(client.field_1755);
        // Once the transfer has ended, a new transfer screen renders without the cover.
        assertNull(cover(new TransferScreen()));
    }

    /** The cover card's line when the screen's frame ends with the cover's progress bar, else null. */
    static String cover(class_437 screen) {
        class_332 context = Host.frame();
        // Renders the screen's full frame at mouse 0,0, the path the cover is drawn on.
        screen.method_47413(context, 0, 0, 0f);
        // The progress bar's colour on the last line shows the cover was drawn, and drawn last.
        if (!context.drawn.get(context.drawn.size() - 1).endsWith("#FF3ECFFF")) return null;
        return context.drawn.stream().filter(line -> line.startsWith("text \"Connexion vers")).findFirst().orElse(null);
    }

    @Test
    void firstTicksPutZoomOnC() throws Exception {
        // Toolbar and other both start on key 67, which the assertions show is C. Zoom starts on
        // 90 and reload on 82.
        class_304 toolbar = new class_304("key.saveToolbarActivator", 67);
        class_304 other = new class_304("key.other", 67);
        class_304 zoom = new class_304("zoomify.key.zoom", 90);
        class_304 reload = new class_304("iris.keybind.reload", 82);
        client = Host.start(toolbar, other, zoom, reload);
        // Deleting the options file and both stamp files, and resetting ZoomKeys' statics, makes
        // this tick behave like the first start.
        Files.deleteIfExists(Paths.get("options.txt"));
        Files.deleteIfExists(Host.CONFIG.resolve("telsavel-zoom-c.txt"));
        Files.deleteIfExists(Host.CONFIG.resolve("telsavel-shader-reload.txt"));
        Host.set(ZoomKeys.class, "finished", false);
        Host.set(ZoomKeys.class, "waits", 0);

        client.method_1574();

        // After one tick, zoom holds C and every other binding, including reload, is unbound.
        assertEquals(List.of("key.keyboard.unknown", "key.keyboard.unknown", "key.keyboard.c", "key.keyboard.unknown"),
                List.of(toolbar.method_1428(), other.method_1428(), zoom.method_1428(), reload.method_1428()));
        // The zoom default becomes C and the toolbar default becomes unknown, but the other C
        // binding keeps C as its default, so only its current key changes.
        assertEquals("key.keyboard.c", defaultKey(zoom));
        assertEquals("key.keyboard.unknown", defaultKey(toolbar));
        assertEquals("key.keyboard.c", defaultKey(other));
        assertEquals("key.keyboard.unknown", defaultKey(reload));
        // All four bindings are written to options.txt in the order they were given to start.
        assertEquals("key_key.saveToolbarActivator:key.keyboard.unknown\nkey_key.other:key.keyboard.unknown\n"
                + "key_zoomify.key.zoom:key.keyboard.c\nkey_iris.keybind.reload:key.keyboard.unknown\n",
                Files.readString(Paths.get("options.txt")));
        // Both stamp files mark the setup as done, so later starts skip it.
        assertTrue(Files.isRegularFile(Host.CONFIG.resolve("telsavel-zoom-c.txt")));
        assertTrue(Files.isRegularFile(Host.CONFIG.resolve("telsavel-shader-reload.txt")));

        // Options saved once with every binding at its default still free the reload key.
        class_304 saved = new class_304("iris.keybind.reload", 82);
        client = Host.start(saved);
        client.field_1690.method_1640();
        Files.delete(Host.CONFIG.resolve("telsavel-shader-reload.txt"));
        Host.set(ZoomKeys.class, "finished", false);
        client.method_1574();
        assertEquals("key.keyboard.unknown", saved.method_1428());
    }

    /** Read as ZoomKeys reads it: public only through the access widener. */
    static String defaultKey(class_304 key) throws Exception {
        // getField finds only public fields, so this throws unless the field has been made public.
        Object value = class_304.class.getField("field_1654").get(key);
        // Returns the key's translation name, such as key.keyboard.c, rather than the key object.
        return (String) value.getClass().getMethod("method_1441").invoke(value);
    }

    @Test
    void pcCopiesOfPartyPokemonAreCleared() {
        UUID partyId = UUID.randomUUID();
        UUID pcId = UUID.randomUUID();
        // Registers a party store under partyId, so setPartyPokemon below finds a store to hold
        // the Pokémon.
        Host.STORAGE.createParty(true, partyId);
        Host.STORAGE.createPC(pcId, 2);
        ClientPC pc = Host.STORAGE.getPcStores().get(pcId);
        Pokemon pikachu = pokemon("Pikachu");
        // Same UUID and species but a different object, so it stands for the PC's copy of the same
        // Pokémon.
        Pokemon copy = new Pokemon(pikachu.getUuid(), pikachu.getSpecies());
        pc.set(new PCPosition(0, 0), copy);
        pc.set(new PCPosition(1, 3), copy);

        // Putting the Pokémon in the party clears every PC slot holding its UUID, in both boxes,
        // and marks the UUID in PcCopies.PARTY_WINS.
        Host.STORAGE.setPartyPokemon(partyId, new PartyPosition(0), pikachu);
        assertNull(pc.getBoxes().get(0).getSlots().get(0));
        assertNull(pc.getBoxes().get(1).getSlots().get(3));
        assertEquals(Boolean.TRUE, PcCopies.PARTY_WINS.get(pikachu.getUuid()));

        // A copy synced back to the PC is swept before the PC widget draws it.
        pc.set(new PCPosition(0, 5), copy);
        class_332 context = Host.frame();
        new StorageWidget(pc, Host.STORAGE.getParty()).method_48579(context, 0, 0, 0f);
        assertNull(pc.getBoxes().get(0).getSlots().get(5));
        // Only the party line is drawn; the swept PC slot contributes nothing.
        assertEquals(List.of("text \"party 0 Pikachu\" 8,20"), context.drawn);

        // Storing the copy in the PC on purpose removes the UUID from PARTY_WINS, so that copy is
        // no longer swept.
        Host.STORAGE.setPCPokemon(pcId, new PCPosition(0, 1), copy);
        assertFalse(PcCopies.PARTY_WINS.containsKey(pikachu.getUuid()));
    }

    @Test
    void chatMovesClearOfThePartyHud() throws Exception {
        class_338 chat = new class_338();
        chat.method_1812(class_2561.method_43470("Salut"));
        // The chat's x depends on the last party render. Placed on the left, the HUD puts the line
        // at 50; with the panel open it goes to 386.
        renderParty();
        assertEquals("text \"Salut\" 50,200", chatLine(chat));
        WebGate.partyPanelOpen = true;
        renderParty();
        assertEquals("text \"Salut\" 386,200", chatLine(chat));
        // After about a second with no party render the shift lapses and the line returns to x 4.
        Thread.sleep(1100);
        assertEquals("text \"Salut\" 4,200", chatLine(chat));
        // Rewriting the settings is read at once, and a negative chatShiftUp moves the line down
        // from 200 to 210.
        Host.settings("{\"chatShiftUp\": -5}");
        assertEquals("text \"Salut\" 4,210", chatLine(chat));
    }

    static String chatLine(class_338 chat) {
        class_332 context = Host.frame();
        // Reaches the chat render through its full signature, then checks that the matrix stack
        // was restored before returning the chat's first line.
        chat.method_1805(context, 0, 0, 0, false);
        assertTrue(Host.restored(context));
        return context.drawn.get(0);
    }

    @Test
    void allEightMixinsAreApplied() throws Exception {
        // Keys are mixin simple names and values are their target class names. Eight entries, one
        // for each mixin.
        Map<String, String> targets = Map.of("ChatHudMixin", "net.minecraft.class_338",
                "DrawContextScissorMixin", "net.minecraft.class_332",
                "InGameHudMixin", "net.minecraft.class_329",
                "MinecraftTickMixin", "net.minecraft.class_310",
                "PartyOverlayMixin", "com.cobblemon.mod.common.client.gui.PartyOverlay",
                "PcDedupeMixin", "com.cobblemon.mod.common.client.storage.ClientStorageManager",
                "PcPanelMixin", "com.cobblemon.mod.common.client.gui.pc.StorageWidget",
                "TransferScreenMixin", "net.minecraft.class_437");
        for (Map.Entry<String, String> target : targets.entrySet()) {
            // Each woven handler carries the name of the mixin it came from.
            assertTrue(Arrays.stream(Class.forName(target.getValue()).getDeclaredMethods())
                    .map(method -> method.getAnnotation(MixinMerged.class))
                    .anyMatch(merged -> merged != null && merged.mixin().endsWith(".mixin." + target.getKey())), target.getKey());
        }
    }
}
