package fr.telsavel.battlehud.mixin;

import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.pokemon.Pokemon;

import fr.telsavel.battlehud.PcCopies;

import java.util.Map;
import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pokémon copy fix: the client can hold the same Pokémon (same uuid) both in a
 * party store and in a PC store.
 *
 * Cobblemon's client setters are used as boundaries:
 *  - setPartyPokemon  → the Pokémon joined the party. If the party stores really
 *    hold its uuid, the party copy wins and any PC copy of that uuid is cleared.
 *  - setPCPokemon     → the Pokémon was set into the PC. Only the party-wins
 *    flag is dropped; the party copy itself is left alone.
 */
@Mixin(targets = "com.cobblemon.mod.common.client.storage.ClientStorageManager", remap = false)
public abstract class PcDedupeMixin {

    @Shadow
    public abstract Map<UUID, ClientPC> getPcStores();

    @Shadow
    public abstract Map<UUID, ClientParty> getPartyStores();

    /** Joined the party. Party wins. */
    @Inject(method = "setPartyPokemon(Ljava/util/UUID;Lcom/cobblemon/mod/common/api/storage/party/PartyPosition;Lcom/cobblemon/mod/common/pokemon/Pokemon;)V",
            at = @At("RETURN"), require = 0)
    private void telsavel$clearBoxCopy(UUID storeId, PartyPosition position, Pokemon pokemon, CallbackInfo ci) {
        // Runs at RETURN, after Cobblemon has stored the Pokémon, so the party lookup below sees
        // it. With require = 0, a changed setter signature silently skips this hook. A null
        // Pokémon has no uuid to resolve.
        if (pokemon == null) {
            return;
        }
        UUID uuid = pokemon.getUuid();
        // Only suppress when a party store actually holds THIS uuid; otherwise
        // its PC copy may be the only real one and must not be wiped.
        if (!PcCopies.inPartyStores(getPartyStores().values(), uuid)) {
            return;
        }
        // The flag stays set until setPCPokemon for the same uuid removes it.
        PcCopies.PARTY_WINS.put(uuid, Boolean.TRUE); // party's version wins
        // Clears that uuid from every PC store, not only one matched to storeId, which is never
        // read here.
        PcCopies.clearPc(getPcStores().values(), uuid);
    }

    /** Set into the PC. Don't delete the party copy. */
    @Inject(method = "setPCPokemon(Ljava/util/UUID;Lcom/cobblemon/mod/common/api/storage/pc/PCPosition;Lcom/cobblemon/mod/common/pokemon/Pokemon;)V",
            at = @At("RETURN"), require = 0)
    private void telsavel$forgetPartyWin(UUID storeId, PCPosition pcPosition, Pokemon pokemon, CallbackInfo ci) {
        // PC event — clear the PARTY-wins flag but DO NOT touch the party copy.
        if (pokemon != null) {
            // Runs after the PC setter. Removing a uuid that was never flagged changes nothing.
            PcCopies.PARTY_WINS.remove(pokemon.getUuid());
        }
    }
}
