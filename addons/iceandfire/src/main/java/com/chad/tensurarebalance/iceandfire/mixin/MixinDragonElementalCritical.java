/*
 * Cancels manascore's applyEntityCrit handler at its head for any damage source that
 * DragonRules.elemental accepts. Those elemental hits therefore skip that handler entirely, while
 * every other source runs it unchanged.
 */
package com.chad.tensurarebalance.iceandfire.mixin;

import com.chad.tensurarebalance.iceandfire.dragon.DragonRules;

import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(
        targets = "io.github.manasmods.manascore.attribute.neoforge.NeoForgeCommonEventInvoker",
        remap = false
)
public abstract class MixinDragonElementalCritical {

    @Inject(
            method = "applyEntityCrit",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void dragonBalance$fixedElement(LivingIncomingDamageEvent event, CallbackInfo callback) {
        if (DragonRules.elemental(event.getSource())) {
            callback.cancel();
        }
    }
}
