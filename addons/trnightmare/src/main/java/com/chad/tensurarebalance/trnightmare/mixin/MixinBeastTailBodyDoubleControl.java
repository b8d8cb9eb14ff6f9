/*
 * Adjusts Body Double's onPressed so that it can also drive beast-tail clones under Beast
 * Unification. Target selection is filtered by clone kind and owner. A summoned replacement is
 * built from the source clone's skill and energy, tagged as a beast clone, and given the source's
 * share. Under Beast Unification, magicule writes in onPressed are skipped, and a beast clone that
 * onPressed would hurt is reunited with its owner instead. The injections rely on local slots 7
 * and 10 holding the source clone and the new clone.
 */
package com.chad.tensurarebalance.trnightmare.mixin;

import com.chad.tensurarebalance.trnightmare.BeastTailEnergy;
import com.github.hvnbael.trnightmare.ability.skill.ultimate.AlternativeParallelHelper;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.extra.BodyDoubleSkill;
import io.github.manasmods.tensura.entity.human.CloneEntity;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BodyDoubleSkill.class, remap = false)
public abstract class MixinBeastTailBodyDoubleControl {

    @Unique
    private static final ResourceLocation BEAST_UNIFICATION = ResourceLocation.fromNamespaceAndPath(
            "trnightmare", "beast_unification");

    // Beast clones are only controllable through Beast Unification by their non-rebellious owner, and vice versa.
    @WrapOperation(
            method = "onPressed",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/ObjectSelectionHelper;getTargetingEntity(Ljava/lang/Class;Lnet/minecraft/world/entity/LivingEntity;DDZ)Lnet/minecraft/world/entity/Entity;"))
    private Entity tensuraRebalanced$restrictControlTarget(
            Class<?> targetType,
            LivingEntity entity,
            double volume,
            double verticalOffset,
            boolean checkSight,
            Operation<Entity> original,
            @Local(argsOnly = true) ManasSkillInstance skillInstance) {
        // The original lookup runs first, and non-clone targets, including null, pass through
        // unchanged.
        Entity target = original.call(targetType, entity, volume, verticalOffset, checkSight);
        if (!(target instanceof CloneEntity clone)) {
            return target;
        }

        boolean beastClone = clone.getPersistentData().getBoolean("trnightmare_beast_clone");
        // Returning null makes onPressed see no target. The clone kind must match the skill, so
        // Body Double on a beast clone, or Beast Unification on an ordinary clone, gives null.
        if (beastClone != BEAST_UNIFICATION.equals(skillInstance.getSkillId())) {
            return null;
        }
        if (beastClone) {
            CompoundTag data = clone.getPersistentData();
            // A beast clone is also refused when it is flagged rebellious, has no owner UUID, or
            // names a different owner.
            if (data.getBoolean("trnightmare_beast_rebellious")
                    || !data.hasUUID("alternative_parallel_owner")
                    || !entity.getUUID().equals(data.getUUID("alternative_parallel_owner"))) {
                return null;
            }
        }
        return clone;
    }

    @WrapOperation(
            method = "onPressed",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/ability/skill/extra/BodyDoubleSkill;summonClone(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/level/Level;DDLnet/minecraft/world/phys/Vec3;)Lio/github/manasmods/tensura/entity/human/CloneEntity;",
                    ordinal = 1))
    private CloneEntity tensuraRebalanced$preserveNativeCloneSource(
            ManasSkillInstance body,
            LivingEntity entity,
            Level level,
            double maxMagicules,
            double availableMagicules,
            Vec3 position,
            Operation<CloneEntity> original,
            @Local(index = 7) CloneEntity sourceClone) {
        // ordinal 1 selects the second summonClone call in onPressed, and other skills keep the
        // owner-based arguments.
        if (!BEAST_UNIFICATION.equals(body.getSkillId())) {
            return original.call(body, entity, level, maxMagicules, availableMagicules, position);
        }

        // Summon the replacement from the source clone's own skill and energy instead of the owner's.
        BeastTailEnergy energy = BeastTailEnergy.read(sourceClone);
        // For example, a source clone with max magicules 90 and 40 current passes 90 and 40 as
        // maxMagicules and availableMagicules, whatever the owner holds.
        return original.call(
                sourceClone.getSkill(),
                entity,
                level,
                energy.maxMagicules(),
                energy.magicules(),
                position
        );
    }

    @Inject(
            method = "onPressed",
            at = @At(value = "INVOKE", ordinal = 1,
                    target = "Lio/github/manasmods/tensura/entity/human/CloneEntity;copyEffects(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;)V"),
            cancellable = true)
    private void tensuraRebalanced$moveTailShare(
            ManasSkillInstance body,
            LivingEntity entity,
            int useType,
            int count,
            CallbackInfo ci,
            @Local(index = 7) CloneEntity sourceClone,
            @Local(index = 10) CloneEntity clone) {
        if (!BEAST_UNIFICATION.equals(body.getSkillId())) {
            return;
        }

        // If the new clone is null, or is not the entity registered under its UUID in the server
        // level, the rest of onPressed from the second copyEffects call onward is cancelled.
        if (clone == null || !(entity.level() instanceof ServerLevel level)
                || level.getEntity(clone.getUUID()) != clone) {
            ci.cancel();
            return;
        }

        // The source energy is read before anything changes. moveTo then writes it onto the new
        // clone and moves the share record, so the replacement keeps the tail's energy and
        // reservation.
        BeastTailEnergy energy = BeastTailEnergy.read(sourceClone);
        // The pressing entity must be a Player for this cast to succeed.
        AlternativeParallelHelper.configureParallelClone(clone, (Player) entity, level);
        CompoundTag cloneData = clone.getPersistentData();
        // The beast flag is what the target filter and the dismiss wrapper check later, and the
        // alternative_parallel_clone key is dropped.
        cloneData.putBoolean("trnightmare_beast_clone", true);
        cloneData.remove("alternative_parallel_clone");
        energy.moveTo(sourceClone, clone);
    }

    @WrapOperation(
            method = "onPressed",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/storage/ep/IExistence;setMagicule(D)V"))
    private void tensuraRebalanced$keepOwnerEnergy(
            IExistence existence,
            double magicule,
            Operation<Void> original,
            @Local(argsOnly = true) ManasSkillInstance body) {
        // Every setMagicule call in onPressed is skipped under Beast Unification, so these calls
        // leave magicules unchanged. Other skills write normally.
        if (!BEAST_UNIFICATION.equals(body.getSkillId())) {
            original.call(existence, magicule);
        }
    }

    @WrapOperation(
            method = "onPressed",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/entity/human/CloneEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private boolean tensuraRebalanced$dismissTail(
            CloneEntity clone,
            DamageSource source,
            float damage,
            Operation<Boolean> original,
            @Local(argsOnly = true) LivingEntity owner) {
        // Ordinary clones are hurt as before. A beast clone is reunited with the owner instead,
        // which returns its share and discards it, and true is reported as if the hurt succeeded.
        if (!clone.getPersistentData().getBoolean("trnightmare_beast_clone")) {
            return original.call(clone, source, damage);
        }
        BeastTailEnergy.reunite(owner, clone);
        return true;
    }
}
