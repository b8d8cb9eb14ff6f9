/*
 * Makes Tensura's damage checks recognise MahouDamage sources. Each hook runs at the head of a
 * TensuraDamageHelper predicate and forces true when the source is a MahouDamage of the matching
 * element. Otherwise it does nothing and the original check runs. Since only true is ever forced,
 * these hooks can widen what the originals accept but never narrow it.
 */
package com.chad.tensurarebalanced.mixin.mahou;

import com.chad.tensurarebalanced.mahou.MahouDamage;
import com.chad.tensurarebalanced.mahou.MahouDamage.Element;

import io.github.manasmods.tensura.damage.TensuraDamageHelper;

import net.minecraft.world.damagesource.DamageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TensuraDamageHelper.class, remap = false)
public abstract class MixinMahouDamageHelper {
    @Inject(method = "isTensuraMagic", at = @At("HEAD"), cancellable = true)
    private static void tensuraRebalanced$magic(DamageSource source, CallbackInfoReturnable<Boolean> callback) {
        // Any MahouDamage counts as Tensura magic, whatever its element.
        if (source instanceof MahouDamage) {
            callback.setReturnValue(true);
        }
    }

    /**
     * One handler serves both isFireDamage and isHeat, so a FIRE-element source passes both
     * checks.
     */
    @Inject(method = {"isFireDamage", "isHeat"}, at = @At("HEAD"), cancellable = true)
    private static void tensuraRebalanced$fire(DamageSource source, CallbackInfoReturnable<Boolean> callback) {
        if (MahouDamage.is(source, Element.FIRE)) {
            callback.setReturnValue(true);
        }
    }

    @Inject(method = "isLightningDamage", at = @At("HEAD"), cancellable = true)
    private static void tensuraRebalanced$lightning(DamageSource source, CallbackInfoReturnable<Boolean> callback) {
        if (MahouDamage.is(source, Element.LIGHTNING)) {
            callback.setReturnValue(true);
        }
    }

    @Inject(method = "isLightDamage", at = @At("HEAD"), cancellable = true)
    private static void tensuraRebalanced$light(DamageSource source, CallbackInfoReturnable<Boolean> callback) {
        if (MahouDamage.is(source, Element.LIGHT)) {
            callback.setReturnValue(true);
        }
    }

    /**
     * Each element answers only its own predicate. DARKNESS answers isDarkDamage, HOLY isHoly,
     * LIGHT isLightDamage and LIGHTNING isLightningDamage.
     */
    @Inject(method = "isDarkDamage", at = @At("HEAD"), cancellable = true)
    private static void tensuraRebalanced$dark(DamageSource source, CallbackInfoReturnable<Boolean> callback) {
        if (MahouDamage.is(source, Element.DARKNESS)) {
            callback.setReturnValue(true);
        }
    }

    @Inject(method = "isHoly", at = @At("HEAD"), cancellable = true)
    private static void tensuraRebalanced$holy(DamageSource source, CallbackInfoReturnable<Boolean> callback) {
        if (MahouDamage.is(source, Element.HOLY)) {
            callback.setReturnValue(true);
        }
    }
}
