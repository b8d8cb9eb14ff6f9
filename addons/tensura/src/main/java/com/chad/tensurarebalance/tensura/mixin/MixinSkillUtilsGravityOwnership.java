/*
 * Wraps each hasSkill call in SkillUtils.canFlyWithSkills. It reports Gravity Manipulation as
 * absent when GravityFlight says another flight source is being checked, or when the entity lacks
 * native gravity permission. Calls for any other skill, and gravity calls outside those two cases,
 * go to the original hasSkill.
 */
package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalance.tensura.manipulation.GravityFlight;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Hides Gravity Manipulation from SkillUtils.canFlyWithSkills while other flight is being checked,
 * or when the entity lacks native gravity permission.
 */
@Mixin(targets = "io.github.manasmods.tensura.ability.SkillUtils", remap = false)
public abstract class MixinSkillUtilsGravityOwnership {

    @WrapOperation(method = "canFlyWithSkills",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/ability/SkillUtils;hasSkill("
                            + "Lnet/minecraft/world/entity/LivingEntity;"
                            + "Lio/github/manasmods/manascore/skill/api/ManasSkill;)Z"),
            remap = false)
    private static boolean tensuraRebalanced$otherFlight(LivingEntity entity, ManasSkill skill,
                                                         Operation<Boolean> original) {
        // The skill is matched by identity against the registered Gravity Manipulation object.
        if (skill == ExtraSkills.GRAVITY_MANIPULATION.get()
                && (GravityFlight.checkingOtherFlight(entity) || !GravityFlight.nativeGravityPermission(entity))) {
            // False affects only this flight query; the entity keeps the skill.
            return false;
        }
        return original.call(entity, skill);
    }
}
