package fr.telsavel.battlehud.mixin;

import fr.telsavel.battlehud.TransferUi;

import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Paints TransferUi's cover at the very end of every screen's frame
 * (method_47413, which runs the render and its overrides, then the tooltip),
 * so it lands on top of everything the screen drew, whenever
 * TransferUi says the current screen should be covered.
 */
@Mixin(targets = "net.minecraft.class_437")
public class TransferScreenMixin {

    /**
     * TAIL runs after the screen's own drawing, a subclass's included, so the cover is painted over it.
     */
    @Inject(method = "method_47413(Lnet/minecraft/class_332;IIF)V", at = @At("TAIL"))
    private void telsavel$cover(class_332 context, int mouseX, int mouseY, float partialTicks, CallbackInfo ci) {
        // The cast through Object is needed because this class does not extend class_437. At
        // runtime, this is the screen being rendered.
        if (TransferUi.shouldCover((class_437) (Object) this)) {
            TransferUi.cover(context);
        }
    }
}
