// Stand-in for the game's client entry point, and the example run: it builds the stand-in client, Cobblemon's
// client storage and a few screens, then drives ticks and frames as the game would and prints what was drawn
// and what changed. The mod is reached only through its woven mixins and the companion mod's calls.
package net.minecraft.client.main;

import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.PartyOverlay;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.cobblemon.mod.common.client.storage.ClientStorageManager;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import fr.telsavel.menu.client.WebChat;
import fr.telsavel.menu.client.WebGate;

import java.io.File;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_437;
import net.minecraft.class_9779;

public final class Main {
    /** The companion mod's screen while the server transfer runs. */
    static final class TransferScreen extends class_437 {}

    private static final class_329 HUD = new class_329();
    private static final class_338 CHAT = new class_338();
    private static final PartyOverlay PARTY = new PartyOverlay();

    /**
     * args is ignored, where the game's Main parses launch options from it and then runs the
     * client's own loop.
     */
    public static void main(String[] args) throws Exception {
        class_304[] keys = {new class_304("key.saveToolbarActivator", 67), new class_304("zoomify.key.zoom", 90),
                new class_304("iris.keybind.reload", 82), new class_304("key.inventory", 69)};
        class_310 client = new class_310(new class_315(new File("options.txt"), keys));

        client.method_1574();
        System.out.println("== first client tick: key bindings");
        for (class_304 key : keys) System.out.println("  " + key.method_1431() + " -> " + key.method_1428());

        ClientStorageManager storage = CobblemonClient.INSTANCE.getStorage();
        UUID partyId = UUID.randomUUID();
        UUID pcId = UUID.randomUUID();
        UUID pikachu = UUID.randomUUID();
        storage.createParty(true, partyId);
        storage.createPC(pcId, 2);
        storage.setPCPokemon(pcId, new PCPosition(0, 0), new Pokemon(pikachu, new Species("Pikachu")));
        storage.setPartyPokemon(partyId, new PartyPosition(0), new Pokemon(pikachu, new Species("Pikachu")));
        storage.setPartyPokemon(partyId, new PartyPosition(1), new Pokemon(UUID.randomUUID(), new Species("Bulbasaur")));
        System.out.println("== Pikachu joined the party; its PC copy at box 0 slot 0 is now "
                + storage.getPcStores().get(pcId).getBoxes().get(0).getSlots().get(0));

        client.field_1687 = new Object();
        client.field_1724 = new Object();
        CHAT.method_1812(class_2561.method_43470("Bienvenue sur Telsavel"));
        System.out.println("== chat line forwarded to the web chat: " + WebChat.LINES);
        HUD.method_1758(class_2561.method_43470("Marée 3 · Captures 2 · Combo ×4"), false);
        frame(client, "in the world");

        client.method_1507(new BattleGUI());
        frame(client, "battle screen open");
        client.method_1507(null);

        WebGate.partyPanelOpen = true;
        frame(client, "the companion mod shows the HTML party");
        System.out.println("  party JSON: " + WebGate.lastParty);
        WebGate.partyPanelOpen = false;

        WebGate.transfer("ressource2");
        client.method_1507(new TransferScreen());
        frame(client, "server transfer under way");
        for (int i = 0; i < 30; i++) client.method_1574();
        System.out.println("== after 30 in-world ticks the open screen is " + client.field_1755);
        frame(client, "transfer over");
    }

    private static void frame(class_310 client, String what) {
        // Each frame uses a fixed 427 by 250 size, not the window's scaled size as in the game, so
        // the stub hotbar line lands at x 427 / 2 - 91 = 122, y 250 - 22 = 228.
        class_332 context = new class_332(427, 250);
        HUD.method_1753(context, new class_9779());
        PARTY.method_1753(context, new class_9779());
        // Chat is drawn by its own call after the party overlay, where the game draws it inside
        // the in-game HUD render.
        CHAT.method_1805(context, 0, 0, 0, false);
        if (client.field_1755 != null) client.field_1755.method_47413(context, 0, 0, 0f);
        System.out.println("== frame: " + what);
        for (String line : context.drawn) System.out.println("  " + line);
    }
}
