/*
 * Replaces the Cultivator skill's toggle-on behaviour. At the head of onToggleOn it removes the
 * mysticism:cultivator magicule-gain modifier when the entity has that attribute, then cancels so
 * the native method body never runs.
 */
package com.chad.tensurarebalance.mysticism.mixin;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels Active Cultivator's native toggle-on bonus and removes its magicule gain modifier;
 * the bonus is applied per kill to the recipient instead.
 */
@Pseudo
@Mixin(
        targets = "io.github.Memoires.mysticism.ability.skill.unique.CultivatorSkill",
        remap = false
)
public abstract class MixinCultivatorToggle {
    /**
     * require = 1 makes a failed injection into a present target an error instead of a silent
     * no-op.
     */
    @Inject(method = "onToggleOn", at = @At("HEAD"), cancellable = true,
            require = 1)
    private void trb$usePersonalKillBonus(ManasSkillInstance instance, LivingEntity entity,
                                          CallbackInfo ci) {
        AttributeInstance magicule = entity.getAttribute(TensuraAttributes.MAGICULE_GAIN);
        if (magicule != null) {
            magicule.removeModifier(ResourceLocation.parse("mysticism:cultivator"));
        }
        // Cancel comes after the removal, so a modifier left from an earlier toggle is also
        // cleared.
        ci.cancel();
    }
}
