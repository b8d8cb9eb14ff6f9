package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.GatesConfig;
import com.chad.tensurarebalanced.gates.GateHelper;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.tensura.ability.skill.unique.InfinityPrisonSkill;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Gates Infinity Prison's {@code onPressed} on the target's EP via {@link GateHelper#targetWithinEp}.
 * A target outside the allowed EP ratio refuses the cast by reporting the caster as out of energy.
 */
@Mixin(value = InfinityPrisonSkill.class, remap = false)
public abstract class MixinInfinityPrisonSkill {

    /**
     * Wrapping the energy check lets a refusal reuse the out-of-energy path. If the LivingEntity
     * locals in onPressed change order, ordinal 1 picks another entity.
     */
    @WrapOperation(
            method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "Lnet/minecraft/world/entity/LivingEntity;II)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/EnergyHelper;"
                            + "isOutOfEnergy(Lnet/minecraft/world/entity/LivingEntity;DD)Z"),
            remap = false
    )
    private boolean tensuraRebalanced$gateImprison(LivingEntity entity, double energyCost, double epToUse,
                                                   Operation<Boolean> original,
                                                   // the 2nd local LivingEntity is the prison target
                                                   @Local(ordinal = 1) LivingEntity target) {
        // On a refusal the original energy check is never called.
        if (GatesConfig.prisonEnabled && !GateHelper.targetWithinEp(entity, target, GatesConfig.prisonEpRatio)) {
            GateHelper.refuse(entity);
            return true;    // reported as out of energy, so the cast doesn't go through
        }
        // Gate off or target within the ratio: the usual energy check decides.
        return original.call(entity, energyCost, epToUse);
    }
}
