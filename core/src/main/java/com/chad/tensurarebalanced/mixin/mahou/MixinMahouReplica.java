/*
 * Re-issues the damage source returned by getDamageSource so that it names the given entity as
 * both direct and causing entity. Tensura's element and magic type are copied from the returned
 * source.
 */
package com.chad.tensurarebalanced.mixin.mahou;

import io.github.manasmods.tensura.damage.TensuraDamageSource;

import java.util.HashMap;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "stepsword.mahoutsukai.item.replica.Replica", remap = false)
public abstract class MixinMahouReplica {
    @Shadow(remap = false)
    public static HashMap<String, DamageSource> DAMAGE_SOURCE_REGISTRY;

    @Inject(method = "getDamageSource", at = @At("RETURN"), cancellable = true, require = 1)
    private static void tensuraRebalanced$owner(
            String type,
            LivingEntity player,
            CallbackInfoReturnable<DamageSource> callback
    ) {
        var source = callback.getReturnValue();
        // The player's generic source for a type missing from DAMAGE_SOURCE_REGISTRY is left as
        // returned. A registered type whose source happens to be generic is still rewrapped.
        if (source == player.damageSources().generic() && !DAMAGE_SOURCE_REGISTRY.containsKey(type)) {
            return;
        }
        // The new source keeps the original type holder. The two setters copy element and magic
        // type across, so only the owning entities differ from the returned source.
        var owned = new DamageSource(source.typeHolder(), player, player);
        ((TensuraDamageSource) owned).tensura$setElement(((TensuraDamageSource) source).tensura$getElement());
        ((TensuraDamageSource) owned).tensura$setMagicType(((TensuraDamageSource) source).tensura$getMagicType());
        callback.setReturnValue(owned);
    }
}
