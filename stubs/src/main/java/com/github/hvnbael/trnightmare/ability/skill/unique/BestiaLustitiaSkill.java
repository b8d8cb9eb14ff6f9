// Stand-in for TR Nightmare's Bestia Lustitia: its passive bonuses are one modifier per attribute.
package com.github.hvnbael.trnightmare.ability.skill.unique;

import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class BestiaLustitiaSkill extends Skill {
    private static final ResourceLocation BONUS = ResourceLocation.fromNamespaceAndPath("trnightmare", "bestia_lustitia");

    public BestiaLustitiaSkill() {
        super(SkillType.UNIQUE);
    }

    public static void setModifier(LivingEntity entity, Holder<Attribute> attribute, double value) {
        entity.getAttribute(attribute).addOrUpdateTransientModifier(new AttributeModifier(BONUS, value, AttributeModifier.Operation.ADD_VALUE));
    }
}
