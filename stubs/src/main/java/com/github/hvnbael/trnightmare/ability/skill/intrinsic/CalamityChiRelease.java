// Stand-in for TR Nightmare's Calamity Chi Release (ability.* layout): an attack bonus of one point
// per 1000 aura held.
package com.github.hvnbael.trnightmare.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class CalamityChiRelease {
    private static final ResourceLocation BOOST = ResourceLocation.fromNamespaceAndPath("trnightmare", "calamity_chi");

    public void applyAuraAttackBoost(LivingEntity entity, ManasSkillInstance instance) {
        AttributeInstance attack = entity.getAttribute(Attributes.ATTACK_DAMAGE);
        attack.removeModifier(BOOST);
        attack.addTransientModifier(new AttributeModifier(BOOST, TensuraStorages.getExistenceFrom(entity).getAura() / 1000.0,
                AttributeModifier.Operation.ADD_VALUE));
    }
}
