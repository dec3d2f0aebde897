/*
 * Scales and places the party HUD so that all its slots fit the screen height. push derives a
 * scale from the configured top and bottom margins, clamps it to the configured range, and calls
 * method_22904 with the offsets and method_22905 with the scale, after method_22903; pop's
 * method_22909 ends that. The offsets and scale are kept so transformScissor can map rectangles
 * into the same space. The scaled right edge is stored with a timestamp for ChatLayout, and
 * markHtmlEdge lets other code report that edge directly.
 */
package fr.telsavel.battlehud;

import net.minecraft.class_332;
import net.minecraft.class_4587;

public final class PartyHudLayout {

    /**
     * Unscaled slot geometry: each slot is 30 high, slot tops are 34 apart, and slots are 62 wide.
     */
    private static final int SLOT_HEIGHT = 30;

    private static final int SLOT_PITCH = 34;

    private static final int SLOT_WIDTH = 62;

    private static int pushed;
    private static double offsetX;
    private static double offsetY;
    private static float activeScale = 1f;

    /**
     * Last known right edge and when it was set; rightEdge ignores them once they are more than a
     * second old.
     */
    private static volatile double lastRightEdge;
    private static volatile long lastShownMs;

    private PartyHudLayout() {}

    public static void push(class_332 context) {
        class_4587 matrices;
        try {
            matrices = context.method_51448();
        } catch (Throwable t) {
            return;
        }
        // Runs before the enabled check, so turning the HUD off still clears an unmatched earlier
        // push.
        releaseOrphan(matrices);
        if (!HudConfig.partyHudEnabled()) return;
        try {
            int slots = PartyBridge.slotCount();
            int screenH = context.method_51443();
            if (screenH <= 0) return;

            // Six slots give 34*5 + 30 = 200. On a 480-high screen with defaults, the available
            // height is 480 - 8 - 56 = 416, so the scale is 2.08, clamped to 0.65.
            int contentHeight = SLOT_PITCH * (slots - 1) + SLOT_HEIGHT;
            int topY = HudConfig.partyHudTopY();
            int availHeight = screenH - topY - HudConfig.partyHudBottomMargin();

            float scale = (float) availHeight / contentHeight;
            scale = clamp(scale, HudConfig.partyHudMinScale(), HudConfig.partyHudMaxScale());

            // Top of the unscaled slots when centred: 6 slots on 480 gives 240 - 90 - 10 = 140.
            // offsetY is then 8 - 140*0.65 = -83, so after scaling that top lands at y 8.
            int naturalTop = screenH / 2 - (slots * SLOT_HEIGHT) / 2 - 10;

            matrices.method_22903();
            pushed = 1;
            offsetX = HudConfig.partyHudX();
            offsetY = topY - naturalTop * scale;
            activeScale = scale;
            // With defaults, 3 + 62*0.65 = 43.3, which rightEdge reports as 44.
            lastRightEdge = offsetX + SLOT_WIDTH * scale;
            lastShownMs = System.currentTimeMillis();
            matrices.method_22904(offsetX, offsetY, 0.0);
            matrices.method_22905(scale, scale, 1f);
        } catch (Throwable t) {
        }
    }

    public static void pop(class_332 context) {
        if (pushed == 0) return;
        try {
            context.method_51448().method_22909();
        } catch (Throwable ignored) {
        }
        pushed = 0;
    }

    private static void releaseOrphan(class_4587 matrices) {
        if (pushed == 0) return;
        try {
            matrices.method_22909();
        } catch (Throwable ignored) {
        }
        pushed = 0;
    }

    public static int rightEdge() {
        // More than 1000 ms since the last push or markHtmlEdge returns 0, which ChatLayout reads
        // as no shift.
        if (System.currentTimeMillis() - lastShownMs > 1000L) return 0;
        return (int) Math.ceil(lastRightEdge);
    }

    public static void markHtmlEdge(double edge) {
        lastRightEdge = edge;
        lastShownMs = System.currentTimeMillis();
    }

    public static boolean active() {
        return pushed != 0;
    }

    /**
     * Applies the last push's offsets and scale to both corners. It floors the first corner and
     * ceils the second, so the result covers the whole scaled area.
     */
    public static int[] transformScissor(int x1, int y1, int x2, int y2) {
        return new int[] {
                (int) Math.floor(offsetX + x1 * activeScale),
                (int) Math.floor(offsetY + y1 * activeScale),
                (int) Math.ceil(offsetX + x2 * activeScale),
                (int) Math.ceil(offsetY + y2 * activeScale)
        };
    }

    private static float clamp(float value, float a, float b) {
        float lo = Math.min(a, b);
        float hi = Math.max(a, b);
        // NaN returns the upper bound; the bounds are sorted first, so either argument order
        // works.
        if (Float.isNaN(value)) return hi;
        return Math.max(lo, Math.min(hi, value));
    }
}
