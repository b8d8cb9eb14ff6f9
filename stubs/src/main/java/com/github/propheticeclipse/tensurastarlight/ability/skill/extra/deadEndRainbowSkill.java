// Stand-in for TR Starlight's Dead End Rainbow: each hit adds its damage to the target's loss of max
// spiritual health, one permanent modifier that every hit replaces.
package com.github.propheticeclipse.tensurastarlight.ability.skill.extra;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class deadEndRainbowSkill extends Skill {
    private static final ResourceLocation LOSS = ResourceLocation.fromNamespaceAndPath("tensurastarlight", "dead_end_rainbow");

    public deadEndRainbowSkill() {
        super(SkillType.EXTRA);
    }

    public boolean onDamageEntity(ManasSkillInstance instance, LivingEntity entity, LivingEntity target, DamageSource source, Changeable<Float> amount) {
        AttributeInstance spirit = target.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
        AttributeModifier previous = spirit.getModifier(LOSS);
        double loss = (previous == null ? 0.0 : -previous.amount()) + amount.get();
        spirit.addOrReplacePermanentModifier(new AttributeModifier(LOSS, -loss, AttributeModifier.Operation.ADD_VALUE));
        return true;
    }
}
