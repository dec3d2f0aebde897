// Stand-in for the companion menu mod's web overlay gate: keeps the last party JSON it is given and says it
// shows the party while its party panel is open, lists the screens under which the HUD keeps showing, and
// starts a server transfer by the call the companion mod makes to the battle HUD.
package fr.telsavel.menu.client;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_332;
import net.minecraft.class_437;

public final class WebGate {
    public static boolean partyPanelOpen;
    public static String lastParty;
    public static final Set<Class<?>> PAUSE_HUD_EXEMPT = new HashSet<>();

    private WebGate() {}

    public static boolean renderParty(class_332 context, String partyJson) {
        lastParty = partyJson;
        return partyPanelOpen;
    }

    public static boolean isPauseHudExempt(class_437 screen) {
        return PAUSE_HUD_EXEMPT.contains(screen.getClass());
    }

    public static void transfer(String server) throws ReflectiveOperationException {
        Class.forName("fr.telsavel.battlehud.TransferUi").getMethod("begin", String.class).invoke(null, server);
    }
}
