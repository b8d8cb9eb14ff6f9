/*
 * Every call to AttributeInstance.setBaseValue has its incoming value replaced by
 * ServerProgression.limit, given the owning entity and the instance, before the original runs. The
 * cast assumes every AttributeInstance also implements TensuraAttributeInstance.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.progression.ServerProgression;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributeInstance;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

// Caps permanent base values through the server progression limit.
@Mixin(value = AttributeInstance.class, priority = 900)
public abstract class MixinServerEpCap {

    @ModifyVariable(method = "setBaseValue", at = @At("HEAD"), argsOnly = true, require = 1)
    private double rebalanced$capPermanentEp(double value) {
        AttributeInstance self = (AttributeInstance) (Object) this;
        return ServerProgression.limit(((TensuraAttributeInstance) self).tensura$getOwner(), self, value);
    }
}
