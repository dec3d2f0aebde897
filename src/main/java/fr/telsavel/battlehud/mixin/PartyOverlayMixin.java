/*
 * Steers Cobblemon's party HUD at the start of its render method. When the party can be drawn, an
 * HTML version may replace it, and Cobblemon's drawing is then cancelled. Otherwise Cobblemon
 * draws it inside PartyHudLayout push and pop so it is moved. Optional classes (WebGate, WebParty
 * and the Companion canRender) are reached through reflection, so the mixin still works without
 * them.
 */
package fr.telsavel.battlehud.mixin;

import fr.telsavel.battlehud.HudConfig;
import fr.telsavel.battlehud.PartyBridge;
import fr.telsavel.battlehud.PartyHudLayout;

import java.lang.reflect.Method;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Place le HUD d'équipe de Cobblemon, ou le remplace par la version HTML si elle s'affiche. */
@Mixin(targets = "com.cobblemon.mod.common.client.gui.PartyOverlay", remap = false)
public class PartyOverlayMixin {
    @Inject(
            method = "method_1753(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V",
            at = @At("HEAD"), cancellable = true)
    private void telsavel$placePartyHud(class_332 context,
                                           class_9779 tickCounter,
                                           CallbackInfo ci) {
        // If Cobblemon wouldn't draw the party, nothing is pushed and its method runs unmodified.
        if (!cobblemonCanRenderParty()) return;
        // With the party HUD turned off in HudConfig, only the layout shift applies.
        if (!HudConfig.partyHudEnabled()) { PartyHudLayout.push(context); return; }
        if (tryHtmlParty(context)) { ci.cancel(); return; }
        PartyHudLayout.push(context);
    }

    @Inject(
            method = "method_1753(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V",
            at = @At("RETURN"))
    private void telsavel$restorePartyHud(class_332 context,
                                             class_9779 tickCounter,
                                             CallbackInfo ci) {
        PartyHudLayout.pop(context);
    }

    private static Method webPartyRender;
    private static boolean webPartyTried = false;
    private static Object canRenderCompanion;
    private static Method canRenderMethod;
    private static boolean canRenderTried = false;

    private static boolean cobblemonCanRenderParty() {
        try {
            class_310 client = class_310.method_1551();
            // With a screen open, the party counts as drawable only when WebGate marks that screen
            // exempt, or it is class_408 or a class ending in .gui.battle.BattleGUI; with no
            // screen, only canRender decides.
            if (client != null && client.field_1755 != null) {
                try {
                    Class<?> webGate = Class.forName("fr.telsavel.menu.client.WebGate");
                    Object exempt = webGate.getMethod("isPauseHudExempt", Class.forName("net.minecraft.class_437"))
                                        .invoke(null, client.field_1755);
                    if (Boolean.TRUE.equals(exempt)) return true;
                } catch (Throwable ignored) {}
                String scr = client.field_1755.getClass().getName();
                boolean ownsPauseHud = "net.minecraft.class_408".equals(scr) || scr.endsWith(".gui.battle.BattleGUI");
                if (!ownsPauseHud) return false;
            }
        } catch (Throwable ignored) {}

        try {
            if (!canRenderTried) {
                // Set before the lookup, so a failed lookup leaves the fields null and every later
                // call returns true without retrying.
                canRenderTried = true;
                Class<?> poc = Class.forName("com.cobblemon.mod.common.client.gui.PartyOverlay");
                canRenderCompanion = poc.getField("Companion").get(null);
                canRenderMethod = canRenderCompanion.getClass().getMethod("canRender");
            }
            // Without canRender available, the party counts as drawable.
            if (canRenderMethod == null || canRenderCompanion == null) return true;
            return Boolean.TRUE.equals(canRenderMethod.invoke(canRenderCompanion));
        } catch (Throwable ignored) {
            return true;
        }
    }

    private static boolean tryHtmlParty(class_332 context) {
        try {
            if (!webPartyTried) {
                webPartyTried = true;
                Class<?> webGate = Class.forName("fr.telsavel.menu.client.WebGate");
                webPartyRender = webGate.getMethod("renderParty", class_332.class, String.class);
                System.err.println("[telsavel-battlehud] Party HTML branché");
            }
            if (webPartyRender == null) return false;
            // The party snapshot from PartyBridge goes to renderParty as a JSON string; only a
            // Boolean TRUE result counts as drawn.
            String json = PartyBridge.snapshot();
            Object ok = webPartyRender.invoke(null, context, json);
            if (Boolean.TRUE.equals(ok)) {
                // Records 380.0 with PartyHudLayout.markHtmlEdge before Cobblemon's drawing is
                // cancelled.
                PartyHudLayout.markHtmlEdge(380.0);
                return true;
            }
            // Repli : WebParty peut déjà afficher l'équipe.
            try {
                Class<?> wp = Class.forName("fr.telsavel.menu.client.WebParty");
                Object owns = wp.getMethod("ownsHud").invoke(null);
                if (Boolean.TRUE.equals(owns)) {
                    PartyHudLayout.markHtmlEdge(380.0);
                    return true;
                }
            } catch (Throwable ignored) {}
            return false;
        } catch (ClassNotFoundException e) {
            webPartyRender = null;
            return false;
        } catch (Throwable t) {
            return false;
        }
    }
}
