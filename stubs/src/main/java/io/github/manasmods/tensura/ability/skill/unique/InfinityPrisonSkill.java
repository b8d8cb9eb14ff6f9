// Stand-in for Tensura's Infinity Prison: imprisons the entity in sight for a magicule cost.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class InfinityPrisonSkill extends Skill {
    public InfinityPrisonSkill() {
        super(SkillType.UNIQUE);
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(entity, 10.0, false);
        if (target == null) return;
        if (EnergyHelper.isOutOfEnergy(entity, 50.0, 0.0)) return;
        target.addEffect(new MobEffectInstance(TensuraMobEffects.INFINITE_IMPRISONMENT, 600, 0));
    }
}
