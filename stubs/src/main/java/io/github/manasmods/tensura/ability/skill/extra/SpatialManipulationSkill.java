// Stand-in for Tensura's Spatial Manipulation: a press switches Warp Shot on or off.
package io.github.manasmods.tensura.ability.skill.extra;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class SpatialManipulationSkill extends Skill {
    private static final ResourceLocation WARP_SHOT = ResourceLocation.fromNamespaceAndPath("tensura", "spatial_manipulation");

    public SpatialManipulationSkill() {
        super(SkillType.EXTRA);
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        AttributeInstance warpShot = entity.getAttribute(TensuraAttributes.WARP_SHOT);
        if (warpShot.hasModifier(WARP_SHOT)) warpShot.removeModifier(WARP_SHOT);
        else warpShot.addTransientModifier(new AttributeModifier(WARP_SHOT, 1.0D, AttributeModifier.Operation.ADD_VALUE));
    }
}
