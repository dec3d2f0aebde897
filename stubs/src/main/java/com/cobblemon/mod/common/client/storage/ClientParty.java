// Stand-in for Cobblemon's ClientParty: six slots, null where empty.
package com.cobblemon.mod.common.client.storage;

import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClientParty {
    /**
     * Always six slots, where Cobblemon's party takes its slot count when built.
     */
    private final List<Pokemon> slots = new ArrayList<>(Collections.nCopies(6, null));

    public List<Pokemon> getSlots() {
        return slots;
    }

    public Pokemon get(PartyPosition position) {
        return slots.get(position.getSlot());
    }

    public void set(PartyPosition position, Pokemon pokemon) {
        slots.set(position.getSlot(), pokemon);
    }
}
