package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.config.GatesConfig;
import com.chad.tensurarebalanced.skillnumbers.ConfigValues;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import io.github.manasmods.tensura.ability.skill.unique.SniperSkill;
import io.github.manasmods.tensura.item.weapon.ranged.WaltherP99Item;
import io.github.manasmods.tensura.registry.item.misc.TensuraDataComponents;

import net.minecraft.network.chat.Component;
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
 * Sniper mode for the Walther P99 (stacks carrying the dummy-item
 * component): the gun can be drawn like a bow, a shot needs a minimum
 * windup, and damage and cooldowns are scaled by the gates config.
 */
@Mixin(value = WaltherP99Item.class, remap = false)
public abstract class MixinWaltherP99Item {

    /** Sniper stacks can be held in use so the shot can be drawn. */
    @ModifyReturnValue(method = "getUseDuration", at = @At("RETURN"), remap = false)
    private int tensuraRebalanced$allowAiming(int original, ItemStack stack, LivingEntity living) {
        // The client uses the value sent by the server; without one it falls back to the local config.
        Double sent = living.level().isClientSide()
                ? ConfigValues.sent("gates.sniperEnabled") : null;
        // The synced value is a double, so any non-zero value means enabled. The server always
        // reads its own config.
        boolean enabled = sent != null ? sent != 0 : GatesConfig.sniperEnabled;
        // 72000 is the long bow-style use duration, so sniper stacks stay drawn until released.
        // Other stacks keep their original duration.
        return enabled && stack.has(TensuraDataComponents.DUMMY_ITEM.get()) ? 72000 : original;
    }

    /** Refuses a shot that was not drawn long enough on this stack. */
    @Inject(
            method = "releaseUsing(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/level/Level;"
                    + "Lnet/minecraft/world/entity/LivingEntity;I)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void tensuraRebalanced$requireWindup(ItemStack stack, Level level,
                                                 LivingEntity living, int timeCharged,
                                                 CallbackInfo ci) {
        // Checked only on the server, so the client-side release runs unchanged.
        if (level.isClientSide() || !GatesConfig.sniperEnabled
                || !stack.has(TensuraDataComponents.DUMMY_ITEM.get())) {
            return;
        }
        // Clamped to at least 1 tick, so a zero or negative config still requires a draw.
        int windupTicks = Math.max(1, GatesConfig.sniperWindupTicks);

        // Also refuses when the stack being released is not the exact stack in use.
        if (!living.isUsingItem() || living.getUseItem() != stack
                || living.getTicksUsingItem() < windupTicks) {
            if (!level.isClientSide() && living instanceof Player player) {
                // The windup is shown in seconds, for example 30 ticks shows 1.5.
                player.displayClientMessage(Component.translatable("tensura_rebalanced.sniper.windup",
                        windupTicks / 20.0), true);
            }
            ci.cancel();
        }
    }

    /** Damage multiplier on the fired bullet. */
    @ModifyArg(
            method = "releaseUsing(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/level/Level;"
                    + "Lnet/minecraft/world/entity/LivingEntity;I)V",
            at = @At(value = "INVOKE",
                     target = "Lio/github/manasmods/tensura/entity/projectile/magic/BulletProjectile;setDamage(F)V"),
            index = 0,
            require = 2,
            remap = false
    )
    private float tensuraRebalanced$shotDamage(float baseDamage) {
        // require = 2 fails the mixin at load unless at least two setDamage calls match. Each
        // match is scaled, e.g. 20 × 0.75 = 15.
        return GatesConfig.sniperEnabled
                ? (float) (baseDamage * GatesConfig.sniperDamageMultiplier)
                : baseDamage;
    }

    /** Cooldown multiplier on the gun's own cooldown after a shot. */
    @ModifyArg(
            method = "releaseUsing(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/level/Level;"
                    + "Lnet/minecraft/world/entity/LivingEntity;I)V",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/world/item/ItemCooldowns;addCooldown(Lnet/minecraft/world/item/Item;I)V"),
            index = 1,
            require = 2,
            remap = false
    )
    private int tensuraRebalanced$shotCooldown(int baseTicks) {
        // Rounding up keeps partial ticks. For example, 10 × 0.25 = 2.5 becomes 3. require = 2
        // works as for damage.
        return GatesConfig.sniperEnabled
                ? (int) Math.ceil(baseTicks * GatesConfig.sniperShotCooldownMultiplier)
                : baseTicks;
    }

    /**
     * After the Sniper skill gains mastery from a shot, a gun that is not on
     * cooldown still gets a fraction of the skill's configured cooldown.
     */
    @Inject(
            method = "releaseUsing(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/level/Level;"
                    + "Lnet/minecraft/world/entity/LivingEntity;I)V",
            at = @At(value = "INVOKE",
                     target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;addMasteryPoint(Lnet/minecraft/world/entity/LivingEntity;)V",
                     shift = At.Shift.AFTER),
            remap = false
    )
    private void tensuraRebalanced$masteredCooldown(ItemStack stack, Level level,
                                                    LivingEntity living, int timeCharged,
                                                    CallbackInfo ci) {
        // Runs right after addMasteryPoint. It is skipped when the fraction is zero or negative.
        if (GatesConfig.sniperEnabled
                && GatesConfig.sniperCooldownFraction > 0
                && living instanceof Player player) {
            Item item = (Item) (Object) this;
            // Skipped when the gun already has a cooldown, so the scaled shot cooldown is never
            // extended here.
            if (!player.getCooldowns().isOnCooldown(item)) {
                // A missing component reads as null and selects the physical cooldown.
                boolean alternativeMode = Boolean.TRUE.equals(
                        stack.get(TensuraDataComponents.ALTERNATIVE_MODE.get()));
                double baseCooldown = alternativeMode ? SniperSkill.CONFIG.magicCooldown
                        : SniperSkill.CONFIG.physicalCooldown;
                // The skill cooldown is treated as ticks, rounded after the fraction and rounded
                // up after the multiplier. For example, 40 × 0.5 = 20, then × 1.5 = 30.
                int bonusTicks = (int) Math.ceil(
                        Math.round(baseCooldown * GatesConfig.sniperCooldownFraction)
                                * GatesConfig.sniperShotCooldownMultiplier);
                // A zero or negative result adds no cooldown.
                if (bonusTicks > 0) {
                    player.getCooldowns().addCooldown(item, bonusTicks);
                }
            }
        }
    }

}
