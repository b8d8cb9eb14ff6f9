/*
 * Mixin on TensuraRace that replaces the intrinsic learnable skill list with the result of
 * RaceBalanceRules.thematicLearnables. The stock list is built first, then handed over with the
 * race. Because it targets the base race class, it covers every subclass that does not override
 * getIntrinsicLearnable.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.skillfixes.races.RaceBalanceRules;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.TensuraRace;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Thematic intrinsic-skill unlock: the list returned by {@code getIntrinsicLearnable}
 * is passed through {@link RaceBalanceRules#thematicLearnables}.
 */
@Mixin(value = TensuraRace.class, remap = false)
public abstract class MixinRaceThematicLearnables {

    /**
     * The RETURN hook sees the stock list for this race instance and entity, and its result
     * becomes the only value callers receive.
     */
    @Inject(method = "getIntrinsicLearnable", at = @At("RETURN"), cancellable = true, remap = false)
    private void tensuraRebalanced$thematicUnlock(
        final ManasRaceInstance race,
        final LivingEntity entity,
        final CallbackInfoReturnable<List<TensuraSkill>> cir
    ) {
        // The cast through Object is needed because the mixin class is not statically a
        // TensuraRace. At runtime, this is the race being asked.
        cir.setReturnValue(
            RaceBalanceRules.thematicLearnables((TensuraRace) (Object) this, cir.getReturnValue())
        );
    }
}
