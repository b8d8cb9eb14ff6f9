/*
 * Replaces the intrinsic skill list of two Flugel race classes from another mod with a version
 * adjusted by RaceBalanceRules.flugelSkills. The original method runs to its return first, and its
 * list is then passed through the rule and set as the new result.
 */
package com.chad.tensurarebalance.tennogamenolife.mixin;

import com.chad.tensurarebalanced.skillfixes.races.RaceBalanceRules;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = {
        "com.github.b4ndithelps.tennogamenolife.race.Flugel.JibrilRace",
        "com.github.b4ndithelps.tennogamenolife.race.Flugel.RaphaelRace"
}, remap = false)
public abstract class MixinFlugelBalanceSkills {

    @Inject(method = "getIntrinsicSkills", at = @At("RETURN"), cancellable = true, remap = false)
    private void tensuraRebalanced$deferMagicNullification(ManasRaceInstance instance, LivingEntity entity, CallbackInfoReturnable<List<ManasSkill>> returnable) {
        // The cast through Object gets past the mixin class's own type; at runtime this is the
        // target race, which is handed on as a ManasRace.
        returnable.setReturnValue(RaceBalanceRules.flugelSkills((ManasRace) (Object) this, returnable.getReturnValue()));
    }
}
