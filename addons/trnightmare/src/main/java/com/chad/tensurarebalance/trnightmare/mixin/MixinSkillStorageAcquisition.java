package com.chad.tensurarebalance.trnightmare.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Two checks on acquiring skills through Trnightmare's Skill Storage
 * ({@code createFromStorage} and {@code duplicateSkill}):
 *
 * <ol>
 *   <li>A skill the player already owns is refused.</li>
 *   <li>The grant goes through {@code SkillHelper.learnSkill}; before it, the free-cost
 *       flags are cleared and a TensuraSkill the learner can't learn
 *       ({@code canLearnSkill}) is refused.</li>
 * </ol>
 */
@Pseudo
@Mixin(targets = {"com.github.hvnbael.trnightmare.ability.skill.extra.SkillStorageHelper",
        "com.github.hvnbael.trnightmare.util.SkillStorageHelper"}, remap = false)
public abstract class MixinSkillStorageAcquisition {

    /**
     * One handler covers both methods, so each must take (ServerPlayer, ManasSkillInstance,
     * ResourceLocation) and return boolean.
     */
    @Inject(method = { "createFromStorage", "duplicateSkill" }, at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$preserveOwned(ServerPlayer player, ManasSkillInstance storage,
                                                        ResourceLocation id, CallbackInfoReturnable<Boolean> cir) {
        // Only acts when the calling instance is Skill Storage itself; any other instance leaves the
        // method untouched.
        if (!storage.getSkillId().toString().equals("trnightmare:skill_storage")) return;
        // Runs before anything is learned. Setting false cancels the whole method, so an owned
        // skill is never granted again.
        if (SkillAPI.getSkillsFrom(player).getSkill(id).isPresent()) {
            cir.setReturnValue(false); // already owns this skill
        }
    }

    @WrapOperation(method = { "createFromStorage", "duplicateSkill" },
            at = @At(value = "INVOKE",
                     target = "Lio/github/manasmods/tensura/ability/SkillHelper;learnSkill(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)Z"),
            remap = false)
    private static boolean tensuraRebalanced$chargeAcquisition(LivingEntity learner, ManasSkillInstance skillInstance, int level,
                                                               Operation<Boolean> original,
                                                               @Local(argsOnly = true) ManasSkillInstance storage) {
        // Same gate as the HEAD check. Other instances reach learnSkill unmodified, with any
        // free-cost flags kept.
        if (!storage.getSkillId().toString().equals("trnightmare:skill_storage")) {
            return original.call(learner, skillInstance, level);
        }

        // the acquired skill pays its normal costs
        skillInstance.getOrCreateTag().remove("NoMagiculeCost");
        // The flags are cleared before the learnability check, so they are gone even when the
        // grant is then refused.
        skillInstance.getOrCreateTag().remove("NoSoulEnergyCost");

        // Only Tensura skills the learner can't legitimately learn are rejected.
        if (skillInstance.getSkill() instanceof TensuraSkill tensuraSkill
                && !tensuraSkill.canLearnSkill(skillInstance, learner)) {
            // Refused without calling learnSkill; the caller gets false, as for a failed learn.
            return false;
        }
        // Skills that aren't TensuraSkill skip canLearnSkill and go straight to learnSkill.
        return original.call(learner, skillInstance, level);
    }
}
