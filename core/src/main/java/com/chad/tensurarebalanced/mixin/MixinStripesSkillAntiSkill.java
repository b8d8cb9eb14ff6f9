/*
 * Adds the same offence-suppression gate to Stripes' null check. The active-preset check still has
 * to pass first, and the Anti-Skill rules then get a chance to veto it based on the damage source.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.antiskill.AntiSkillRules;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import io.github.manasmods.tensura.storage.ability.IAbility;

import net.minecraft.world.damagesource.DamageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * The same Anti-Skill gate for Stripes' null check: the active-preset check only passes when the
 * damage source's offence is not suppressed.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.uniques.StripesSkill", remap = false)
public abstract class MixinStripesSkillAntiSkill {

    /**
     * Because require is 0, a Stripes class without this call simply gets no wrapper. The mod does
     * not fail to load.
     */
    @WrapOperation(
            method = "checkForNull(Lio/github/manasmods/tensura/damage/TensuraDamageSource;)Z",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/storage/ability/IAbility;"
                            + "isAbilityInActivePreset(Lio/github/manasmods/manascore/skill/api/ManasSkill;)Z"),
            remap = false,
            require = 0)
    private boolean tensuraRebalanced$stripesNeedsTouch(IAbility ability, ManasSkill skill,
            Operation<Boolean> original, TensuraDamageSource source) {
        // If the skill is not in the active preset, false is returned as before, and the rules are
        // never consulted.
        if (!original.call(ability, skill)) {
            return false;
        }
        // A source that is not a vanilla DamageSource cannot be given to the rules, so it passes
        // as the preset check said; otherwise the check passes only when the offence is not
        // suppressed.
        return !(source instanceof DamageSource damage) || !AntiSkillRules.offenceSuppressed(damage);
    }
}
