// Stand-in for Tensura's Healing Rain magic: a completed cast starts no cooldown of its own.
package io.github.manasmods.tensura.ability.magic.aspectual.recovery;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.Magic;

import net.minecraft.world.entity.LivingEntity;

public class HealingRainMagic extends Magic {
    @Override
    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int chargeTime, int maxUseTime, int hand) {
        super.onRelease(instance, entity, chargeTime, maxUseTime, hand);
    }
}
