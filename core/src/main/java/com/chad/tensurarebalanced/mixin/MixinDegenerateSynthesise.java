package com.chad.tensurarebalanced.mixin;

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

/**
 * Gates Degenerate's Synthesise (config-gated through {@link SkillFixesConfig}).
 *
 * <ul>
 *   <li>Target gate: a spiritual target is only accepted when it is not a
 *       boss or sentient boss and lies within the configured EP ratio of
 *       the user; otherwise the user is refused.</li>
 *   <li>No-uniques: UNIQUE and ULTIMATE skills of the target are treated
 *       as {@code NO_PLUNDERING}.</li>
 * </ul>
 */
@Mixin(value = DegenerateSkill.class, remap = false)
public abstract class MixinDegenerateSynthesise {

    /**
     * This hooks the isSpiritual check, so returning false makes onPressed treat the target as not
     * spiritual and skip Synthesise for it.
     */
    @WrapOperation(
            method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/race/RaceUtils;isSpiritual(Lnet/minecraft/world/entity/LivingEntity;)Z"),
            require = 1, allow = 1, remap = false)
    private boolean tensuraRebalanced$synthesiseGate(LivingEntity target, Operation<Boolean> original,
                                                     @Local(argsOnly = true) LivingEntity user) {
        // The original check runs first, so a non-spiritual target is rejected without reading
        // config and without refusing the user.
        boolean vanilla = original.call(target);
        if (!vanilla) {
            return false;
        }
        // With the gate switched off, the original true result stands.
        if (!SkillFixesConfig.get(TensuraMiscSection.SYNTHESISE_GATE, true)) {
            return true;
        }
        double epRatio = SkillFixesConfig.get(TensuraMiscSection.SYNTHESISE_EP_RATIO, 1.0);
        // The target must pass all three checks. It must not be a boss, not a sentient boss, and
        // within epRatio (default 1.0) of the user's EP.
        boolean eligible = !StagnatorGate.isBoss(target)
                && !BossRegenCap.isSentientBoss(target)
                && GateHelper.targetWithinEp(user, target, epRatio);
        if (!eligible) {
            // refuse is only reached for spiritual targets that fail the gate.
            GateHelper.refuse(user);
            return false;
        }
        return true;
    }

    /**
     * Treats the target's UNIQUE and ULTIMATE skills as
     * {@code NO_PLUNDERING} at the first tag check, so Synthesise skips them.
     */
    @WrapOperation(
            method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;is(Lnet/minecraft/tags/TagKey;)Z",
                    ordinal = 0),
            require = 1, allow = 1, remap = false)
    private boolean tensuraRebalanced$noUniques(
            ManasSkillInstance targetSkill, TagKey<?> tag,
            Operation<Boolean> original) {
        // Only the first is() call is wrapped. A true result and any tag other than NO_PLUNDERING
        // pass through unchanged, as does everything while the option is off.
        boolean vanilla = original.call(targetSkill, tag);
        if (vanilla || tag != TensuraSkillTags.NO_PLUNDERING
                || !SkillFixesConfig.get(TensuraMiscSection.SYNTHESISE_NO_UNIQUES, true)) {
            return vanilla;
        }
        if (targetSkill.getSkill() instanceof Skill tensuraSkill
                && (tensuraSkill.getType() == Skill.SkillType.UNIQUE
                || tensuraSkill.getType() == Skill.SkillType.ULTIMATE)) {
            return true;
        }
        // Fallback for skill wrappers without the tensura type hook.
        return targetSkill.is(TensuraSkillTags.UNIQUE_SKILLS)
                || targetSkill.is(TensuraSkillTags.ULTIMATE_SKILLS);
    }
}
