/*
 * Reads the client's party from Cobblemon through reflection and renders it as a compact JSON
 * string, plus a slot count used for layout. ensure resolves CobblemonClient.INSTANCE and the
 * storage, party, slots and selected-slot methods once. slotCount and snapshot then fetch the
 * current party through them on every call. After a slotCount failure, the unavailable flag is
 * latched and both public methods return fixed defaults from then on. snapshot also follows the
 * party-hide keybind and falls back to six null slots when its main path throws.
 */
package fr.telsavel.battlehud;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public final class PartyBridge {

    /**
     * Party size assumed throughout: slot counts are capped to it, and snapshot and PcCopies loop
     * over positions 0 to 5.
     */
    public static final int DEFAULT_SLOTS = 6;

    private static Object clientInstance;
    private static Method getStorage;
    private static Method getParty;
    private static Method getSlots;
    private static Method getSelectedSlot;
    /**
     * Latched true by the first failing slotCount and never reset.
     */
    private static boolean unavailable;

    /**
     * null means the HidePartyBinding lookup has not run. Once it is set, the lookup is not
     * repeated even if it failed, which leaves hidePartyGetter null.
     */
    private static Boolean hidePartyFieldTried;
    private static Field hidePartyField;
    private static Method hidePartyGetter;

    private PartyBridge() {}

    public static int slotCount() {
        if (unavailable) return DEFAULT_SLOTS;
        try {
            ensure();
            Object party = party();
            if (party == null) return DEFAULT_SLOTS;
            // Clamped to 1..6: an empty slot list reports 1 and a list of 8 reports 6.
            return Math.max(1, Math.min(DEFAULT_SLOTS, ((List<?>) getSlots.invoke(party)).size()));
        } catch (Throwable t) {
            unavailable = true;
            return DEFAULT_SLOTS;
        }
    }

    public static String snapshot() {
        // JSON shape: sel is the selected slot, hide mirrors the keybind, and slots holds one
        // object or null per position.
        if (unavailable) return "{\"sel\":0,\"hide\":false,\"slots\":[]}";
        try {
            ensure();
            if (shouldHide()) return "{\"sel\":0,\"hide\":true,\"slots\":[]}";

            Object party = party();
            if (party == null) return "{\"sel\":0,\"hide\":false,\"slots\":[]}";

            // If storage or getSelectedSlot fails, sel stays 0 and the snapshot continues.
            int sel = 0;
            try {
                Object store = getStorage.invoke(clientInstance);
                sel = ((Number) getSelectedSlot.invoke(store)).intValue();
            } catch (Throwable ignored) {
            }

            StringBuilder sb = new StringBuilder(256);
            sb.append("{\"sel\":").append(sel).append(",\"hide\":false,\"slots\":[");
            // Each position is built as PartyPosition(i) and passed to the party's
            // get(PartyPosition) method.
            Class<?> posClass = Class.forName("com.cobblemon.mod.common.api.storage.party.PartyPosition");
            Constructor<?> posCtor = posClass.getConstructor(int.class);
            Method getPoke = party.getClass().getMethod("get", posClass);
            for (int i = 0; i < DEFAULT_SLOTS; i++) {
                if (i > 0) sb.append(',');
                Object poke = getPoke.invoke(party, posCtor.newInstance(i));
                if (poke == null) sb.append("null");
                else appendPoke(sb, poke);
            }
            sb.append("]}");
            return sb.toString();
        } catch (Throwable t) {
            // Any failure in the main path yields six nulls rather than an empty array, so six
            // positions are still reported.
            return "{\"sel\":0,\"hide\":false,\"slots\":[null,null,null,null,null,null]}";
        }
    }

    /**
     * Each property is read with call, which returns null for a missing method or a failure, so
     * absent data becomes 0, false, "N" or "" rather than an exception.
     */
    private static void appendPoke(StringBuilder sb, Object poke) throws Exception {
        // Tries getDisplayName(true), then getDisplayName(false), then "?" when both are empty.
        String name = text(call(poke, "getDisplayName", boolean.class, Boolean.TRUE));
        if (name == null || name.isEmpty()) name = text(call(poke, "getDisplayName", boolean.class, Boolean.FALSE));
        if (name == null || name.isEmpty()) name = "?";
        int lv = intOf(call(poke, "getLevel"));
        int hp = intOf(call(poke, "getCurrentHealth"));
        int maxhp = intOf(call(poke, "getMaxHealth"));
        // hp 37 of 52 gives round(71.15) = 71. Negative hp counts as 0, and a max of 0 gives 0.
        int hpPct = maxhp > 0 ? (int) Math.round(100.0 * Math.max(0, hp) / maxhp) : 0;
        // Experience is a lifetime total, so the current level's start is taken off it.
        int levelStart = lv > 1 ? intOf(call(call(poke, "getExperienceGroup"), "getExperience", int.class, lv)) : 0;
        // At level 1 the start is 0, so xp is the raw total. A total of 1030 with a level start of
        // 1000 gives 30.
        int xp = intOf(call(poke, "getExperience")) - levelStart;
        int xpToNext = intOf(call(poke, "getExperienceToNextLevel"));
        // Share of the way through the level: 30 earned since its start with 90 still to go gives 25.
        int xpPct = (xp + xpToNext) > 0 ? (int) Math.round(100.0 * xp / (xp + xpToNext)) : 0;
        boolean shiny = Boolean.TRUE.equals(call(poke, "getShiny"));
        // Fainted means health 0 or below, which includes a missing getCurrentHealth read as 0.
        boolean faint = hp <= 0;
        String gender = "N";
        Object g = call(poke, "getGender");
        // FEMALE is tested first because "FEMALE" also contains "MALE"; anything else stays N.
        if (g != null) {
            String gs = g.toString();
            if (gs.contains("FEMALE")) gender = "F";
            else if (gs.contains("MALE")) gender = "M";
        }
        // Sprite id comes from the Pokémon's own showdownId, then its species' showdownId, then
        // the lowercased species name, and is empty if all are missing.
        String spriteId = "";
        try {
            Object showdown = call(poke, "showdownId");
            if (showdown != null) spriteId = showdown.toString();
        } catch (Throwable ignored) {
        }
        if (spriteId.isEmpty()) {
            Object species = call(poke, "getSpecies");
            Object showdown = call(species, "showdownId");
            if (showdown != null) {
                spriteId = showdown.toString();
            } else {
                Object speciesName = call(species, "getName");
                spriteId = speciesName == null ? "" : speciesName.toString().toLowerCase();
            }
        }
        // Name and sprite go through esc; numbers and booleans are appended as they are.
        sb.append("{\"name\":\"").append(esc(name)).append('"')
          .append(",\"lv\":").append(lv)
          .append(",\"sex\":\"").append(gender).append('"')
          .append(",\"hp\":").append(hpPct)
          .append(",\"xp\":").append(xpPct)
          .append(",\"sprite\":\"").append(esc(spriteId)).append('"')
          .append(",\"shiny\":").append(shiny)
          .append(",\"faint\":").append(faint)
          .append('}');
    }

    /**
     * getSlots is assigned last and serves as the done marker. A failure partway leaves it null,
     * so the whole lookup repeats on the next call.
     */
    private static void ensure() throws Exception {
        if (getSlots != null) return;
        Class<?> client = Class.forName("com.cobblemon.mod.common.client.CobblemonClient");
        clientInstance = client.getField("INSTANCE").get(null);
        getStorage = client.getMethod("getStorage");
        Object store = getStorage.invoke(clientInstance);
        getParty = store.getClass().getMethod("getParty");
        getSelectedSlot = store.getClass().getMethod("getSelectedSlot");
        Object party = getParty.invoke(store);
        getSlots = party.getClass().getMethod("getSlots");
    }

    private static Object party() throws Exception {
        Object store = getStorage.invoke(clientInstance);
        return getParty.invoke(store);
    }

    /**
     * Calls getShouldHide on HidePartyBinding.INSTANCE each time. A failed lookup or call means do
     * not hide.
     */
    private static boolean shouldHide() {
        try {
            if (hidePartyFieldTried == null) {
                hidePartyFieldTried = Boolean.TRUE;
                Class<?> bindingClass = Class.forName(
                        "com.cobblemon.mod.common.client.keybind.keybinds.HidePartyBinding");
                hidePartyField = bindingClass.getField("INSTANCE");
                Object instance = hidePartyField.get(null);
                hidePartyGetter = instance.getClass().getMethod("getShouldHide");
            }
            if (hidePartyGetter == null) return false;
            Object instance = hidePartyField.get(null);
            return Boolean.TRUE.equals(hidePartyGetter.invoke(instance));
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * No-argument reflective call; a null target, a missing method or a thrown exception all give
     * null.
     */
    private static Object call(Object target, String name) {
        if (target == null) return null;
        try {
            return target.getClass().getMethod(name).invoke(target);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * One-argument variant: param must match the declared parameter type exactly, for example
     * boolean.class for getDisplayName(boolean).
     */
    private static Object call(Object target, String name, Class<?> param, Object arg) {
        if (target == null) return null;
        try {
            return target.getClass().getMethod(name, param).invoke(target, arg);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Non-numbers, including null, count as 0.
     */
    private static int intOf(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /**
     * Uses getString when the object has it, otherwise toString; null gives "".
     */
    private static String text(Object textObj) {
        if (textObj == null) return "";
        try {
            Object s = textObj.getClass().getMethod("getString").invoke(textObj);
            return s == null ? "" : s.toString();
        } catch (Throwable t) {
            return textObj.toString();
        }
    }

    /**
     * Backslash-escapes backslash and double quote, and drops characters below 0x20 instead of
     * escaping them. For example, Ab"c followed by a tab becomes Ab\"c.
     */
    private static String esc(String s) {
        if (s == null) return "";
        StringBuilder out = new StringBuilder(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '"') out.append('\\').append(c);
            else if (c >= 0x20) out.append(c);
        }
        return out.toString();
    }
}
