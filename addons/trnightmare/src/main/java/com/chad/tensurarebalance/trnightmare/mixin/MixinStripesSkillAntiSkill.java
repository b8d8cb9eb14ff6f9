package com.chad.tensurarebalance.trnightmare.mixin;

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
 * Stripes' {@code checkForNull} nullifies an attack when the skill is in the active preset. This additionally
 * withholds the nullify when the damage source's offence is suppressed by the anti-skill rules.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.ability.skill.unique.StripesSkill", remap = false)
public abstract class MixinStripesSkillAntiSkill {

    /**
     * require = 0: if the preset call isn't found, the mixin applies and checkForNull is
     * unchanged. The source is taken from the target method's own argument. It is cast through
     * Object for the DamageSource test. A source that isn't a DamageSource at runtime skips the
     * anti-skill check and is nullified as before.
     */
    @WrapOperation(method = "checkForNull(Lio/github/manasmods/tensura/damage/TensuraDamageSource;)Z",
                   at = @At(value = "INVOKE",
                            target = "Lio/github/manasmods/tensura/storage/ability/IAbility;isAbilityInActivePreset(Lio/github/manasmods/manascore/skill/api/ManasSkill;)Z"),
                   remap = false,
                   require = 0)
    private boolean tensuraRebalanced$stripesNeedsTouch(IAbility ability, ManasSkill skill,
                                                        Operation<Boolean> presetCheck, TensuraDamageSource source) {
        // The skill must still be in the active preset for the nullify at all.
        if (!presetCheck.call(ability, skill)) return false;
        // Otherwise nullify unless the source's offence is suppressed.
        return !((Object) source instanceof DamageSource vanilla)
                || !AntiSkillRules.offenceSuppressed(vanilla);
    }
}
