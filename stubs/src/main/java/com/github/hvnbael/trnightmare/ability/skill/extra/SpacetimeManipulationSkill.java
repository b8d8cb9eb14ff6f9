// Stand-in for TR Nightmare's Spacetime Manipulation: on, it boosts Space damage (and, mastered,
// degrades Space resistance); pressed it fires a warp shot, held it raises a fault field, its held
// attributes open a dimension ray, and it bends away half of each hit. Learned with Spatial
// Domination; its portals cost a magicule a block.
package com.github.hvnbael.trnightmare.ability.skill.extra;

import com.github.hvnbael.trnightmare.config.ability.skill.NightmareExtraSkillConfig;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.subclass.ISpatialMovement;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.attribute.TensuraGlobalAttributeIds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public class SpacetimeManipulationSkill extends Skill implements ISpatialMovement {
    public static final NightmareExtraSkillConfig.SpacetimeManipulation CONFIG = new NightmareExtraSkillConfig.SpacetimeManipulation();
    private static final ResourceLocation SPATIAL_DOMINATION = ResourceLocation.fromNamespaceAndPath("tensura", "spatial_domination");

    public SpacetimeManipulationSkill() {
        super(SkillType.EXTRA);
    }

    @Override
    public boolean checkAcquiringRequirement(Player player, double newEP) {
        return SkillAPI.getSkillsFrom(player).getSkill(SPATIAL_DOMINATION).isPresent();
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        modifier(entity, TensuraAttributes.WARP_SHOT, "spacetime_warp_shot", 1.0, AttributeModifier.Operation.ADD_VALUE);
    }

    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int ticksHeld, int mode) {
        modifier(entity, Attributes.MOVEMENT_SPEED, "spacetime_fault_field", -0.5, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        return true;
    }

    /** Nothing runs each tick; the skill's effects come with its uses. */
    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
    }

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        entity.getAttribute(TensuraAttributes.SPACE_BOOST).addOrUpdateTransientModifier(new AttributeModifier(
                TensuraGlobalAttributeIds.ELEMENTAL_BOOST, CONFIG.spacetimeInflictionBoost - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        if (instance.isMastered(entity)) entity.getAttribute(TensuraAttributes.SPACE_RESIST_DEGRADATION).addOrUpdateTransientModifier(
                new AttributeModifier(TensuraGlobalAttributeIds.DOMINATION_DEGRADATION, 1.0, AttributeModifier.Operation.ADD_VALUE));
    }

    public void addHeldAttributeModifiers(ManasSkillInstance instance, LivingEntity entity, int held) {
        modifier(entity, Attributes.MOVEMENT_SPEED, "spacetime_dimension_ray", 0.5, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    public boolean onTakenDamage(ManasSkillInstance instance, LivingEntity entity, DamageSource source, Changeable<Float> damage) {
        damage.set(damage.get() / 2.0F);
        return true;
    }

    @Override
    public boolean canWarp(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }

    @Override
    public boolean canPortal(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }

    @Override
    public double getPortalCost(double distance) {
        return distance;
    }

    private static void modifier(LivingEntity entity, Holder<Attribute> attribute, String id, double amount, AttributeModifier.Operation operation) {
        entity.getAttribute(attribute).addOrUpdateTransientModifier(new AttributeModifier(
                ResourceLocation.fromNamespaceAndPath("trnightmare", id), amount, operation));
    }
}
