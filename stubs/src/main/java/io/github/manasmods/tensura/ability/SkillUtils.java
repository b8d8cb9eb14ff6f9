// Stand-in for Tensura's skill utilities.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class SkillUtils {
    private SkillUtils() {
    }

    /** Whether the entity has learned the skill and switched it on. */
    public static boolean isSkillToggled(LivingEntity entity, ManasSkill skill) {
        return SkillAPI.getSkillsFrom(entity).getSkill(skill).map(ManasSkillInstance::isToggled).orElse(false);
    }

    /** Players out of play (creative or spectator) take no severance wounds. */
    public static boolean shouldCancelSeverance(LivingEntity target, DamageSource source) {
        return target instanceof Player player && (player.isCreative() || player.isSpectator());
    }
}
