/*
 * Mixin that wraps ReincarnationMenu.getRandomRacePool so every call returns the stock pool after
 * RandomRacePool.extend has been applied to it. The menu instance is passed along.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.skillfixes.races.RandomRacePool;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.tensura.menu.ReincarnationMenu;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Random-race pool: the pool returned by {@code getRandomRacePool} is extended by
 * {@link RandomRacePool#extend} on every call.
 */
@Mixin(value = ReincarnationMenu.class, remap = false)
public abstract class MixinReincarnationMenuRandomPool {

    /**
     * WrapMethod wraps the whole method body, so the change applies to every caller of
     * getRandomRacePool.
     */
    @WrapMethod(method = "getRandomRacePool()Ljava/util/List;", remap = false)
    private List<ManasRace> tensuraRebalanced$randomAlsoRollsListedRaces(
        final Operation<List<ManasRace>> original
    ) {
        // The stock pool is computed first. Whatever extend returns is what callers get, and the
        // cast through Object is needed to pass the menu instance.
        return RandomRacePool.extend((ReincarnationMenu) (Object) this, original.call());
    }
}
