// Stand-in for Tensura's ability base.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class TensuraSkill extends ManasSkill {
    /** The ability config, config/tensura/ability/ability_config.toml. */
    public static final AbilityConfig BASE_CONFIG = new AbilityConfig();
    public static final SoundSource ABILITY_SOUND = SoundSource.PLAYERS;

    public static class AbilityConfig {
        public final Learning Learning = new Learning();

        public static class Learning {
            /** Learning points a newly acquired skill needs before it is usable; 0 skips the learning phase. */
            public int learningPointRequirement = 100;
        }
    }

    /** Whether the player may gain this skill now; skills with a requirement override it. */
    public boolean checkAcquiringRequirement(Player player, double newEP) {
        return false;
    }

    /** Magicules a use in this mode costs; the stand-in's abilities are free unless they say otherwise. */
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return 0.0D;
    }

    /** Whether the entity may learn the skill at all; skills with conditions override it. */
    public boolean canLearnSkill(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }
}
