/*
 * Lets a single Voice Cannon cast hurt each entity at most once. A per-thread set of hit UUIDs is
 * installed around each onPressed call, and every LivingEntity.hurt call inside onPressed consults
 * it. Nested casts on the same thread get their own set, and the outer set is put back afterwards.
 */
package com.chad.tensurarebalance.tensura.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Lets a single Voice Cannon cast hurt each entity at most once.
 */
@Mixin(targets = "io.github.manasmods.tensura.ability.skill.common.VoiceCannonSkill", remap = false)
public abstract class MixinVoiceCannonSingleHit {
    /**
     * Holds null outside any cast on this thread, and otherwise the set of UUIDs already hit by
     * the current cast.
     */
    @Unique
    private static final ThreadLocal<Set<UUID>> tensuraRebalanced$hits = new ThreadLocal<>();

    @WrapMethod(method = "onPressed")
    private void tensuraRebalanced$cast(ManasSkillInstance instance, LivingEntity entity, int slot, int index, Operation<Void> original) {
        // The enclosing cast's set, if any, is saved so that a nested onPressed cannot leak or
        // lose it.
        Set<UUID> outer = tensuraRebalanced$hits.get();

        // Fresh hit set for this cast; the previous one is restored afterwards.
        tensuraRebalanced$hits.set(new HashSet<>());
        // The finally block restores the previous state even when the original throws, so a failed
        // cast cannot leave a stale set behind.
        try {
            original.call(instance, entity, slot, index);
        } finally {
            // With no enclosing cast, remove clears the thread's slot rather than leaving an empty
            // set that a later out-of-cast hurt would be counted against.
            if (outer == null) {
                tensuraRebalanced$hits.remove();
            } else {
                tensuraRebalanced$hits.set(outer);
            }
        }
    }

    @WrapOperation(method = "onPressed",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"),
            remap = false)
    private boolean tensuraRebalanced$once(LivingEntity target, DamageSource source, float amount, Operation<Boolean> original) {
        Set<UUID> hits = tensuraRebalanced$hits.get();

        // A null set, meaning a hurt outside a wrapped cast, always passes through. Otherwise add
        // returns false for a repeated UUID and short-circuits, so hurt is skipped and false is
        // returned. The UUID is recorded before hurt runs, so a first hurt that returns false
        // still uses up that entity's one hit.
        return (hits == null || hits.add(target.getUUID())) && original.call(target, source, amount);
    }
}
