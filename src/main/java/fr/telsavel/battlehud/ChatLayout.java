/*
 * Moves chat drawing right of the party HUD and up. push calls method_22904 with shiftX and the
 * negated shiftUp, between method_22903 and pop's method_22909; the pushed flag keeps them paired
 * as in the other layout classes.
 */
package fr.telsavel.battlehud;

import net.minecraft.class_332;
import net.minecraft.class_4587;

public final class ChatLayout {

    private static int pushed;

    private ChatLayout() {}

    /**
     * 0 when the party HUD has reported no edge in the last second. Otherwise, an edge of 44 with
     * the default gap of 2 gives 46.
     */
    public static int shiftX() {
        int edge = PartyHudLayout.rightEdge();
        if (edge <= 0) return 0;
        return edge + HudConfig.chatGapX();
    }

    public static int shiftUp() {
        // Negative configured values clamp to 0, so the y argument passed in push is never
        // positive.
        return Math.max(0, HudConfig.chatShiftUp());
    }

    public static void push(class_332 context) {
        class_4587 matrices;
        try {
            matrices = context.method_51448();
        } catch (Throwable t) {
            return;
        }
        releaseOrphan(matrices);
        try {
            matrices.method_22903();
            pushed = 1;
            matrices.method_22904(shiftX(), -shiftUp(), 0.0);
        } catch (Throwable t) {
            pushed = 0;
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
}
