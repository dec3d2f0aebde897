/*
 * Hooks the chat component: each message passed to method_1812 is forwarded as plain text to
 * WebChat.onMessage when that class can be found. The chat render in method_1805 is wrapped in
 * ChatLayout.push and pop so it is drawn shifted.
 */
package fr.telsavel.battlehud.mixin;

import fr.telsavel.battlehud.ChatLayout;

import java.lang.reflect.Method;

import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Transmet chaque message ajouté au chat au panneau web via
 * WebChat.onMessage(String), si cette classe est présente, et décale
 * le rendu du chat à côté du HUD d'équipe (ChatLayout).
 */
@Mixin(targets = "net.minecraft.class_338")
public class ChatHudMixin {
    private static Method onMessage;
    /**
     * Set before the lookup so it runs only once; if WebChat can't be found then, capture stays a
     * no-op for the rest of the session.
     */
    private static boolean tried = false;

    private static void ensure() {
        if (tried) return;
        tried = true;
        try {
            Class<?> wc = Class.forName("fr.telsavel.menu.client.WebChat");
            onMessage = wc.getMethod("onMessage", String.class);
        } catch (Throwable ignored) {}
    }

    /**
     * require = 0 lets loading continue when this injection finds no target method.
     */
    @Inject(
            method = "method_1812(Lnet/minecraft/class_2561;)V",
            at = @At("HEAD"),
            require = 0)
    private void telsavel$captureSimple(class_2561 message,
                                           CallbackInfo ci) {
        capture(message);
    }

    @Inject(method = "method_1805(Lnet/minecraft/class_332;IIIZ)V", at = @At("HEAD"))
    private void telsavel$shiftChat(class_332 context, int currentTick, int mouseX, int mouseY, boolean focused,
                                    CallbackInfo ci) {
        // This push pairs with the pop at RETURN, as around the action bar.
        ChatLayout.push(context);
    }

    @Inject(method = "method_1805(Lnet/minecraft/class_332;IIIZ)V", at = @At("RETURN"))
    private void telsavel$restoreChat(class_332 context, int currentTick, int mouseX, int mouseY, boolean focused,
                                      CallbackInfo ci) {
        ChatLayout.pop(context);
    }

    private static void capture(class_2561 message) {
        if (message == null) return;
        ensure();
        if (onMessage == null) return;
        try {
            // getString flattens the message to plain text; exceptions from it or from WebChat are
            // swallowed so the chat itself keeps working.
            String line = message.getString();
            onMessage.invoke(null, line);
        } catch (Throwable ignored) {}
    }
}
