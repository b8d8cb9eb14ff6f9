/*
 * Gives black-flame burn damage an owner. While the caster's effect ticks, each burning target is
 * stamped in its persistent data with the caster's UUID and an expiry game time. When the burn
 * later hurts that target, the stamp is read back and the online caster is looked up. The damage
 * is then re-sent as FIRE-element MahouDamage. The two hooks share state only through those two
 * persistent-data keys.
 */
package com.chad.tensurarebalanced.mixin.mahou;

import com.chad.tensurarebalanced.mahou.MahouDamage;
import com.chad.tensurarebalanced.mahou.MahouDamage.Element;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "stepsword.mahoutsukai.potion.BlackFlameEyesPotion", remap = false)
public abstract class MixinMahouBlackFlame {
    @WrapOperation(
            method = "blackFlameEyesPlayerTick",
            at = @At(
                    value = "INVOKE",
                    target = "Lstepsword/mahoutsukai/potion/BlackFlameEyesPotion;notifyIfBurning(Lnet/minecraft/world/entity/LivingEntity;)V"
            ),
            require = 1
    )
    private static void tensuraRebalanced$remember(
            LivingEntity target,
            Operation<Void> original,
            @Local(argsOnly = true) Player caster
    ) {
        for (var effect : target.getActiveEffects()) {
            // The effect is matched by its registry id string. The expiry is the current game time
            // plus the effect's remaining ticks, so time 1000 with 200 ticks left gives 1200. A
            // later tick overwrites both keys with the latest caster and expiry.
            if (BuiltInRegistries.MOB_EFFECT.getKey(effect.getEffect().value()).toString().equals("mahoutsukai:black_burning")) {
                target.getPersistentData().putUUID("trb.mahou_fire_owner", caster.getUUID());
                target.getPersistentData().putLong("trb.mahou_fire_until", target.level().getGameTime() + effect.getDuration());
            }
        }
        // The wrapped notifyIfBurning call still runs after stamping, so the original notification
        // is kept.
        original.call(target);
    }

    @Redirect(
            method = "blackFlameEyesLivingUpdate",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"),
            require = 1
    )
    private static boolean tensuraRebalanced$fire(LivingEntity target, DamageSource source, float amount) {
        ServerPlayer attacker = null;
        var data = target.getPersistentData();
        // The owner is resolved only while the stamp has not expired (expiry time itself still
        // counts) and a server exists. An offline caster makes getPlayer return null.
        if (data.hasUUID("trb.mahou_fire_owner")
                && data.getLong("trb.mahou_fire_until") >= target.level().getGameTime()
                && target.level().getServer() != null) {
            attacker = target.level().getServer().getPlayerList().getPlayer(data.getUUID("trb.mahou_fire_owner"));
        }
        // The original hurt call is replaced, so this call deals the damage. The attacker may be
        // null here.
        return target.hurt(MahouDamage.source(source, attacker, attacker, Element.FIRE), amount);
    }
}
