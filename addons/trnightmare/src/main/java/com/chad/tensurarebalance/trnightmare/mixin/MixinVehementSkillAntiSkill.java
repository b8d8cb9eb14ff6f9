/*
 * Tightens Vehement's nullification bypass. The bypass now also needs the damage source's offence
 * not to be suppressed by the anti-skill rules. If the wrapped call cannot be found, require = 0
 * lets loading continue without the change.
 */
package com.chad.tensurarebalance.trnightmare.mixin;

import com.chad.tensurarebalanced.antiskill.AntiSkillRules;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.ability.skill.ultimate.VehementSkill", remap = false)
public abstract class MixinVehementSkillAntiSkill {

    @WrapOperation(method = "isNullificationBypass(Lnet/minecraft/world/damagesource/DamageSource;)Z",
            at = @At(value = "INVOKE",
                     target = "Lcom/github/hvnbael/trnightmare/compat/tensura/TensuraSkillCompat;isSkillInSlot(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkill;)Z"),
            remap = false, require = 0)
    private boolean tensuraRebalanced$vehementNeedsTouch(LivingEntity entity, ManasSkill skill,
            Operation<Boolean> original, DamageSource damageSource) {
        // Short-circuits, so offenceSuppressed is only consulted when the skill is actually in a
        // slot.
        return original.call(entity, skill) && !AntiSkillRules.offenceSuppressed(damageSource);
    }
}
