/*
 * Replaces Overlord's friendly-undead-or-monster check with a constant false while a legacy switch
 * is on. With the switch off, the addon's own check runs unchanged.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.SkillFixesConfig;
import com.chad.tensurarebalanced.config.skillfixes.LegacySwitchesSection;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Removes the addon's friendly-undead/monster short-circuit in Overlord's undead handler.
 */
@Mixin(targets = "com.github.wal_bos.moreoverlord.handler.OverlordUndeadHandler", remap = false)
public abstract class MixinOverlordUndeadHandler {

    /**
     * When {@link LegacySwitchesSection#OVERLORD_NO_MONSTER_IMMUNITY} is on (default
     * {@code true}), {@code isFriendlyUndeadOrMonster} always returns {@code false}.
     */
    @Inject(method = "isFriendlyUndeadOrMonster(Lnet/minecraft/world/entity/LivingEntity;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$noMonsterImmunity(LivingEntity target,
                                                             CallbackInfoReturnable<Boolean> cir) {
        // true is passed as the fallback value, so the switch counts as on unless the config turns
        // it off.
        if (!SkillFixesConfig.get(LegacySwitchesSection.OVERLORD_NO_MONSTER_IMMUNITY, true)) return;
        // Setting the value at HEAD cancels the original body, so no target is reported as
        // friendly undead or monster.
        cir.setReturnValue(false);
    }
}
