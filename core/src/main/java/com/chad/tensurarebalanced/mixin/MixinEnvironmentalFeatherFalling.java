/*
 * Changes how much protection Feather Falling gives against fall damage while environmental damage
 * is enabled. The wrapper runs the original enchantment calculation and measures how much it added
 * to the shared MutableFloat. It then replaces that gain with
 * FeatherFallingProtection.protectionPoints for the enchantment level and that gain. Other
 * enchantments, other damage types and the disabled case pass through unchanged.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.environment.EnvironmentalDamage;
import com.chad.tensurarebalanced.environment.FeatherFallingProtection;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

import org.apache.commons.lang3.mutable.MutableFloat;
import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = Enchantment.class, remap = false)
public abstract class MixinEnvironmentalFeatherFalling {

    @WrapMethod(method = "modifyDamageProtection", remap = false)
    private void tensuraRebalanced$featherFallingPoints(ServerLevel level, int enchantmentLevel,
                                                        ItemStack stack, Entity entity,
                                                        DamageSource source,
                                                        MutableFloat protection,
                                                        Operation<Void> original) {
        if (!source.is(DamageTypes.FALL) || !EnvironmentalDamage.enabled()
                || (Object) this != level.registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                .getHolderOrThrow(Enchantments.FEATHER_FALLING).value()) {
            original.call(level, enchantmentLevel, stack, entity, source, protection);
            return;
        }

        float before = protection.floatValue();
        original.call(level, enchantmentLevel, stack, entity, source, protection);
        float gained = protection.floatValue() - before;
        // Only a positive gain is rewritten. With 5 points before and 11 after, the gain of 6 goes
        // to protectionPoints and the total becomes 5 plus its result; a call that added nothing
        // leaves the value as it is.
        if (gained > 0.0F) {
            protection.setValue(before
                    + FeatherFallingProtection.protectionPoints(enchantmentLevel, gained));
        }
    }
}
