/*
 * Wraps six skill-instance callbacks (learning, mastery, toggling on, ticking, pressing,
 * releasing) so each runs inside a UniqueGrantScope entered for the owner and this skill instance.
 * The try-with-resources block closes the scope when the callback returns and also when it throws.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.progression.UniqueGrantScope;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = ManasSkillInstance.class, remap = false)
public abstract class MixinUniqueGrantCallbacks
{
    @WrapMethod(method = {"onLearnSkill", "onSkillMastered", "onToggleOn", "onTick"})
    private void tensuraRebalanced$grantCallback(LivingEntity owner, Operation<Void> original) {
        // The cast through Object is needed because the mixin class is not declared as a
        // ManasSkillInstance, although at runtime this is the target instance.
        try (UniqueGrantScope ignored = UniqueGrantScope.enter(owner, (ManasSkillInstance)(Object)this)) {
            original.call(owner);
        }
    }

    /**
     * Pressing and releasing take extra arguments, so they need their own wrappers with matching
     * parameter lists; the scope handling is the same.
     */
    @WrapMethod(method = "onPressed")
    private void tensuraRebalanced$pressed(LivingEntity owner, int pivotIndex, int index, Operation<Void> original) {
        try (UniqueGrantScope ignored = UniqueGrantScope.enter(owner, (ManasSkillInstance)(Object)this)) {
            original.call(owner, pivotIndex, index);
        }
    }

    @WrapMethod(method = "onRelease")
    private void tensuraRebalanced$released(LivingEntity owner, int pivotIndex, int index, int duration, Operation<Void> original) {
        try (UniqueGrantScope ignored = UniqueGrantScope.enter(owner, (ManasSkillInstance)(Object)this)) {
            original.call(owner, pivotIndex, index, duration);
        }
    }
}
