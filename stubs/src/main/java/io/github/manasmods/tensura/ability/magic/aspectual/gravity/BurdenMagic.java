// Stand-in for Tensura's Burden: a completed cast is a use of the spell.
package io.github.manasmods.tensura.ability.magic.aspectual.gravity;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.Magic;

import net.minecraft.world.entity.LivingEntity;

public class BurdenMagic extends Magic {
    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int keyNumber, int mode) {
        if (heldTicks >= getCastingTime(instance, entity)) instance.addMasteryPoint(entity);
    }
}
