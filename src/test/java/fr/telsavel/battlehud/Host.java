package fr.telsavel.battlehud;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.storage.ClientStorageManager;

import fr.telsavel.menu.client.WebGate;
import fr.telsavel.menu.client.WebParty;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_332;

/** The host's part in the tests: a new client and frames, the settings file, and the mod's clocks. */
final class Host {
    static final Path CONFIG = Paths.get("config");
    static final ClientStorageManager STORAGE = CobblemonClient.INSTANCE.getStorage();

    private Host() {}

    /** A new client with these key bindings, a new party of the player's, default settings, no transfer. */
    static class_310 start(class_304... keys) throws Exception {
        settings("{}");
        WebGate.partyPanelOpen = false;
        WebGate.PAUSE_HUD_EXEMPT.clear();
        WebParty.owns = false;
        TransferUi.end();
        STORAGE.createParty(true, UUID.randomUUID());
        return new class_310(new class_315(new File("options.txt"), keys));
    }

    static class_332 frame() {
        return new class_332(427, 250);
    }

    /** Writes telsavel-hud.json and has it read again, as at the next start. */
    static void settings(String json) throws Exception {
        Files.createDirectories(CONFIG);
        Files.writeString(CONFIG.resolve("telsavel-hud.json"), json);
        reload();
    }

    static void reload() throws Exception {
        set(HudConfig.class, "loaded", false);
        set(HudConfig.class, "raw", "");
    }

    static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Draws a probe after the host's call: it lands at 0,0 only if the matrix stack was restored. */
    static boolean restored(class_332 context) {
        context.method_25294(0, 0, 1, 1, 0);
        return context.drawn.get(context.drawn.size() - 1).equals("fill 0,0 1,1 #00000000");
    }
}
