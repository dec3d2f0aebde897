/*
 * While PartyHudLayout is active, rewrites each method_44379 scissor rectangle through
 * PartyHudLayout.transformScissor and cancels the original call.
 */
package fr.telsavel.battlehud.mixin;

import fr.telsavel.battlehud.PartyHudLayout;

import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.class_332")
public class DrawContextScissorMixin {
    /**
     * Static guard: the nested call made with the transformed box passes through unchanged instead
     * of being transformed again.
     */
    private static boolean telsavel$reentrant;

    @Inject(method = "method_44379(IIII)V", at = @At("HEAD"), cancellable = true)
    private void telsavel$transformPartyScissor(
            int x1, int y1, int x2, int y2, CallbackInfo ci) {
        if (telsavel$reentrant || !PartyHudLayout.active()) return;

        int[] box = PartyHudLayout.transformScissor(x1, y1, x2, y2);
        telsavel$reentrant = true;
        try {
            ((class_332) (Object) this).method_44379(box[0], box[1], box[2], box[3]);
        } finally {
            telsavel$reentrant = false;
        }
        // Cancelling keeps the untransformed rectangle from being applied after the transformed
        // one.
        ci.cancel();
    }
}
