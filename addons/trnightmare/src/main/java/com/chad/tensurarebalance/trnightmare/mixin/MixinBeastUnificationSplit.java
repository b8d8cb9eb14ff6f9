/*
 * Splits the beast unification skill into three modes, where mode 2 runs the Body Double skill's
 * mode 1 controls. The same hooks also carry a share of the owner's energy into each summoned tail
 * and give it back when tails are recalled. During summonTail, the summon wrapper reads the
 * owner's BeastTailEnergy into a shared slot, and the sync hook later in the same call splits that
 * energy into the new clone. In onTick, the energy still reserved by living tails is added to the
 * owner's maximum EP.
 */
package com.chad.tensurarebalance.trnightmare.mixin;

import com.chad.tensurarebalance.trnightmare.BeastTailEnergy;
import com.github.hvnbael.trnightmare.ability.skill.intrinsic.fox.BeastUnificationSkill;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.llamalad7.mixinextras.sugar.Share;
import com.llamalad7.mixinextras.sugar.ref.LocalRef;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.extra.BodyDoubleSkill;
import io.github.manasmods.tensura.entity.human.CloneEntity;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.ability.skill.intrinsic.fox.BeastUnificationSkill", remap = false)
public abstract class MixinBeastUnificationSplit {
    /**
     * Replaces the original mode count outright, so modes 0, 1 and 2 all exist whatever the skill
     * itself would report.
     */
    @Inject(method = "getModes", at = @At("HEAD"), cancellable = true)
    private void tensuraRebalanced$threeModes(ManasSkillInstance instance, CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(3);
    }

    @Inject(method = "nextMode", at = @At("HEAD"), cancellable = true)
    private void tensuraRebalanced$cycleModes(LivingEntity entity, ManasSkillInstance instance, int current,
            boolean forward, CallbackInfoReturnable<Integer> cir) {
        // Forward steps down and backward steps up, wrapping within 0 to 2: from mode 0 going
        // forward, floorMod(-1, 3) gives 2, and from mode 2 going backward, floorMod(3, 3) gives
        // 0.
        cir.setReturnValue(Math.floorMod(current + (forward ? -1 : 1), 3));
    }

    @Inject(method = "getModeName", at = @At("HEAD"), cancellable = true)
    private void tensuraRebalanced$controlName(ManasSkillInstance instance, int mode,
            CallbackInfoReturnable<Component> cir) {
        // Only mode 2 is renamed, to the Body Double skill's mode 1 name; for modes 0 and 1 the
        // original method still supplies the name.
        if (mode == 2) {
            cir.setReturnValue(ExtraSkills.BODY_DOUBLE.get().getModeName(instance, 1));
        }
    }

    @Inject(method = "onPressed", at = @At("HEAD"), cancellable = true)
    private void tensuraRebalanced$bodyDoubleControl(ManasSkillInstance instance, LivingEntity entity, int slot,
            int mode, CallbackInfo ci) {
        // Modes 0 and 1 fall through to the original onPressed unchanged.
        if (mode != 2) {
            return;
        }

        // The press is passed on to Body Double as its mode 1 only for players on the server side;
        // on the client nothing is forwarded.
        if (entity instanceof Player && !entity.level().isClientSide()) {
            ExtraSkills.BODY_DOUBLE.get().onPressed(instance, entity, slot, 1);
        }

        // Mode 2 is cancelled on every side, so the original onPressed never handles it.
        ci.cancel();
    }

    /**
     * This hook cannot cancel, so the original onTick still runs after the Body Double upkeep.
     */
    @Inject(method = "onTick", at = @At("HEAD"))
    private void tensuraRebalanced$bodyDoubleControlUpkeep(ManasSkillInstance instance, LivingEntity entity,
            CallbackInfo ci) {
        // Body Double's tick runs on this skill instance only on the server and only while Body
        // Double's own canTick allows it.
        if (!entity.level().isClientSide()
                && ExtraSkills.BODY_DOUBLE.get().canTick(instance, entity)) {
            ExtraSkills.BODY_DOUBLE.get().onTick(instance, entity);
        }
    }

    /**
     * Wraps Body Double's summonClone call inside summonTail.
     */
    @WrapOperation(
            method = "summonTail",
            at = @At(
                    value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/ability/skill/extra/BodyDoubleSkill;summonClone(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/level/Level;DDLio/github/manasmods/tensura/entity/human/CloneEntity$CopySkill;Lnet/minecraft/world/phys/Vec3;)Lio/github/manasmods/tensura/entity/human/CloneEntity;"
            )
    )
    private CloneEntity tensuraRebalanced$captureTailShare(ManasSkillInstance instance, LivingEntity owner, Level level,
            double maxMagicules, double magicules, CloneEntity.CopySkill copySkill, Vec3 rootPos,
            Operation<CloneEntity> operation,
            @Share("tailEnergy") LocalRef<BeastTailEnergy> energy) {
        // The energy is read before the clone is summoned and kept in the shared slot, where the
        // split hook below picks it up within the same summonTail call.
        energy.set(BeastTailEnergy.read(owner));
        CloneEntity clone = operation.call(instance, owner, level, maxMagicules, magicules, copySkill, rootPos);
        // The clone is returned only if the server level resolves its UUID to this exact instance;
        // a null clone, a client level or an entity the server does not track all hand null back
        // to summonTail.
        return clone != null && level instanceof ServerLevel server
                && server.getEntity(clone.getUUID()) == clone
                ? clone
                : null;
    }

    /**
     * Runs just before summonTail syncs the EP capability, so the split is already in place when
     * that sync runs.
     */
    @Inject(
            method = "summonTail",
            at = @At(
                    value = "INVOKE",
                    target = "Lio/github/hvnbael/legacytensura/capability/ep/TensuraEPCapability;sync(Lnet/minecraft/world/entity/LivingEntity;)V"
            )
    )
    private void tensuraRebalanced$splitTailEnergy(ManasSkillInstance instance, Player player,
            CallbackInfo ci, @Local CloneEntity clone,
            @Share("tailEnergy") LocalRef<BeastTailEnergy> energy) {
        // Uses the energy captured by the summon wrapper above; this depends on that wrapper
        // having run earlier in the same summonTail call.
        energy.get().split(player, clone);

        // Removing this tag is what marks the tail as no longer being an alternative parallel
        // clone.
        clone.getPersistentData().remove("alternative_parallel_clone");
    }

    /**
     * Replaces the hurt call that recallTails makes on each tail; the original hurt is never
     * invoked.
     */
    @WrapOperation(
            method = "recallTails",
            at = @At(
                    value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/entity/human/CloneEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"
            )
    )
    private boolean tensuraRebalanced$reuniteTail(CloneEntity clone, DamageSource source, float amount,
            Operation<Boolean> operation,
            @Local(argsOnly = true) Player player) {
        // Dead tails and tails flagged as rebellious are left where they are, and false is
        // reported for them.
        if (!clone.isAlive() || clone.getPersistentData().getBoolean("trnightmare_beast_rebellious")) {
            return false;
        }

        // A living, loyal tail gives its energy back to the player through reunite instead of
        // taking damage.
        BeastTailEnergy.reunite(player, clone);
        return true;
    }

    /**
     * Raises the getMaxEP result that onTick works with by the EP reserved in each living tail.
     * For example, a maximum of 1000 with two living tails reserving 200 each gives 1400.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @ModifyExpressionValue(
            method = "onTick",
            at = @At(
                    value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/EnergyHelper;getMaxEP(Lnet/minecraft/world/entity/LivingEntity;)D"
            )
    )
    private double tensuraRebalanced$includeSplitEpInRebellionThreshold(double maximumEp,
            @Local Player player) {
        // The double cast through the raw List lets the returned list be looped over as
        // CloneEntity, so any element that is not a CloneEntity would throw ClassCastException
        // here.
        for (CloneEntity tail : (List<CloneEntity>) (List) BeastUnificationSkill.listBeastClones(player)) {
            // Dead tails add nothing, so their reserve no longer counts toward the maximum.
            if (tail.isAlive()) {
                maximumEp += BeastTailEnergy.reservedEP(tail);
            }
        }
        return maximumEp;
    }
}
