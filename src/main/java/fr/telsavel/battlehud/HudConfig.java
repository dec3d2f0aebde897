/*
 * Loads the JSON file lazily on the first getter call and keeps it as a raw string. Each getter
 * extracts its value by a regular-expression search for the quoted key, a colon and a bare token,
 * with no JSON parser involved. The config directory comes from Fabric's loader when it can be
 * reached by reflection, otherwise from user.dir plus "config". The file is read at most once, so
 * later edits are not picked up while running.
 */
package fr.telsavel.battlehud;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads layout settings from telsavel-hud.json in the config folder. Each getter returns its
 * default when the file is missing or unreadable, or when it lacks the key.
 */
public final class HudConfig {

    private static final int DEFAULT_TOP_Y = 8;
    private static final int DEFAULT_X = 3;

    private static final int DEFAULT_BOTTOM_MARGIN = 56;

    /**
     * Bounds for the party HUD scale. PartyHudLayout.clamp sorts the pair, so values swapped in
     * the file still give a valid range.
     */
    private static final float DEFAULT_MAX_SCALE = 0.65f;
    private static final float DEFAULT_MIN_SCALE = 0.50f;

    /**
     * Set before reading, so a failed read is not retried: raw stays empty and every getter
     * returns its default.
     */
    private static boolean loaded;
    private static String raw = "";

    private HudConfig() {}

    private static synchronized void load() {
        if (loaded) return;
        loaded = true;
        try {
            Path dir = configDir();
            Path file = dir.resolve("telsavel-hud.json");
            if (Files.isReadable(file)) {
                raw = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            }
        } catch (Throwable ignored) {
            raw = "";
        }
    }

    private static Path configDir() {
        try {
            Class<?> loader = Class.forName("net.fabricmc.loader.api.FabricLoader");
            Object instance = loader.getMethod("getInstance").invoke(null);
            return (Path) loader.getMethod("getConfigDir").invoke(instance);
        } catch (Throwable ignored) {
            return Paths.get(System.getProperty("user.dir", "."), "config");
        }
    }

    /**
     * Matches only unquoted tokens made of letters, digits, underscore, minus and dot. A quoted
     * value such as "true" in quotes does not match, so its getter falls back. The first
     * occurrence anywhere in the text wins, including inside nested objects.
     */
    private static String find(String key) {
        load();
        if (raw.isEmpty()) return null;
        Pattern pattern = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*([-\\w.]+)");
        Matcher matcher = pattern.matcher(raw);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Parsed through double and truncated, so 12.9 gives 12 and -3.7 gives -3. A token such as abc
     * throws and returns the fallback.
     */
    private static int intOf(String key, int fallback) {
        try {
            String value = find(key);
            return value == null ? fallback : (int) Double.parseDouble(value);
        } catch (Throwable t) {
            return fallback;
        }
    }

    private static float floatOf(String key, float fallback) {
        try {
            String value = find(key);
            return value == null ? fallback : Float.parseFloat(value);
        } catch (Throwable t) {
            return fallback;
        }
    }

    /**
     * Case-insensitive; any other token, such as 1 or yes, or a missing key, gives the fallback.
     */
    private static boolean boolOf(String key, boolean fallback) {
        String value = find(key);
        if ("true".equalsIgnoreCase(value)) return true;
        if ("false".equalsIgnoreCase(value)) return false;
        return fallback;
    }

    public static boolean partyHudEnabled() { return boolOf("partyHudEnabled", true); }
    public static int partyHudX() { return intOf("partyHudX", DEFAULT_X); }
    public static int partyHudTopY() { return intOf("partyHudTopY", DEFAULT_TOP_Y); }
    public static int partyHudBottomMargin() { return intOf("partyHudBottomMargin", DEFAULT_BOTTOM_MARGIN); }
    public static float partyHudMaxScale() { return floatOf("partyHudMaxScale", DEFAULT_MAX_SCALE); }
    public static float partyHudMinScale() { return floatOf("partyHudMinScale", DEFAULT_MIN_SCALE); }

    public static boolean hideHotbarInBattle() { return boolOf("hideHotbarInBattle", true); }
    public static boolean hideActionBarInBattle() { return boolOf("hideActionBarInBattle", true); }

    public static int chatShiftUp() { return intOf("chatShiftUp", 10); }
    public static int chatGapX() { return intOf("chatGapX", 2); }

    /**
     * Default is 23, taken from ActionBarLayout.defaultShiftY.
     */
    public static int actionBarShiftY() { return intOf("actionBarShiftY", ActionBarLayout.defaultShiftY()); }
}
