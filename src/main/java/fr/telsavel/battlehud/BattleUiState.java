/*
 * Reports whether the open screen belongs to the battle GUI package, judged by class-name prefix.
 * hiddenSince records when a battle screen was first seen and is cleared whenever none is open.
 * After 30 minutes of continuous battle screen, inBattleUi returns false until the screen changes.
 */
package fr.telsavel.battlehud;

import net.minecraft.class_310;
import net.minecraft.class_437;

public final class BattleUiState {
    private static final String BATTLE_GUI_PACKAGE = "com.cobblemon.mod.common.client.gui.battle.";

    // After this long on a battle screen, it is no longer reported as the battle UI.
    private static final long WATCHDOG_NANOS = 30L * 60L * 1000000000L;

    private static long hiddenSince;

    private BattleUiState() {}

    public static boolean inBattleUi() {
        boolean battle = false;
        try {
            class_310 client = class_310.method_1551();
            class_437 screen = client == null ? null : client.field_1755;
            battle = screen != null
                    && screen.getClass().getName().startsWith(BATTLE_GUI_PACKAGE);
        } catch (Throwable ignored) {
        }
        // A failed client or screen lookup counts as not in battle and resets the timer.
        if (!battle) {
            hiddenSince = 0L;
            return false;
        }
        long now = System.nanoTime();
        if (hiddenSince == 0L) {
            hiddenSince = now;
            return true;
        }
        // 30 * 60 * 10^9 ns is 30 minutes; the first battle frame always returns true.
        return (now - hiddenSince) < WATCHDOG_NANOS;
    }
}
