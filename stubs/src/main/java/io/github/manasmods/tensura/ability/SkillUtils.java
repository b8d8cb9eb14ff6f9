// Stand-in for Tensura's skill utilities.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class SkillUtils {
    private SkillUtils() {
    }

    public static boolean hasSkill(LivingEntity entity, ManasSkill skill) {
        return SkillAPI.getSkillsFrom(entity).getSkill(skill).isPresent();
    }

    /** Flight a skill grants: Gravity Manipulation's. */
    public static boolean canFlyWithSkills(LivingEntity entity) {
        return hasSkill(entity, ExtraSkills.GRAVITY_MANIPULATION.get());
    }

    /** Whether the player may fly without cheating: in creative or spectator mode, or by a skill. */
    public static boolean canFlyLegit(Player player) {
        return player.isCreative() || player.isSpectator() || canFlyWithSkills(player);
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
