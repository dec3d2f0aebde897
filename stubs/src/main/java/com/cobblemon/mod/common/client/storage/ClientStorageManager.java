// Stand-in for Cobblemon's ClientStorageManager: the party and PC stores the server syncs to the client, by
// store uuid, the player's own party, and the selected party slot.
package com.cobblemon.mod.common.client.storage;

import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ClientStorageManager {
    private final Map<UUID, ClientParty> partyStores = new HashMap<>();
    private final Map<UUID, ClientPC> pcStores = new HashMap<>();
    private UUID myParty;
    private int selectedSlot;

    public void createParty(boolean mine, UUID uuid) {
        partyStores.put(uuid, new ClientParty());
        if (mine) myParty = uuid;
    }

    public void createPC(UUID uuid, int boxes) {
        pcStores.put(uuid, new ClientPC(boxes));
    }

    public Map<UUID, ClientPC> getPcStores() {
        return pcStores;
    }

    public Map<UUID, ClientParty> getPartyStores() {
        return partyStores;
    }

    public ClientParty getParty() {
        return partyStores.get(myParty);
    }

    public int getSelectedSlot() {
        return selectedSlot;
    }

    public void setSelectedSlot(int slot) {
        selectedSlot = slot;
    }

    /** A store the client does not know is left alone. */
    public void setPartyPokemon(UUID storeId, PartyPosition position, Pokemon pokemon) {
        ClientParty party = partyStores.get(storeId);
        if (party != null) party.set(position, pokemon);
    }

    public void setPCPokemon(UUID storeId, PCPosition position, Pokemon pokemon) {
        ClientPC pc = pcStores.get(storeId);
        if (pc != null) pc.set(position, pokemon);
    }
}
