/*
 * Scales the ep reward for normal non-player kills by the configured Cultivator multiplier. One
 * wrap runs Tensura's death-event lambda inside NormalKillContext.run for the dead entity. The
 * other wraps gainEPEntity and checks NormalKillContext.active(dead), so only rewards paid during
 * that handler are scaled. When the killer has Cultivator toggled, the native magicule modifier is
 * removed and ep is multiplied before the original method runs.
 */
package com.chad.tensurarebalance.mysticism.mixin;

import com.chad.tensurarebalance.mysticism.config.CultivatorBalanceConfig;
import com.chad.tensurarebalanced.eponkill.NormalKillContext;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.handler.DeathHandler;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = DeathHandler.class, remap = false, priority = 1000)
public abstract class MixinCultivatorNormalKill {

    @WrapMethod(method = "lambda$init$1(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;)Ldev/architectury/event/EventResult;", remap = false)
    private static EventResult trb$markNormalKill(LivingEntity entity, DamageSource source,
                                                  Operation<EventResult> operation) {
        // The original handler's result is returned unchanged; the wrap only adds the context
        // around it.
        return NormalKillContext.run(entity, () -> operation.call(entity, source));
    }

    @WrapMethod(method = "gainEPEntity", remap = false)
    private static void trb$personalCultivatorReward(LivingEntity dead, LivingEntity killer, double ep,
                                                    Operation<Void> operation) {
        // Player victims are skipped, so PvP rewards keep the unscaled ep.
        if (NormalKillContext.active(dead) && !(dead instanceof Player)) {
            // Strip Mysticism's native toggle bonus so only the configured multiplier applies.
            ResourceLocation id = ResourceLocation.parse("mysticism:cultivator");
            // A killer without the skill yields null and keeps the base ep.
            ManasSkillInstance skill = SkillAPI.getSkillsFrom(killer).getSkill(id).orElse(null);
            if (skill != null && skill.getMastery() >= 0
                    && skill.isToggled()) {
                AttributeInstance magicule = killer.getAttribute(TensuraAttributes.MAGICULE_GAIN);
                if (magicule != null) {
                    magicule.removeModifier(id);
                }
                // Example: ep 60 becomes 300 with the skill mastered and 200 when it is not.
                double multiplier = CultivatorBalanceConfig.multiplier(skill.isMastered(killer));
                ep *= multiplier;
            }
        }
        // Runs in every case, with either the scaled or the original ep.
        operation.call(dead, killer, ep);
    }
}
