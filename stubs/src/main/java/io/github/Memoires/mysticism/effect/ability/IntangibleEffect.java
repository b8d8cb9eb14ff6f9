// Stand-in for Mysticism's Intangible effect: when it ends, Phaser's phase slot is freed and
// Intangibility (slot 2) gets a short cooldown.
package io.github.Memoires.mysticism.effect.ability;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class IntangibleEffect extends MobEffect {
    public static final Holder<MobEffect> INTANGIBLE = Holder.direct(new IntangibleEffect());
    private static final ResourceLocation PHASER = ResourceLocation.fromNamespaceAndPath("mysticism", "phaser");

    public void onEffectRemoved(LivingEntity entity, MobEffectInstance effect) {
        ManasSkillInstance phaser = SkillAPI.getSkillsFrom(entity).getSkill(PHASER).orElse(null);
        if (phaser == null) return;
        phaser.setCoolDown(0, 1);
        phaser.setCoolDown(5, 2);
    }
}
