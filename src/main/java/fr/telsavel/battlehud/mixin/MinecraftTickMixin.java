/*
 * Runs after the body of method_1574, handing the client first to TransferUi, which may end or
 * time out its cover, then to ZoomKeys, which applies pending key changes.
 */
package fr.telsavel.battlehud.mixin;

import fr.telsavel.battlehud.TransferUi;
import fr.telsavel.battlehud.ZoomKeys;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tick client du module : couverture de transfert et réglage des touches de zoom.
 */
@Mixin(targets = "net.minecraft.class_310")
public class MinecraftTickMixin {
    @Inject(
            method = "method_1574()V",
            at = @At("TAIL"))
    private void telsavel$clientTick(CallbackInfo ci) {
        TransferUi.tick((class_310) (Object) this);
        ZoomKeys.tick((class_310) (Object) this);
    }
}
