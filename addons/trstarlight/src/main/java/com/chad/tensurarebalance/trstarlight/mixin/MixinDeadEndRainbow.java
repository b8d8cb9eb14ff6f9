package com.chad.tensurarebalance.trstarlight.mixin;

import com.chad.tensurarebalanced.config.skillfixes.DeadEndSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.lang.reflect.Field;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Acota la pérdida de vida espiritual máxima que aplica Dead End Rainbow al objetivo: como mucho
 * {@code maxReductionFraction} del valor actual y nunca por debajo de 1. Si el atacante no ha
 * maestrado el skill, la pérdida se limita además al {@code cookDamageCapUnmastered} del CONFIG
 * del skill. Sobre jugadores, con {@code transientOnPlayers}, el modificador se añade como
 * transient en vez de permanente.
 */
@Pseudo
@Mixin(targets = "com.github.propheticeclipse.tensurastarlight.ability.skill.extra.deadEndRainbowSkill", remap = false)
public abstract class MixinDeadEndRainbow {

    // Campo CONFIG del skill, resuelto por reflexión y cacheado; el flag evita reintentar tras un fallo.
    @Unique
    private static volatile Field TRB_CONFIG_FIELD;
    @Unique
    private static volatile boolean TRB_CONFIG_BROKEN;

    @WrapOperation(method = "onDamageEntity(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;Lio/github/manasmods/manascore/network/api/util/Changeable;)Z",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/ai/attributes/AttributeInstance;addOrReplacePermanentModifier(Lnet/minecraft/world/entity/ai/attributes/AttributeModifier;)V"),
            remap = false)
    private void tensuraRebalanced$capTheLoss(
            AttributeInstance attribute,
            AttributeModifier modifier,
            Operation<Void> original,
            @Local(argsOnly = true) ManasSkillInstance skill,
            @Local(argsOnly = true, ordinal = 0) LivingEntity attacker,
            @Local(argsOnly = true, ordinal = 1) LivingEntity target) {
        // When the section is disabled, the original modifier is applied unchanged.
        if (!DeadEndSection.enabled()) {
            original.call(attribute, modifier);
            return;
        }
        // The skill's modifier carries the loss as a negative amount.
        double loss = -modifier.amount();
        // The old modifier with the same id is dropped first, so the capped one replaces it, and
        // the value is read after that: an earlier loss must not lower the cap.
        attribute.removeModifier(modifier.id());
        double value = attribute.getValue();
        // For example, with value 100 and a fraction of 0.5, the cap is min(50, 99) = 50. With
        // value 1, the cap is 0, so max spiritual health is never pushed below 1.
        double cap = Math.min(DeadEndSection.maxReductionFraction() * value, value - 1.0D);
        if (!skill.isMastered(attacker)) {
            cap = Math.min(cap, tensuraRebalanced$unmasteredCap());
        }
        // Clamping the cap at 0 keeps a value below 1 from turning into a gain.
        double reduction = Math.min(loss, Math.max(0.0D, cap));
        // If no reduction is left, no modifier with this id remains.
        if (reduction <= 0.0D || !Double.isFinite(reduction)) {
            return;
        }
        AttributeModifier capped = new AttributeModifier(modifier.id(), -reduction, modifier.operation());
        // A transient modifier is not saved with the player, so the loss lasts only until it is
        // removed or the player reloads.
        if (target instanceof Player && DeadEndSection.transientOnPlayers()) {
            attribute.addTransientModifier(capped);
        } else {
            original.call(attribute, capped);
        }
    }

    /** Lee {@code cookDamageCapUnmastered} (float) del CONFIG de Dead End por reflexión; ante
     *  cualquier fallo devuelve 2500 y no vuelve a intentarlo. */
    @Unique
    private static double tensuraRebalanced$unmasteredCap() {
        // After any failure, every later call returns 2500 without retrying the lookup.
        if (!TRB_CONFIG_BROKEN) {
            try {
                Field field = TRB_CONFIG_FIELD;
                if (field == null) {
                    field = Class.forName("com.github.propheticeclipse.tensurastarlight.ability.skill.extra.deadEndRainbowSkill").getDeclaredField("CONFIG");
                    field.setAccessible(true);
                    TRB_CONFIG_FIELD = field;
                }
                Object config = field.get(null);
                // The field must be public, since getField only finds public fields. Its float
                // value is widened to double.
                return config.getClass().getField("cookDamageCapUnmastered").getFloat(config);
            } catch (ReflectiveOperationException ignored) {
                TRB_CONFIG_BROKEN = true;
            } catch (RuntimeException e) {
                TRB_CONFIG_BROKEN = true;
            }
        }
        return 2500.0D;
    }
}
