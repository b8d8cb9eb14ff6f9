/*
 * Narrows when resistances may be bypassed: the original shouldBypass only runs for a living
 * attacker whose timeless_mage skill is toggled on, and every other case answers false. The hook
 * can only turn a bypass off, never grant one.
 */
package com.chad.tensurarebalanced.mixin;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Limits {@code ResistSkill.shouldBypass} to attackers whose {@code ascension:timeless_mage}
 * skill is toggled on. Any other source is answered with {@code false} right away; for such an
 * attacker the original check runs.
 */
@Mixin(value = ResistSkill.class, priority = 900, remap = false)
public abstract class MixinGreatMageBounded {

    /**
     * Priority 900 sets this head injection's order against other mixins on ResistSkill; require =
     * 1 fails loading if shouldBypass isn't found.
     */
    @Inject(method = "shouldBypass", at = @At("HEAD"), cancellable = true,
            require = 1)
    private static void tensuraRebalanced$ultimateOnly(DamageSource source,
                                                       ResistSkill resistSkill,
                                                       CallbackInfoReturnable<Boolean> cir) {
        // A null entity, such as environmental damage, also fails this test and is answered with
        // false.
        if (!(source.getEntity() instanceof LivingEntity living)) {
            cir.setReturnValue(false);
            return;
        }
        ResourceLocation timelessMage = ResourceLocation.parse("ascension:timeless_mage");
        // An attacker without the skill yields an empty Optional, so it counts as untoggled just
        // like one holding it switched off.
        boolean toggled = SkillAPI.getSkillsFrom(living)
                .getSkill(timelessMage)
                .filter(inst -> inst.isToggled())
                .isPresent();
        // No return value is set when toggled, so the original check decides.
        if (!toggled) {
            cir.setReturnValue(false);
        }
    }
}
