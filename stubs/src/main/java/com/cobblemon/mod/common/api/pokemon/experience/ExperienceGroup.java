// Stand-in for Cobblemon's experience groups: the total experience at which a level starts, here the cube of the
// level for every species.
package com.cobblemon.mod.common.api.pokemon.experience;

public class ExperienceGroup {
    public int getExperience(int level) {
        return level * level * level;
    }
}
