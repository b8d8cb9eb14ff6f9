package com.chad.tensurarebalanced.mixin;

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
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Puts the Walther P99 on a share of Sniper's per-use cooldown right after the weapon has added a
 * Sniper mastery point. The alternative mode uses Sniper's magic cooldown, the normal mode its
 * physical cooldown; the share is {@code GatesConfig.sniperCooldownFraction}.
 */
@Mixin(value = WaltherP99Item.class, remap = false)
public abstract class MixinWaltherP99Item {

    /**
     * Runs right after addMasteryPoint inside releaseUsing, so the cooldown is applied only on
     * shots that reach that call.
     */
    @Inject(
            method = "releaseUsing(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/LivingEntity;I)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;addMasteryPoint(Lnet/minecraft/world/entity/LivingEntity;)V",
                    shift = At.Shift.AFTER),
            remap = false)
    private void tensuraRebalanced$masteredCooldown(ItemStack stack, Level level,
                                                    LivingEntity living, int timeLeft, CallbackInfo ci) {
        // The negated comparison also rejects a NaN fraction. Only players are handled, since the
        // cooldown is set through the player's item cooldowns.
        if (!GatesConfig.sniperEnabled || !(GatesConfig.sniperCooldownFraction > 0.0) || !(living instanceof Player player)) {
            return;
        }
        // Skip when the item is already cooling down, so the running timer is not refreshed.
        Item item = (Item) (Object) this;
        if (player.getCooldowns().isOnCooldown(item)) {
            return;
        }
        // The mode's Sniper cooldown is scaled and rounded. For example, 40 at a fraction of 0.25
        // gives 10.
        int ticks = (int) Math.round(
                (Boolean.TRUE.equals(stack.get(TensuraDataComponents.ALTERNATIVE_MODE.get()))
                        ? SniperSkill.CONFIG.magicCooldown : SniperSkill.CONFIG.physicalCooldown)
                        * GatesConfig.sniperCooldownFraction);
        // A product that rounds to 0 adds no cooldown.
        if (ticks > 0) {
            player.getCooldowns().addCooldown(item, ticks);
        }
    }
}
