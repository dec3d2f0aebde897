// Stand-in for Cobblemon's Pokemon: a uuid, a species and the state the party HUD reads, which the host sets; the
// experience still needed comes from the experience group.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.experience.ExperienceGroup;

import java.util.UUID;

import net.minecraft.class_2561;

public class Pokemon {
    /**
     * One shared experience group serves every Pokemon here, where Cobblemon takes it from the
     * Pokemon's form.
     */
    private static final ExperienceGroup EXPERIENCE_GROUP = new ExperienceGroup();
    private final UUID uuid;
    private final Species species;
    public int level = 1;
    public int currentHealth = 20;
    public int maxHealth = 20;
    public int experience;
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
        return EXPERIENCE_GROUP.getExperience(level + 1) - experience;
    }

    public ExperienceGroup getExperienceGroup() {
        return EXPERIENCE_GROUP;
    }

    public boolean getShiny() {
        return shiny;
    }

    public Gender getGender() {
        return gender;
    }
}
