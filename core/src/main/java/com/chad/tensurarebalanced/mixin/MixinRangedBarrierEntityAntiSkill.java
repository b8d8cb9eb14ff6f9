/*
 * Mixin that adds one restriction to the stock RangedBarrierEntity.shouldInstaBreak answer, at
 * RETURN. If the touch-only setting is on, the first argument holds an anti-skill and does not
 * have Cook toggled, then a true answer becomes false unless that entity is bare-handed. Each
 * earlier check returns and keeps the stock answer.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.antiskill.AntiSkillRules;
import com.chad.tensurarebalanced.config.AntiSkillConfig;

import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.entity.magic.barrier.RangedBarrierEntity;
import io.github.manasmods.tensura.registry.skill.UniqueSkills;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Barrier insta-break: when touch-only barrier break is enabled, an anti-skill holder
 * only insta-breaks a barrier bare-handed, unless Cook is toggled. Only ever turns a
 * stock {@code true} into {@code false}.
 */
@Mixin(value = RangedBarrierEntity.class, remap = false)
public abstract class MixinRangedBarrierEntityAntiSkill {

    /**
     * The static RETURN hook runs after the stock decision. It reads that decision through
     * getReturnValueZ.
     */
    @Inject(
        method = "shouldInstaBreak(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/Entity;)Z",
        at = @At("RETURN"), cancellable = true, remap = false
    )
    private static void tensuraRebalanced$barrierNeedsBareHands(
        final LivingEntity owner,
        final Entity attacker,
        final CallbackInfoReturnable<Boolean> callback
    ) {
        // A stock false is never changed, and with the setting off the stock true is kept.
        if (!callback.getReturnValueZ() || !AntiSkillConfig.touchOnlyBarrierBreak()) {
            return;
        }
        // holdsAntiSkill is asked about the first LivingEntity argument; the Entity argument is
        // not consulted anywhere here.
        if (!AntiSkillRules.holdsAntiSkill(owner)) {
            return;
        }
        // Cook being toggled on that entity exempts it, so the stock true stands even with
        // something in hand.
        if (SkillUtils.isSkillToggled(owner, UniqueSkills.COOK.get())) {
            return;
        }
        // For example, an anti-skill holder with Cook off and not bare-handed gets false. The same
        // entity bare-handed keeps true.
        if (!AntiSkillRules.isBareHanded(owner)) {
            callback.setReturnValue(false);
        }
    }
}
