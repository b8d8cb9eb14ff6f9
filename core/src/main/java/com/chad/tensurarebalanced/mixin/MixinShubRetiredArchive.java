/*
 * Makes two Shub-Niggurath warehouse checks answer false for any skill the retired-skill rules
 * name, before the checks' own logic runs; every other skill goes on to the original check
 * unchanged.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.skillfixes.rulings.RetiredSkills;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Shub's warehouse never stocks or gifts a retired skill; retired skills are matched by
 * registry id.
 */
@Pseudo
@Mixin(targets = "com.foxablazeultimate.ability.skill.shubniggurath.ShubNiggurathWarehouse",
        remap = false)
public abstract class MixinShubRetiredArchive {

    @Inject(method = {"isWarehouseEligibleSkill", "isGiftableUltimateSkill"},
            at = @At("HEAD"), cancellable = true, require = 1)
    private static void tensuraRebalanced$noRetired(ManasSkill skill,
            CallbackInfoReturnable<Boolean> cir) {
        // A null skill is left to the original method, so the registry-id lookup runs only on a
        // real skill; a retired one cancels the check with false.
        if (skill != null && RetiredSkills.isRetired(skill.getRegistryName())) {
            cir.setReturnValue(false);
        }
    }
}
