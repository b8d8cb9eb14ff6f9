// Stand-in for Mysticism's Cultivator: switched on, it raises its user's magicule gain.
package io.github.Memoires.mysticism.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class CultivatorSkill extends Skill {
    public CultivatorSkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        entity.getAttribute(TensuraAttributes.MAGICULE_GAIN).addTransientModifier(new AttributeModifier(
                ResourceLocation.fromNamespaceAndPath("mysticism", "cultivator"), 20.0, AttributeModifier.Operation.ADD_VALUE));
    }
}
