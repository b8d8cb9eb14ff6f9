package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.config.GatesConfig;

import io.github.manasmods.tensura.ability.skill.unique.SniperSkill;
import io.github.manasmods.tensura.item.weapon.ranged.WaltherP99Item;
import io.github.manasmods.tensura.registry.item.misc.TensuraDataComponents;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tunes Walther P99 shot damage, shot cooldown, and an optional cooldown applied after the mastery point.
 */
@Mixin(value = WaltherP99Item.class, remap = false)
public abstract class MixinWaltherP99Item {
    @ModifyArg(method = "releaseUsing",
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/entity/projectile/magic/BulletProjectile;setDamage(F)V"),
            index = 0, remap = false, require = 2)
    private float tensuraRebalanced$shotDamage(float damage) {
        // require = 2 means both setDamage calls in releaseUsing must be found.
        return GatesConfig.sniperEnabled ? (float)(damage * GatesConfig.sniperDamageMultiplier) : damage;
    }

    @ModifyArg(method = "releaseUsing",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemCooldowns;addCooldown(Lnet/minecraft/world/item/Item;I)V"),
            index = 1, remap = false, require = 2)
    private int tensuraRebalanced$shotCooldown(int amount) {
        // Rounding up keeps a positive cooldown from dropping to 0. For example, 15 × 0.5 = 7.5
        // becomes 8.
        return GatesConfig.sniperEnabled
                ? (int)Math.ceil(amount * GatesConfig.sniperShotCooldownMultiplier) : amount;
    }

    @Inject(method = "releaseUsing(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/LivingEntity;I)V",
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;addMasteryPoint(Lnet/minecraft/world/entity/LivingEntity;)V", shift = At.Shift.AFTER),
            remap = false)
    private void tensuraRebalanced$masteredCooldown(ItemStack stack, Level level, LivingEntity entity, int charge, CallbackInfo ci) {
        // If the gun is not already on cooldown, apply a fraction of Sniper's configured cooldown for the current mode.
        if (!GatesConfig.sniperEnabled || GatesConfig.sniperCooldownFraction <= 0
                || !(entity instanceof Player player)) return;
        // The cast through Object is needed because the mixin class is not statically an Item. At
        // runtime this is the WaltherP99Item.
        Item gun = (Item) (Object) this;
        // An existing shot cooldown is left as is and is not replaced by this one.
        if (player.getCooldowns().isOnCooldown(gun)) return;
        double base = Boolean.TRUE.equals(stack.get(TensuraDataComponents.ALTERNATIVE_MODE.get()))
                ? SniperSkill.CONFIG.magicCooldown : SniperSkill.CONFIG.physicalCooldown;
        // The cooldown is rounded twice. For example, base 100 × fraction 0.25 rounds to 25, then
        // 25 × multiplier 1.5 = 37.5 is ceiled to 38 ticks.
        int ticks = (int)Math.ceil(Math.round(base * GatesConfig.sniperCooldownFraction) * GatesConfig.sniperShotCooldownMultiplier);
        // If the result is zero or less, no cooldown is added.
        if (ticks > 0) player.getCooldowns().addCooldown(gun, ticks);
    }
}
