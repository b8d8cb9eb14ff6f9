// Stand-in for TR Nightmare's Susanoo (ability.* layout): the Minus Break counter cuts the
// attacker's max health by the damage it dealt, and True Chaotic Fate cuts the fated target's; both
// cuts are permanent modifiers.
package com.github.hvnbael.trnightmare.ability.skill.ultimate;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class SusanooSkill extends Skill {
    public static final ResourceLocation SUSANOO = ResourceLocation.fromNamespaceAndPath("trnightmare", "susanoo");
    private static final ResourceLocation MINUS_BREAK = ResourceLocation.fromNamespaceAndPath("trnightmare", "minus_break");

    public SusanooSkill() {
        super(SkillType.ULTIMATE);
    }

    public boolean minusBreakCounter(ManasSkillInstance instance, LivingEntity entity, DamageSource source, Changeable<Float> amount) {
        if (!(source.getEntity() instanceof LivingEntity attacker) || attacker == entity) return false;
        AttributeInstance health = attacker.getAttribute(Attributes.MAX_HEALTH);
        health.removeModifier(MINUS_BREAK);
        health.addPermanentModifier(new AttributeModifier(MINUS_BREAK, -amount.get(), AttributeModifier.Operation.ADD_VALUE));
        return true;
    }

    public void applyTrueChaoticFate(ManasSkillInstance instance, LivingEntity entity, LivingEntity target, float amount) {
        AttributeInstance health = target.getAttribute(Attributes.MAX_HEALTH);
        health.removeModifier(SUSANOO);
        health.addPermanentModifier(new AttributeModifier(SUSANOO, -amount, AttributeModifier.Operation.ADD_VALUE));
    }
}
