// Stand-in for Cobblemon's PC storage widget: its render draws the names in the PC's first box and in the party.
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;

public class StorageWidget {
    private ClientPC pc;
    private ClientParty party;

    public StorageWidget(ClientPC pc, ClientParty party) {
        this.pc = pc;
        this.party = party;
    }

    /**
     * Draws species names as text only, unlike Cobblemon's widget, which draws the box grid with
     * Pokémon portraits.
     */
    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        names(context, "pc", pc.getBoxes().get(0).getSlots());
        names(context, "party", party.getSlots());
    }

    private static void names(class_332 context, String where, List<Pokemon> slots) {
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i) == null) continue;
            context.method_51433(class_310.method_1551().field_1772, where + " " + i + " " + slots.get(i).getSpecies().getName(),
                    where.equals("pc") ? 100 : 8, 20 + 10 * i, 0xFFFFFFFF, false);
        }
    }
}
