package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.DefenceConfig;
import com.chad.tensurarebalanced.defence.AwakeningScope;
import com.chad.tensurarebalanced.defence.NullificationFormAccess;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks the resist form's {@code evolveToNullification}. Only evolutions inside an
 * {@link AwakeningScope} are affected.
 *
 * <p><b>N2</b> — configured resistances are not evolved during an awakening.
 *
 * <p><b>D1</b> — a Nullification form the entity does not hold yet is recorded in the awakening scope.
 */
@Mixin(value = ResistSkill.class, remap = false)
public abstract class MixinResistSkillEvolve implements NullificationFormAccess {

    /**
     * This shadows ResistSkill's own getNullificationForm. It may return null; the evolve hook
     * checks for that.
     */
    @Shadow protected abstract ManasSkill getNullificationForm();

    /** Exposes the skill's Nullification form. */
    @Override
    public ManasSkill tensuraRebalanced$nullificationForm() {
        return getNullificationForm();
    }

    /**
     * Outside an awakening, or with neither N2 nor D1 applying, the evolution runs unchanged.
     */
    @Inject(method = "evolveToNullification(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$filterAwakeningConversion(ManasSkillInstance instance, LivingEntity entity,
                                                             CallbackInfo ci) {
        // The awakening check comes first, so N2 and D1 settings have no effect on evolutions
        // outside a scope.
        if (!AwakeningScope.isAwakening(entity)) return;                          // not a scoped awakening
        // N2: skipped resistances do not evolve
        if (DefenceConfig.n2Enabled
                && DefenceConfig.n2Skipped.contains(instance.getSkillId().toString())) {
            // Cancelling skips the evolution entirely. D1 recording is never reached for a skipped
            // resistance.
            ci.cancel();
            return;
        }
        if (!DefenceConfig.isD1Active()) return;                                  // D1 inactive
        // Unlearned and temporary skills are not recorded, but their evolution still runs.
        if (instance.getMastery() < 0.0 || instance.isTemporarySkill()) return;
        ManasSkill nullForm = getNullificationForm();
        if (nullForm == null) return;
        // Only a Nullification form the entity does not yet hold is recorded, so re-evolving adds
        // nothing.
        if (SkillAPI.getSkillsFrom(entity).getSkill(nullForm).isPresent()) return; // already held
        // The evolution is not cancelled. It proceeds after the form is recorded.
        AwakeningScope.recordGranted(entity, nullForm);
    }
}
