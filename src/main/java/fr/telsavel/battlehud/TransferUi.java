/*
 * Shows a full-screen cover during a server transfer and decides when to drop it. begin records
 * the destination and start time and raises the shared active flag. tick, driven by
 * MinecraftTickMixin, counts ticks in which the client's field_1687 and field_1724 are both set.
 * It ends the cover once a gameplay screen or no screen is open, after 30 such ticks, or after 20
 * seconds. shouldCover tells a screen renderer whether to draw the cover, and cover paints it with
 * the destination and a looping progress bar.
 */
package fr.telsavel.battlehud;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Couverture affichée pendant un transfert de serveur, retirée dès que le joueur
 * est en jeu ou après un délai maximal.
 */
public final class TransferUi {
    /**
     * Volatile, so a begin or end made on one thread is visible to readers on another; active
     * gates tick, shouldCover and the label drawn by cover.
     */
    public static volatile boolean active = false;
    public static volatile String dest = "";
    /**
     * Wall-clock start in milliseconds, used both for the 20-second timeout in tick and as the
     * clock of the progress bar animation.
     */
    private static long started;
    /**
     * Counts consecutive ticks with both client fields set; a tick where either is null resets it,
     * so the 30-tick limit restarts after each gap.
     */
    private static int inWorldTicks;

    private TransferUi() {}

    public static void begin(String target) {
        // A null or empty target falls back to serveur, so dest is never null after begin.
        dest = (target == null || target.isEmpty()) ? "serveur" : target;
        active = true;
        started = System.currentTimeMillis();
        inWorldTicks = 0;
    }

    public static void end() {
        active = false;
        inWorldTicks = 0;
    }

    public static void tick(class_310 mc) {
        if (!active || mc == null) return;
        // 20000 ms after begin the cover ends whatever the client state, and a leftover transfer
        // or server screen is cleared.
        if (System.currentTimeMillis() - started > 20000) {
            end();
            clearStuckScreen(mc);
            return;
        }
        try {
            if (mc.field_1687 == null || mc.field_1724 == null) {
                inWorldTicks = 0;
                return;
            }
            inWorldTicks++;
            class_437 scr = mc.field_1755;
            // With no screen open there is nothing to clear, so the cover just ends.
            if (scr == null) {
                end();
                return;
            }
            // A pause screen on the 3rd counted tick ends the cover at once; an unrecognised
            // screen ends it only on the 30th, and is then cleared if its name matches.
            if (isGameplayScreen(scr) || inWorldTicks >= 30) {
                end();
                clearStuckScreen(mc);
            }
        } catch (Throwable ignored) {}
    }

    private static void clearStuckScreen(class_310 mc) {
        try {
            class_437 s = mc.field_1755;
            if (s == null) return;
            String n = s.getClass().getName();
            // Only screens whose class name contains TransferScreen or ServerScreen are replaced
            // with null; any other screen stays open.
            if (n.indexOf("TransferScreen") >= 0 || n.indexOf("ServerScreen") >= 0) {
                mc.method_1507(null);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Matching is by substring of the runtime class name, so any class whose name contains Pause
     * or Inventory, for example, counts as gameplay.
     */
    private static boolean isGameplayScreen(class_437 scr) {
        String n = scr.getClass().getName();
        return n.indexOf("class_490") >= 0
                || n.indexOf("class_481") >= 0
                || n.indexOf("class_433") >= 0
                || n.indexOf("class_408") >= 0
                || n.indexOf("class_465") >= 0
                || n.indexOf("class_476") >= 0
                || n.indexOf("inventory") >= 0 || n.indexOf("Inventory") >= 0
                || n.indexOf("Creative") >= 0 || n.indexOf("Pause") >= 0
                || n.indexOf("GameMenu") >= 0 || n.indexOf("ChatScreen") >= 0
                || n.indexOf("GuildScreen") >= 0;
    }

    public static boolean shouldCover(class_437 scr) {
        // True only while active, with a non-null screen that isGameplayScreen does not match.
        if (!active || scr == null) return false;
        if (isGameplayScreen(scr)) return false;
        return true;
    }

    public static void cover(class_332 ctx) {
        if (ctx == null) return;
        int w = w(ctx), h = h(ctx);

        fill(ctx, 0, 0, w, h, 0xFF050608);

        int splitW = Math.max(78, w / 5);
        fill(ctx, 0, 0, splitW, h, 0xF20C0E12);
        fill(ctx, 0, 0, 2, h, 0xFF1F8FFF);

        fill(ctx, 14, 16, 38, 40, 0xFF2F7DFF);
        fill(ctx, 16, 18, 36, 38, 0xFF3ECFFF);
        text(ctx, "TELSAVEL", 14, 48, 0xFFF4F5F7);
        text(ctx, "LAUNCHER", 14, 60, 0xFF9AA3B2);
        fill(ctx, 14, h - 28, 22, h - 20, 0xFF3DD68C);
        text(ctx, "Dresseur", 26, h - 30, 0xFF9AA3B2);
        text(ctx, "En ligne", 26, h - 20, 0xFFF4F5F7);

        // The card stays 200 to 300 wide, centred right of the panel: for w = 480, h = 270 the
        // panel is 96 wide and the card is 300 wide at cx = 138, cy = 87.
        int cardW = Math.min(300, Math.max(200, w - splitW - 48));
        int cardH = 96;
        int cx = splitW + (w - splitW - cardW) / 2;
        int cy = (h - cardH) / 2;
        fill(ctx, cx - 1, cy - 1, cx + cardW + 1, cy + cardH + 1, 0x22FFFFFF);
        fill(ctx, cx, cy, cx + cardW, cy + cardH, 0xE012141A);
        fill(ctx, cx, cy, cx + cardW, cy + 2, 0xFF1F8FFF);

        text(ctx, "TELSAVEL", cx + 16, cy + 14, 0xFFF4F5F7);
        text(ctx, "COBBLEMON  ·  FRANCE", cx + 16, cy + 26, 0xFF9AA3B2);
        text(ctx, "Connexion vers " + pretty(dest), cx + 16, cy + 44, 0xFFF4F5F7);

        int barX = cx + 16, barY = cy + 68, barW = cardW - 32;
        fill(ctx, barX, barY, barX + barW, barY + 6, 0xFF1A1C22);
        int seg = 16;
        // The bar fills from barX to pos + 16 and wraps: with barW = 268, pos runs 0 to 251 every
        // 4536 ms, and 5000 ms after begin it is 25; max(1, ...) keeps the modulo from reaching
        // zero.
        int pos = (int) (((System.currentTimeMillis() - started) / 18) % Math.max(1, barW - seg));
        fill(ctx, barX, barY, barX + pos + seg, barY + 6, 0xFF1F8FFF);
        fill(ctx, barX, barY, barX + pos + seg, barY + 2, 0xFF3ECFFF);
    }

    private static String pretty(String d) {
        if (d == null) return "le serveur";
        if ("spawn".equals(d)) return "Spawn";
        // ressource2 becomes Ressource 2; any other name is shown unchanged.
        if (d.startsWith("ressource")) return "Ressource " + d.substring("ressource".length());
        return d;
    }

    // ---- DrawContext, résilient mappings ----
    private static int w(class_332 c) { try { return c.method_51421(); } catch (Throwable t) { return 320; } }
    /**
     * Like w, falls back to a fixed size when the call throws, so a 320 by 180 layout is used.
     */
    private static int h(class_332 c) { try { return c.method_51443(); } catch (Throwable t) { return 180; } }

    /**
     * A failure in one fill is swallowed, so the remaining rectangles and text are still drawn.
     */
    private static void fill(class_332 c, int a, int b, int x, int y, int color) {
        try { c.method_25294(a, b, x, y, color); } catch (Throwable ignored) {}
    }

    private static void text(class_332 c, String s, int x, int y, int color) {
        try {
            class_310 mc = class_310.method_1551();
            // Text is skipped when the client, its field_1772 renderer or the string is null.
            class_327 tr = (mc == null) ? null : mc.field_1772;
            if (tr == null || s == null) return;
            c.method_51433(tr, s, x, y, color, false);
        } catch (Throwable ignored) {}
    }
}
