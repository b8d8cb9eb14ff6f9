package com.chad.tensurarebalance.tensura.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.entity.magic.field.cloud.BloodMistCloud;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Blood Mist: each entity is hit at most once every 10 ticks, and practice
 * targets (the Tensura training dummy and the target dummy) can be struck
 * even though they count as bloodless.
 */
@Mixin(value = BloodMistCloud.class, remap = false)
public abstract class MixinBloodMistCadence {

    /**
     * Runs at the end of the (EntityType, Level) constructor, so the 10-tick interval replaces
     * whatever that constructor set. Other constructors are left alone.
     */
    @Inject(method = "<init>(Lnet/minecraft/world/entity/EntityType;Lnet/minecraft/world/level/Level;)V", at = @At("TAIL"), remap = false)
    private void tensuraRebalanced$cadence(EntityType<?> type, Level level, CallbackInfo ci) {
        ((BloodMistCloud) (Object) this).setTickEachHit(10);
    }

    @WrapOperation(method = "canHitEntity",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/race/RaceUtils;isBloodless(Lnet/minecraft/world/entity/Entity;)Z"),
            remap = false)
    private boolean tensuraRebalanced$allowTraining(Entity entity, Operation<Boolean> original) {
        // Matching is by registry id string, so a dummy whose mod is not loaded simply never
        // matches.
        String id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
        if (id.equals("tensura:training_dummy") || id.equals("dummmmmmy:target_dummy")) {
            // Reporting "not bloodless" lets the dummy through this check only. The later hit
            // checks in canHitEntity still apply.
            return false; // continue to the normal hit checks
        }
        return original.call(entity);
    }
}
