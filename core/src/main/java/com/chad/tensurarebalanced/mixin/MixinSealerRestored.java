/*
 * Wraps the target lookup in the Sealer skill's pressSeal so the entity found is checked against
 * AddonTargetRules before sealing. Players, bosses and targets the user may not devour come back
 * as null, so pressSeal sees no target.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.skillfixes.addons.AddonTargetRules;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Restricts the targets of the Sealer skill's {@code pressSeal}.
 */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.SealerSkill", remap = false)
public abstract class MixinSealerRestored {

    /**
     * Drops the targeted entity when it is a player, a boss, or may not be devoured by the user.
     */
    @WrapOperation(method = "pressSeal",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/ObjectSelectionHelper;"
                            + "getTargetingEntity(Lnet/minecraft/world/entity/LivingEntity;DZ)"
                            + "Lnet/minecraft/world/entity/LivingEntity;"),
            require = 1)
    private LivingEntity tensuraRebalanced$protected(LivingEntity self, double radius, boolean angleGiven,
                                                     Operation<LivingEntity> original) {
        // The original lookup runs with the same radius and angle flag.
        LivingEntity target = original.call(self, radius, angleGiven);
        // A null lookup passes through; the checks short-circuit, so mayNotDevour is only asked
        // for targets that are neither players nor bosses.
        if (target != null
                && (target instanceof Player || AddonTargetRules.isBoss(target)
                || AddonTargetRules.mayNotDevour(self, target)))
            return null;
        // Targets passing every check are returned unchanged.
        return target;
    }
}
