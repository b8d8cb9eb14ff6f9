// Stand-in for Tensura's Antidote: a completed cast cures the looked-at target, else the caster.
package io.github.manasmods.tensura.ability.magic.aspectual.recovery;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.Magic;
import io.github.manasmods.tensura.config.ability.magic.AspectualMagicConfig;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.world.entity.LivingEntity;

public class AntidoteMagic extends Magic {
    private static final AspectualMagicConfig.Antidote CONFIG = new AspectualMagicConfig.Antidote();

    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int keyNumber, int mode) {
        if (heldTicks < getCastingTime(instance, entity)) return;
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(entity, CONFIG.range, false);
        if (target == null) target = entity;
        if (!canActivateAntidote(instance, entity, target)) return;
        target.removeAllEffects();
        instance.addMasteryPoint(entity);
    }

    /** Only a target with an effect to cure. */
    private boolean canActivateAntidote(ManasSkillInstance instance, LivingEntity entity, LivingEntity target) {
        return !target.getActiveEffects().isEmpty();
    }
}
