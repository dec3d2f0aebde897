/*
 * Removes duplicate copies of party Pokémon from the client's PC view, matching them by UUID.
 * PARTY_WINS marks UUIDs whose party copy should prevail. sweep checks the six party slots and,
 * for each marked UUID also found in the PC, blanks every PC slot holding it. inPartyStores and
 * clearPc run the same search and clearing across several party or PC objects supplied by callers.
 */
package fr.telsavel.battlehud;

import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.client.storage.ClientBox;
import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PcCopies {

    /**
     * Only Boolean.TRUE values trigger clearing in sweep; false or absent leaves the PC unchanged.
     */
    public static final ConcurrentHashMap<UUID, Boolean> PARTY_WINS = new ConcurrentHashMap<>();

    private PcCopies() {}

    public static void sweep(ClientPC pc, ClientParty party) {
        if (pc == null || party == null) return;
        for (int i = 0; i < PartyBridge.DEFAULT_SLOTS; i++) {
            Pokemon poke = party.get(new PartyPosition(i));
            if (poke == null) continue;
            UUID uuid = poke.getUuid();
            if (!Boolean.TRUE.equals(PARTY_WINS.get(uuid))) continue;
            // inPc runs first, so clearOnePc's full pass, which writes to the PC, happens only
            // when a copy exists.
            if (inPc(pc, uuid)) clearOnePc(pc, uuid);
        }
    }

    /**
     * True when any slot 0..5 of any given party holds the UUID; null arguments give false.
     */
    public static boolean inPartyStores(Iterable<ClientParty> parties, UUID uuid) {
        if (parties == null || uuid == null) return false;
        for (ClientParty party : parties) {
            for (int i = 0; i < PartyBridge.DEFAULT_SLOTS; i++) {
                Pokemon poke = party.get(new PartyPosition(i));
                if (poke != null && uuid.equals(poke.getUuid())) return true;
            }
        }
        return false;
    }

    /**
     * Null pcs or uuid does nothing; a null PC inside the iterable is skipped by clearOnePc.
     */
    public static void clearPc(Iterable<ClientPC> pcs, UUID uuid) {
        if (pcs == null || uuid == null) return;
        for (ClientPC pc : pcs) clearOnePc(pc, uuid);
    }

    private static boolean inPc(ClientPC pc, UUID uuid) {
        for (int b = 0, bs = pc.getBoxes().size(); b < bs; b++) {
            ClientBox box = pc.getBoxes().get(b);
            for (int s = 0, ss = box.getSlots().size(); s < ss; s++) {
                Pokemon po = box.getSlots().get(s);
                if (po != null && uuid.equals(po.getUuid())) return true;
            }
        }
        return false;
    }

    /**
     * Sets every matching slot to null, not only the first, so several copies of one UUID are all
     * removed. Each position is addressed as PCPosition(box index, slot index).
     */
    private static void clearOnePc(ClientPC pc, UUID uuid) {
        if (pc == null) return;
        for (int b = 0, bs = pc.getBoxes().size(); b < bs; b++) {
            ClientBox box = pc.getBoxes().get(b);
            for (int s = 0, ss = box.getSlots().size(); s < ss; s++) {
                Pokemon po = box.getSlots().get(s);
                if (po != null && uuid.equals(po.getUuid())) {
                    pc.set(new PCPosition(b, s), null);
                }
            }
        }
    }
}
