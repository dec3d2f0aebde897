// Stand-in for Cobblemon's hide-party key: each press toggles whether the party is hidden.
package com.cobblemon.mod.common.client.keybind.keybinds;

public final class HidePartyBinding {
    public static final HidePartyBinding INSTANCE = new HidePartyBinding();

    private boolean shouldHide;

    public boolean getShouldHide() {
        return shouldHide;
    }

    public void onPress() {
        shouldHide = !shouldHide;
    }
}
