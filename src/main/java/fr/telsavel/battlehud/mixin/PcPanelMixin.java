package fr.telsavel.battlehud.mixin;

import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.client.storage.ClientParty;

import fr.telsavel.battlehud.PcCopies;

import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sweeps PC copies of the storage widget's party members out of its PC right
 * before it renders.
 * remap=false: StorageWidget is a Cobblemon client class, not a Minecraft one.
 */
@Mixin(targets = "com.cobblemon.mod.common.client.gui.pc.StorageWidget", remap = false)
public class PcPanelMixin {

    /**
     * Shadow names must match the StorageWidget fields exactly, since remap=false leaves them
     * untranslated.
     */
    @Shadow
    private ClientPC pc;

    @Shadow
    private ClientParty party;

    /** Widget render method, targeted by its intermediary name. */
    @Inject(method = "method_48579(Lnet/minecraft/class_332;IIF)V", at = @At("HEAD"), require = 0)
    private void telsavel$sweepPcCopies(class_332 context, int mouseX, int mouseY,
                                            float partialTicks, CallbackInfo ci) {
        // Runs at HEAD of every render call, so stale copies are gone before any slot is drawn. If
        // the render method is renamed, require = 0 means the sweep is skipped without error.
        PcCopies.sweep(pc, party);
    }
}
