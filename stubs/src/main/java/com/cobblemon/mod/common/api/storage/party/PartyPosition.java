// Stand-in for Cobblemon's PartyPosition: a party slot, 0 to 5.
package com.cobblemon.mod.common.api.storage.party;

public final class PartyPosition {
    private final int slot;

    public PartyPosition(int slot) {
        this.slot = slot;
    }

    public int getSlot() {
        return slot;
    }
}
