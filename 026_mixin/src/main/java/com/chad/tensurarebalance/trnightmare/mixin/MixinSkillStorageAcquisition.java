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

@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.util.SkillStorageHelper", remap = false)
public abstract class MixinSkillStorageAcquisition {

    // Skill storage must not overwrite a skill the player already owns.
    @Inject(method = { "createFromStorage", "duplicateSkill" }, at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$preserveOwned(ServerPlayer player, ManasSkillInstance sourceInstance, ResourceLocation targetId, CallbackInfoReturnable<Boolean> cir) {
        // Only the skill_storage source is affected; every other source runs the original method
        // unchanged.
        if (!sourceInstance.getSkillId().toString().equals("trnightmare:skill_storage")) {
            return;
        }
        if (SkillAPI.getSkillsFrom(player).getSkill(targetId).isPresent()) {
            // Setting a return value cancels the method at its head, so it returns false and the
            // owned skill is left untouched.
            cir.setReturnValue(false);
        }
    }

    // Skills acquired through skill storage keep their learning cost and requirements.
    @WrapOperation(method = { "createFromStorage", "duplicateSkill" }, at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/ability/SkillHelper;learnSkill(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)Z"), remap = false)
    private static boolean tensuraRebalanced$chargeAcquisition(LivingEntity entity, ManasSkillInstance targetInstance, int skillSlot, Operation<Boolean> original,
                                                                @Local(argsOnly = true) ManasSkillInstance sourceInstance) {
        if (!sourceInstance.getSkillId().toString().equals("trnightmare:skill_storage")) {
            return original.call(entity, targetInstance, skillSlot);
        }

        // The no-cost flags are cleared before learning, so the learned skill is charged normally.
        targetInstance.getOrCreateTag().remove("NoMagiculeCost");
        targetInstance.getOrCreateTag().remove("NoSoulEnergyCost");
        // Skills that are not a TensuraSkill skip the requirement check. A failed check returns
        // false without calling learnSkill.
        if (targetInstance.getSkill() instanceof TensuraSkill skill && !skill.canLearnSkill(targetInstance, entity)) {
            return false;
        }
        return original.call(entity, targetInstance, skillSlot);
    }
}
