/*
 * Adds two limits to Degenerate's onPressed by wrapping single call sites in it. The target's
 * spirituality check is narrowed so that bosses and targets that fail the EP comparison are
 * refused. The plundering tag check is widened so that unique and ultimate skills also count as
 * blocked. Each hook returns the upstream answer when its config switch is off.
 */
package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.config.SkillFixesConfig;
import com.chad.tensurarebalanced.config.skillfixes.TensuraMiscSection;
import com.chad.tensurarebalanced.gates.GateHelper;
import com.chad.tensurarebalanced.gates.StagnatorGate;
import com.chad.tensurarebalanced.skillfixes.bosses.BossRegenCap;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.unique.DegenerateSkill;
import io.github.manasmods.tensura.data.TensuraSkillTags;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = DegenerateSkill.class, remap = false)
public abstract class MixinDegenerateSynthesise {
    /**
     * Because require and allow are both 1, the mixin fails to apply unless exactly one
     * isSpiritual call in onPressed matches.
     */
    @WrapOperation(method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V", at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/race/RaceUtils;isSpiritual(Lnet/minecraft/world/entity/LivingEntity;)Z"), require = 1, allow = 1)
    private boolean tensuraRebalanced$synthesiseGate(LivingEntity target, Operation<Boolean> isSpiritual, @Local(argsOnly = true) LivingEntity user) {
        boolean upstream = isSpiritual.call(target);
        // Only a target that the original already accepts is gated further. A non-spiritual
        // target, or a disabled gate, gets the upstream result unchanged.
        if (!upstream || !SkillFixesConfig.get(TensuraMiscSection.SYNTHESISE_GATE, true)) return upstream;
        double ratio = SkillFixesConfig.get(TensuraMiscSection.SYNTHESISE_EP_RATIO, 1.0);
        // On refusal the user is notified through GateHelper.refuse and the check returns false,
        // so onPressed continues as if the target were not spiritual.
        if (StagnatorGate.isBoss(target) || BossRegenCap.isSentientBoss(target) || !GateHelper.targetWithinEp(user, target, ratio)) {
            GateHelper.refuse(user);
            return false;
        }
        return true;
    }

    @WrapOperation(method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V", at = @At(value = "INVOKE", target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;is(Lnet/minecraft/tags/TagKey;)Z", ordinal = 0), require = 1, allow = 1)
    private boolean tensuraRebalanced$noUniques(ManasSkillInstance synthesiseSkill, TagKey<?> tag, Operation<Boolean> is) {
        boolean upstream = is.call(synthesiseSkill, tag);
        // The tag is compared by reference, so only the NO_PLUNDERING constant triggers the
        // widening. A skill that already has the tag keeps its true result.
        if (upstream || tag != TensuraSkillTags.NO_PLUNDERING || !SkillFixesConfig.get(TensuraMiscSection.SYNTHESISE_NO_UNIQUES, true)) return upstream;
        Object skill = synthesiseSkill.getSkill();
        // Returning true treats the skill as if it carried NO_PLUNDERING. The type check comes
        // first, and tag membership is the fallback.
        if (skill instanceof Skill base
                && (base.getType() == Skill.SkillType.UNIQUE || base.getType() == Skill.SkillType.ULTIMATE)) {
            return true;
        }
        return synthesiseSkill.is(TensuraSkillTags.UNIQUE_SKILLS)
                || synthesiseSkill.is(TensuraSkillTags.ULTIMATE_SKILLS);
    }
}
