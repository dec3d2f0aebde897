// Stand-in for Cobblemon's party overlay: its render draws the player's six party slots down the left edge,
// each 62 x 30 every 34 px, centred on the screen's height as Cobblemon does, with a scissor box for the
// portrait and the Pokémon's name.
package com.cobblemon.mod.common.client.gui;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public class PartyOverlay {
    public static final Companion Companion = new Companion();

    public void method_1753(class_332 context, class_9779 tickCounter) {
        ClientParty party = CobblemonClient.INSTANCE.getStorage().getParty();
        if (party == null || !Companion.canRender()) return;
        int slots = party.getSlots().size();
        int top = context.method_51443() / 2 - (slots * 30) / 2 - 10;
        for (int i = 0; i < slots; i++) {
            int y = top + 34 * i;
            context.method_25294(0, y, 62, y + 30, 0xC0202020);
            context.method_44379(2, y + 2, 28, y + 28);
            Pokemon pokemon = party.getSlots().get(i);
            if (pokemon != null) {
                context.method_51433(class_310.method_1551().field_1772, pokemon.getDisplayName(true).getString(), 30, y + 4, 0xFFFFFFFF, true);
            }
        }
    }

    public static final class Companion {
        private boolean hidden;

        /** False while the host hides the party overlay, as when the HUD is hidden. */
        public boolean canRender() {
            return !hidden;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }
    }
}
