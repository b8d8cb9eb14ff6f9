// Stand-in for TR Nightmare's Witch's Greed: Lion's Vessel is cast with no cooldown of its own.
package com.github.hvnbael.trnightmare.main.uniques;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;

public class WitchsGreedSkill {
    /** The user takes on the lion's vessel. */
    public void castLionVessel(ManasSkillInstance instance, LivingEntity living) {
        instance.getOrCreateTag().putBoolean("LionVessel", true);
    }
}
