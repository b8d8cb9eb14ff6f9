/*
 * Mixin patching three transform skill classes so that manipulation channels decide whether each
 * held tick proceeds and what it costs. Each onHeld call first checks whether a channel applies
 * and, if so, asks it to approve the tick before the skill's own logic runs.
 */
package com.chad.tensurarebalance.mysticism.mixin;

import com.chad.tensurarebalanced.manipulation.ManipulationChannels;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Budgets the transform skills through the manipulation channels: each
 * {@code onHeld} tick must first pass the channel hold check, the channel is
 * stopped once the skill stops, and {@code getMagiculeCost} is routed through
 * the channel's cost accounting.
 */
@Mixin(
        targets = {
                "io.github.Memoires.mysticism.ability.skill.intrinsic.CorrosionTransformSkill",
                "io.github.Memoires.mysticism.ability.skill.intrinsic.PoisonTransformSkill",
                "io.github.Memoires.mysticism.ability.skill.intrinsic.ParalysisTransformSkill"
        },
        remap = false
)
public abstract class MixinTransformChannelBudget {

    @WrapMethod(method = "onHeld", remap = false)
    private boolean tensuraRebalanced$budget(ManasSkillInstance instance, LivingEntity entity,
                                             int heldTicks, int castingTicks,
                                             Operation<Boolean> original) {
        // When a channel applies and refuses the hold, the original onHeld never runs and false
        // ends the hold. When no channel applies, the skill runs unchanged.
        if (ManipulationChannels.applies(instance, entity)
                && !ManipulationChannels.hold(instance, entity, heldTicks, castingTicks)) {
            return false;
        }

        boolean keepGoing = original.call(instance, entity, heldTicks, castingTicks);
        // Stop runs on any false result from the original, even when applies was false for this
        // tick.
        if (!keepGoing) {
            ManipulationChannels.stop(instance, entity);
        }
        return keepGoing;
    }

    // The extra parameters mirror the target method's arguments, captured after the returned cost.
    @ModifyReturnValue(method = "getMagiculeCost", at = @At("RETURN"), remap = false)
    private double tensuraRebalanced$directAccount(double cost, LivingEntity entity,
                                                   ManasSkillInstance instance, int castingTicks) {
        // The skill's own computed cost is passed in and the channel's result fully replaces it.
        return ManipulationChannels.nativeCost(instance, entity, cost);
    }
}
