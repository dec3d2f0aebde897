// Stand-in for Cobblemon's Species: a name and the Showdown id made from it.
package com.cobblemon.mod.common.pokemon;

import java.util.Locale;

public class Species {
    private final String name;

    public Species(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String showdownId() {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }
}
