// Stand-in for Cobblemon's Pokemon: a uuid, a species and the state the party HUD reads, which the host sets.
package com.cobblemon.mod.common.pokemon;

import java.util.UUID;

import net.minecraft.class_2561;

public class Pokemon {
    private final UUID uuid;
    private final Species species;
    public int level = 1;
    public int currentHealth = 20;
    public int maxHealth = 20;
    public int experience;
    public int experienceToNextLevel = 100;
    public boolean shiny;
    public Gender gender = Gender.GENDERLESS;

    public Pokemon(UUID uuid, Species species) {
        this.uuid = uuid;
        this.species = species;
    }

    public UUID getUuid() {
        return uuid;
    }

    public Species getSpecies() {
        return species;
    }

    public class_2561 getDisplayName(boolean translate) {
        return class_2561.method_43470(species.getName());
    }

    public int getLevel() {
        return level;
    }

    public int getCurrentHealth() {
        return currentHealth;
    }

    public int getMaxHealth() {
        return maxHealth;
    }

    public int getExperience() {
        return experience;
    }

    public int getExperienceToNextLevel() {
        return experienceToNextLevel;
    }

    public boolean getShiny() {
        return shiny;
    }

    public Gender getGender() {
        return gender;
    }
}
