/*
 * Clears a mimicry appearance through reflection when the nightmareutils mod is loaded, and does
 * nothing otherwise. UniqueRerolls calls restore after a reroll has removed the old Uniques.
 */
package com.chad.tensurarebalance.tensura.progression;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;

/** Optional NightmareUtils mimicry appearance cleanup. */
final class RerollStateCleanup {
    private RerollStateCleanup() {
    }

    static void restore(ServerPlayer player) {
        if (!ModList.get().isLoaded("nightmareutils")) return;
        try {
            Class<?> util = Class.forName("dev.shadowako.nightmareutils.api.MimicryUtil");
            Method currentShape = Class.forName("dev.shadowako.nightmareutils.morph.MimicShapeService")
                    .getMethod("currentShape", ServerPlayer.class);
            Method isMimicking = util.getMethod("isMimicking", Player.class);
            // Acts only if the player is mimicking or has a current shape. After restoreTrueRace
            // it checks both again and throws if either remains.
            if ((Boolean) isMimicking.invoke(null, player)
                    || currentShape.invoke(null, player) != null) {
                util.getMethod("restoreTrueRace", Player.class).invoke(null, player);
                if ((Boolean) isMimicking.invoke(null, player)
                        || currentShape.invoke(null, player) != null)
                    throw new IllegalStateException("The mimicry provider did not clear the old appearance");
            }
        } catch (ReflectiveOperationException exception) {
            // Reflection failures become an IllegalStateException. When the invoked method itself
            // failed, its own cause is passed on instead of the reflection wrapper.
            throw new IllegalStateException("Could not restore mimicry after Unique reroll",
                    exception instanceof InvocationTargetException invocation ? invocation.getCause() : exception);
        }
    }
}
