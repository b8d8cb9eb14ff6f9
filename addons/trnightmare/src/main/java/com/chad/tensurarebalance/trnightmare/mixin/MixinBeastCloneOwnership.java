/*
 * Changes one skill check inside CloneEntity.skillHandling. Each hasSkill test there goes through
 * tensuraRebalanced$ownsBeastSource, which answers as before except when Body Double is asked
 * about a beast clone's recorded owner.
 */
package com.chad.tensurarebalance.trnightmare.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.entity.human.CloneEntity;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = CloneEntity.class, remap = false)
public abstract class MixinBeastCloneOwnership {

    private static final ResourceLocation BEAST_UNIFICATION = ResourceLocation.fromNamespaceAndPath(
            "trnightmare", "beast_unification");

    // A beast clone counts its owner as holding Body Double while the owner has Beast Unification.
    @WrapOperation(
            method = "skillHandling",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/ability/SkillUtils;hasSkill(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkill;)Z"))
    private boolean tensuraRebalanced$ownsBeastSource(
            LivingEntity entity,
            ManasSkill skill,
            Operation<Boolean> original) {
        if (skill != ExtraSkills.BODY_DOUBLE.get()) {
            return original.call(entity, skill);
        }

        // The cast reaches the clone instance that this mixin is applied to.
        CompoundTag data = ((CloneEntity) (Object) this).getPersistentData();
        // The original check is used unless the clone carries the beast flag and its stored owner
        // UUID equals the entity being checked. A clone without that UUID also falls back.
        if (!data.getBoolean("trnightmare_beast_clone")
                || !data.hasUUID("alternative_parallel_owner")
                || !data.getUUID("alternative_parallel_owner").equals(entity.getUUID())) {
            return original.call(entity, skill);
        }

        // For the owner, Body Double itself is not consulted. The answer is true when Beast
        // Unification is present with mastery of 0 or more, and false when that skill is absent.
        return SkillAPI.getSkillsFrom(entity)
                .getSkill(BEAST_UNIFICATION)
                .filter(instance -> instance.getMastery() >= 0D)
                .isPresent();
    }
}
