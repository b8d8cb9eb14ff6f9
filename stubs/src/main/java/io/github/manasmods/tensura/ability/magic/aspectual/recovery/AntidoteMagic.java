// Stand-in for Tensura's Antidote magic: a completed cast cures the aimed target, or the caster when
// nothing is aimed at, of its effects; it starts no cooldown of its own.
package io.github.manasmods.tensura.ability.magic.aspectual.recovery;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.Magic;
import io.github.manasmods.tensura.config.ability.magic.AspectualMagicConfig;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.world.entity.LivingEntity;

public class AntidoteMagic extends Magic {
    private static final AspectualMagicConfig.Antidote CONFIG = new AspectualMagicConfig.Antidote();

    @Override
    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int chargeTime, int maxUseTime, int hand) {
        if (chargeTime < getCastingTime(instance, entity)) return;
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(entity, CONFIG.range, false);
        if (target == null) target = entity;
        if (canActivateAntidote(instance, entity, target)) target.removeAllEffects();
    }

    /** There is something to cure. */
    private boolean canActivateAntidote(ManasSkillInstance instance, LivingEntity entity, LivingEntity target) {
        return !target.getActiveEffects().isEmpty();
    }
}
