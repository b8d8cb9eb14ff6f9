package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.config.SkillFixesConfig;
import com.chad.tensurarebalanced.config.skillfixes.TensuraCostsSection;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.Magic;
import io.github.manasmods.tensura.ability.magic.aspectual.recovery.AntidoteMagic;
import io.github.manasmods.tensura.config.ability.magic.AspectualMagicConfig;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.ModList;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Antidote Magic: a fully charged cast that could act on its target puts the magic on a
 * configurable cooldown. Skipped when Tensura Bugfixes is loaded.
 */
@Mixin(value = AntidoteMagic.class, remap = false)
public abstract class MixinAntidoteMagicCharge {

    /**
     * Same config the release uses, so the range below matches the release's own target search.
     */
    @Shadow @Final private static AspectualMagicConfig.Antidote CONFIG;

    @Shadow
    private boolean canActivateAntidote(ManasSkillInstance skill, LivingEntity caster,
                                        LivingEntity target) {
        // Never runs; the mixin supplies the real method body.
        throw new AssertionError("mixin shadow");
    }

    /**
     * Wraps the release: on the server, with a full charge, the target's validity is checked
     * before the original release runs, and the cooldown is applied afterwards.
     */
    @WrapMethod(method = "onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;III)V", remap = false)
    private void tensuraRebalanced$chargeOnCure(ManasSkillInstance skill, LivingEntity caster,
                                                int heldTicks, int maxUseTime, int hand,
                                                Operation<Void> original) {
        // Client side, a loaded Tensura Bugfixes, or a release short of the casting time all take
        // the plain release at the bottom with no cooldown.
        if (!caster.level().isClientSide()
                && !ModList.get().isLoaded("tensura_bugfixes")
                && heldTicks >= ((Magic) (Object) this).getCastingTime(skill, caster)) {
            // Same target choice as the release: the looked-at entity, else the caster.
            LivingEntity picked = ObjectSelectionHelper.getTargetingEntity(
                    caster, CONFIG.range, false);
            LivingEntity target = picked != null ? picked : caster;
            // Checked before the release, so the result reflects the target as it was when the
            // cast landed, not after the release has acted on it.
            boolean valid = canActivateAntidote(skill, caster, target);
            original.call(skill, caster, heldTicks, maxUseTime, hand);

            // Falls back to 3 when no value is read; zero or less disables the cooldown.
            int cooldownTicks = SkillFixesConfig.get(TensuraCostsSection.ANTIDOTE_COOLDOWN, 3);
            // A cooldown already running is left as is and never overwritten by this one.
            if (valid && cooldownTicks > 0 && !skill.onCoolDown(hand)) {
                skill.setCoolDown(cooldownTicks, hand);
            }
            return;
        }
        original.call(skill, caster, heldTicks, maxUseTime, hand);
    }
}
