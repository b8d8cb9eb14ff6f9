/*
 * Hooks Ice and Fire's dragon destruction helpers. Area destruction from breath and charge runs
 * inside the dragon's scope, so the block writes and fires it causes are attributed to that
 * dragon. On the server, the damage source is replaced by DragonRules.source for the dragon.
 * applyDragonEffect is gated by DragonRules.allowed and is then followed by the burn or cold rule
 * for the dragon's element.
 */
package com.chad.tensurarebalance.iceandfire.mixin;

import com.chad.tensurarebalance.iceandfire.dragon.DragonOrigin;
import com.chad.tensurarebalance.iceandfire.dragon.DragonRules;
import com.iafenvoy.iceandfire.entity.DragonBaseEntity;
import com.iafenvoy.iceandfire.entity.util.dragon.IafDragonDestructionManager;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = IafDragonDestructionManager.class, remap = false)
public abstract class MixinDragonDestruction {

    @WrapMethod(method = {"destroyAreaBreath", "destroyAreaCharge"}, remap = false)
    private static void dragonBalance$area(Level level, BlockPos position, DragonBaseEntity dragon,
                                           Operation<Void> destroy) {
        // With no dragon, no origin can be built, so the destruction runs without a scope.
        if (dragon == null) {
            destroy.call(level, position, dragon);
        } else {
            try (var scope = DragonRules.scope(DragonOrigin.of(dragon))) {
                destroy.call(level, position, dragon);
            }
        }
    }

    @ModifyReturnValue(method = "getDamageSource", at = @At("RETURN"), remap = false)
    private static DamageSource dragonBalance$element(DamageSource source, DragonBaseEntity dragon) {
        // Only the server swaps in the rebalanced source; the client keeps the source it computed.
        return dragon.level().isClientSide() ? source : DragonRules.source(dragon);
    }

    @WrapMethod(method = "applyDragonEffect", remap = false)
    private static void dragonBalance$status(LivingEntity living, DragonBaseEntity dragon,
                                             int duration, Operation<Void> apply) {
        DragonOrigin origin = DragonOrigin.of(dragon);
        // On the client the effect always runs. On the server it runs only for targets that
        // DragonRules.allowed accepts, and otherwise nothing at all is applied.
        if (living.level().isClientSide() || DragonRules.allowed(origin, living)) {
            try (var scope = DragonRules.scope(origin)) {
                apply.call(living, dragon, duration);
            }

            // Element 0 is fire, 1 is ice
            if (!living.level().isClientSide()) {
                // Burn and cold run after the scope has closed and only on the server. An element
                // other than 0 or 1 gets neither.
                if (origin.element() == 0) {
                    DragonRules.burn(living, origin);
                } else if (origin.element() == 1) {
                    // Cold receives the same duration that was passed to the vanilla effect.
                    DragonRules.cold(living, origin, duration);
                }
            }
        }
    }

}
