// Stand-in for Cobblemon's ClientPC: a list of boxes.
package com.cobblemon.mod.common.client.storage;

import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

public class ClientPC {
    private final List<ClientBox> boxes = new ArrayList<>();

    public ClientPC(int boxCount) {
        for (int i = 0; i < boxCount; i++) boxes.add(new ClientBox());
    }

    public List<ClientBox> getBoxes() {
        return boxes;
    }

    public void set(PCPosition position, Pokemon pokemon) {
        boxes.get(position.getBox()).getSlots().set(position.getSlot(), pokemon);
    }
}
