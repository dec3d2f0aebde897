/*
 * Shifts the action bar vertically while it draws. push calls method_22903 on the context's
 * method_51448 result, then method_22904 with HudConfig.actionBarShiftY() as the y argument. pop
 * calls method_22909 only while the static pushed flag says a push is outstanding, so push and pop
 * must bracket each draw.
 */
package fr.telsavel.battlehud;

import net.minecraft.class_332;
import net.minecraft.class_4587;

public final class ActionBarLayout {

    public static final int VANILLA_FROM_BOTTOM = 68;
    public static final int STATUS_FROM_BOTTOM = 39;
    public static final int GAP_ABOVE_STATUS = 6;

    private static int pushed;

    private ActionBarLayout() {}

    /**
     * With the constants this is 68 - 39 - 6 = 23.
     */
    public static int defaultShiftY() {
        return VANILLA_FROM_BOTTOM - STATUS_FROM_BOTTOM - GAP_ABOVE_STATUS;
    }

    /**
     * 68 - 23 = 45; this uses the default shift, not the configured one.
     */
    public static int gluedFromBottom() {
        return VANILLA_FROM_BOTTOM - defaultShiftY();
    }

    public static void push(class_332 context) {
        // When hiding is on during battle, push returns without touching the matrices or the
        // pushed flag.
        if (BattleUiState.inBattleUi() && HudConfig.hideActionBarInBattle()) return;
        class_4587 matrices;
        try {
            matrices = context.method_51448();
        } catch (Throwable t) {
            return;
        }
        // An earlier push whose pop never ran is undone first, so method_22903 calls are never
        // left unmatched by more than one.
        releaseOrphan(matrices);
        try {
            matrices.method_22903();
            pushed = 1;
            matrices.method_22904(0.0, HudConfig.actionBarShiftY(), 0.0);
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
