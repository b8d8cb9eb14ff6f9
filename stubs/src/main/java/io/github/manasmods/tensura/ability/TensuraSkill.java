// Stand-in for Tensura's ability base.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.config.ability.AbilityConfig;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

public class TensuraSkill extends ManasSkill {
    /** Tensura's ability settings, read from its ability config file. */
    public static final AbilityConfig BASE_CONFIG = new AbilityConfig();
    public static final SoundSource ABILITY_SOUND = SoundSource.PLAYERS;

    /** Magicules a use in this mode costs; the stand-in's abilities are free unless they say otherwise. */
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return 0.0D;
    }
}
