package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.config.GatesConfig;
import com.chad.tensurarebalanced.skillnumbers.ConfigValues;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.tensura.item.weapon.ranged.WaltherP99Item;
import io.github.manasmods.tensura.registry.item.misc.TensuraDataComponents;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Stretches the first-person hold of the dummy Walther P99 to the configured
 * {@link GatesConfig#sniperWindupTicks}, so the windup is visible.
 */
@Mixin(value = ItemInHandRenderer.class, remap = false)
public abstract class MixinSniperDraw {

    /** Replaces the 20.0 constant in {@code renderArmWithItem} for the sniper item. */
    @ModifyExpressionValue(
            method = "renderArmWithItem",
            at = @At(value = "CONSTANT", args = "floatValue=20.0"),
            remap = false)
    private float trb$windupDraw(float height, @Local(argsOnly = true) ItemStack stack) {
        // Only the dummy Walther P99 is stretched. Every other item keeps 20.
        if (!(stack.getItem() instanceof WaltherP99Item)
                || !stack.has(TensuraDataComponents.DUMMY_ITEM.get())) {
            return height;
        }
        // Values sent by the server take precedence over the local config.
        Double rawAnimate = ConfigValues.sent("gates.sniperEnabled");
        Double rawWindup = ConfigValues.sent("gates.sniperWindupTicks");
        // A server value counts as enabled when it is nonzero.
        boolean animate = rawAnimate == null ? GatesConfig.sniperEnabled : rawAnimate != 0;
        // Server values are rounded, so 7.6 becomes 8. The hold becomes at least 1 plus 2: a
        // windup of 10 gives 12, and 0 or less gives 3.
        int windup = rawWindup == null
                ? GatesConfig.sniperWindupTicks
                : (int) Math.round(rawWindup);
        // With the animation off, the constant stays at 20.
        if (!animate) {
            return height;
        }
        // Two extra frames of hold on top of the windup.
        return Math.max(1, windup) + 2;
    }
}
