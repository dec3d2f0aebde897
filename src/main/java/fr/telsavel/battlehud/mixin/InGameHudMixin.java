/*
 * Hides bottom HUD elements while a battle UI is shown: each hooked method of class_329 is
 * cancelled at its start when HudConfig allows hiding and BattleUiState reports a battle UI. The
 * action bar has its own setting. When it is not hidden, its overlay is passed to ActionBarI18n
 * and its drawing is wrapped in ActionBarLayout.push and pop.
 */
package fr.telsavel.battlehud.mixin;

import fr.telsavel.battlehud.ActionBarI18n;
import fr.telsavel.battlehud.ActionBarLayout;
import fr.telsavel.battlehud.BattleUiState;
import fr.telsavel.battlehud.HudConfig;

import net.minecraft.class_1316;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.class_329")
public class InGameHudMixin {
    /**
     * Shared test for every hooked element except the action bar, which checks
     * hideActionBarInBattle instead.
     */
    private static boolean telsavel$hideBottom() {
        return HudConfig.hideHotbarInBattle() && BattleUiState.inBattleUi();
    }

    /**
     * Cancelling at HEAD skips the whole method, so nothing of that element is drawn in that
     * frame.
     */
    @Inject(method = "method_1759(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V",
            at = @At("HEAD"), cancellable = true)
    private void telsavel$hideHotbar(class_332 ctx, class_9779 tick, CallbackInfo ci) {
        if (telsavel$hideBottom()) ci.cancel();
    }

    @Inject(method = "method_1749(Lnet/minecraft/class_332;)V",
            at = @At("HEAD"), cancellable = true)
    private void telsavel$hideHeldItemTooltip(class_332 ctx, CallbackInfo ci) {
        if (telsavel$hideBottom()) ci.cancel();
    }

    @Inject(method = "method_1760(Lnet/minecraft/class_332;)V",
            at = @At("HEAD"), cancellable = true)
    private void telsavel$hideStatusBars(class_332 ctx, CallbackInfo ci) {
        if (telsavel$hideBottom()) ci.cancel();
    }

    @Inject(method = "method_1754(Lnet/minecraft/class_332;I)V",
            at = @At("HEAD"), cancellable = true)
    private void telsavel$hideExperienceBar(class_332 ctx, int x, CallbackInfo ci) {
        if (telsavel$hideBottom()) ci.cancel();
    }

    @Inject(method = "method_56136(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V",
            at = @At("HEAD"), cancellable = true)
    private void telsavel$hideExperienceLevel(class_332 ctx, class_9779 tick, CallbackInfo ci) {
        if (telsavel$hideBottom()) ci.cancel();
    }

    @Inject(method = "method_1741(Lnet/minecraft/class_332;)V",
            at = @At("HEAD"), cancellable = true)
    private void telsavel$hideMountHealth(class_332 ctx, CallbackInfo ci) {
        if (telsavel$hideBottom()) ci.cancel();
    }

    @Inject(method = "method_1752(Lnet/minecraft/class_1316;Lnet/minecraft/class_332;I)V",
            at = @At("HEAD"), cancellable = true)
    private void telsavel$hideMountJumpBar(class_1316 vehicle, class_332 ctx, int x, CallbackInfo ci) {
        if (telsavel$hideBottom()) ci.cancel();
    }

    @Inject(method = "method_55800(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V",
            at = @At("HEAD"), cancellable = true)
    private void telsavel$hideActionBar(class_332 ctx, class_9779 tick, CallbackInfo ci) {
        if (HudConfig.hideActionBarInBattle() && BattleUiState.inBattleUi()) {
            ci.cancel();
        } else {
            // Translation and push happen only in frames where the action bar is drawn.
            ActionBarI18n.translateOverlay(this);
            ActionBarLayout.push(ctx);
        }
    }

    @Inject(method = "method_55800(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V",
            at = @At("RETURN"))
    private void telsavel$restoreActionBar(class_332 ctx, class_9779 tick, CallbackInfo ci) {
        // Undoes the layout pushed at HEAD once the action bar method returns.
        ActionBarLayout.pop(ctx);
    }
}
