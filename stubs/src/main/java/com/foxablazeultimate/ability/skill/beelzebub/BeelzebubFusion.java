// Stand-in for Foxablaze Ultimate's Beelzebub fusion: the fused ultimate is learned.
package com.foxablazeultimate.ability.skill.beelzebub;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class BeelzebubFusion {
    private BeelzebubFusion() {
    }

    public static void tryFuse(LivingEntity entity) {
        ManasSkill fused = SkillAPI.getSkillRegistry().get(ResourceLocation.fromNamespaceAndPath("foxablazeultimate", "beelzebuth"));
        if (fused != null) SkillAPI.getSkillsFrom(entity).learnSkill(fused.createDefaultInstance());
    }
}
