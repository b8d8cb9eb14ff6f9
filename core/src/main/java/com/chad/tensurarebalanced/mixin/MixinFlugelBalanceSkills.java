package com.chad.tensurarebalanced.mixin;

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

/**
 * Passes the intrinsic skills of the Flügel races through {@link RaceBalanceRules#flugelSkills}
 * on return of {@code getIntrinsicSkills}. {@code @Pseudo} so the mixin is skipped when the
 * Flügel races aren't present.
 */
@Pseudo
@Mixin(
        targets = {
                "com.github.b4ndithelps.tennogamenolife.race.Flugel.JibrilRace",
                "com.github.b4ndithelps.tennogamenolife.race.Flugel.RaphaelRace"
        },
        remap = false
)
public abstract class MixinFlugelBalanceSkills {

    // RETURN lets the list the race built pass through flugelSkills, and its result replaces it.
    // setReturnValue needs cancellable = true; without it the call throws.
    @Inject(method = "getIntrinsicSkills", at = @At("RETURN"),
            cancellable = true, remap = false)
    private void tensuraRebalanced$deferMagicNullification(
            ManasRaceInstance instance, LivingEntity entity,
            CallbackInfoReturnable<List<ManasSkill>> cir) {
        // The cast through Object is needed because the mixin class isn't a ManasRace to the
        // compiler; at runtime this is the target race.
        cir.setReturnValue(RaceBalanceRules.flugelSkills(
                (ManasRace) (Object) this, cir.getReturnValue()));
    }
}
