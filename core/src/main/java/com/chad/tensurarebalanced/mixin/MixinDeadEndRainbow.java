package com.chad.tensurarebalanced.mixin;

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
 * Dead End Rainbow lowers a target's attribute with a permanent modifier
 * on hit. The loss is capped to a fraction of the current value, never
 * below 1, and for unmastered casters also to the skill's own unmastered
 * cap.
 */
@Pseudo
@Mixin(targets = "com.github.propheticeclipse.tensurastarlight.ability.skill.extra.deadEndRainbowSkill", remap = false)
public abstract class MixinDeadEndRainbow {

    // Reflective handle to the skill's CONFIG field; once the lookup fails
    // the fixed fallback cap is used from then on.
    @Unique private static volatile Field TRB_CONFIG_FIELD;
    /**
     * volatile so other threads see the cached field and the failure flag. Two threads racing the
     * lookup resolve the same field.
     */
    @Unique private static volatile boolean TRB_CONFIG_BROKEN;

    @WrapOperation(method = "onDamageEntity(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;Lio/github/manasmods/manascore/network/api/util/Changeable;)Z",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/ai/attributes/AttributeInstance;addOrReplacePermanentModifier(Lnet/minecraft/world/entity/ai/attributes/AttributeModifier;)V"),
            remap = false)
    private void tensuraRebalanced$capTheLoss(AttributeInstance attribute, AttributeModifier modifier, Operation<Void> original,
                                              @Local(argsOnly = true) ManasSkillInstance deadEnd,
                                              @Local(argsOnly = true, ordinal = 0) LivingEntity attacker,
                                              @Local(argsOnly = true, ordinal = 1) LivingEntity target) {
        // When disabled, the skill's own modifier is applied unchanged.
        if (!DeadEndSection.enabled()) { original.call(attribute, modifier); return; }
        // A loss is a negative modifier amount, so the reduction is positive.
        double reduction = -modifier.amount();
        // replace the original modifier with the capped one
        attribute.removeModifier(modifier.id());
        // Read only after that removal: the earlier loss must not lower the cap, or a repeated hit
        // would raise the value again.
        // This is the attribute's current value with its modifiers, whatever the attribute is.
        double currentValue = attribute.getValue();
        // never more than a fraction of the value; a floor of 1 always remains
        double cap = Math.min(DeadEndSection.maxReductionFraction() * currentValue, currentValue - 1.0);
        // unmastered casters are also bound by the skill's unmastered cap
        if (!deadEnd.isMastered(attacker)) cap = Math.min(cap, tensuraRebalanced$unmasteredCap());
        // Example: fraction 0.25 and value 40 give cap min(10, 39) = 10, so a reduction of 30 is
        // cut to 10. A value of 1 or less clamps the cap to 0.
        double applied = Math.min(reduction, Math.max(0.0, cap));
        // The old modifier is already removed, so a zero or non-finite amount leaves no modifier
        // with this id.
        if (applied <= 0.0 || !Double.isFinite(applied)) return;
        // Keeps the same id and operation so the next hit replaces this modifier instead of
        // stacking.
        AttributeModifier capped = new AttributeModifier(modifier.id(), -applied, modifier.operation());
        // players can receive a transient modifier instead of a permanent one
        if (target instanceof Player && DeadEndSection.transientOnPlayers()) {
            // Transient modifiers are not saved with the entity.
            attribute.addTransientModifier(capped);
        } else {
            original.call(attribute, capped);
        }
    }

    @Unique
    private static double tensuraRebalanced$unmasteredCap() {
        // Same fallback as the catch below, so the lookup is not retried.
        if (TRB_CONFIG_BROKEN) return 2500.0;
        try {
            Field field = TRB_CONFIG_FIELD;
            if (field == null) {
                Class<?> skill = Class.forName("com.github.propheticeclipse.tensurastarlight.ability.skill.extra.deadEndRainbowSkill");
                field = skill.getDeclaredField("CONFIG");
                field.setAccessible(true);
                TRB_CONFIG_FIELD = field;
            }
            // CONFIG is static, hence the null receiver.
            Object config = field.get(null);
            // getField needs a public float field of that exact name. A null config throws and
            // ends up in the catch.
            return config.getClass().getField("cookDamageCapUnmastered").getFloat(config);
        } catch (ReflectiveOperationException | RuntimeException t) {
            // Any failure is permanent for the rest of the run.
            TRB_CONFIG_BROKEN = true;
            return 2500.0;
        }
    }
}
