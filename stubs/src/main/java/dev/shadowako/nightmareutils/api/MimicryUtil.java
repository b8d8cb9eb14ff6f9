// Stand-in for Nightmare Utils' mimicry: players wearing another race's appearance.
package dev.shadowako.nightmareutils.api;

import dev.shadowako.nightmareutils.morph.MimicShapeService;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

public final class MimicryUtil {
    private static final Set<UUID> MIMICKING = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private MimicryUtil() {
    }

    public static boolean isMimicking(Player player) {
        return MIMICKING.contains(player.getUUID());
    }

    /** Ends the mimic and the shape, back to the player's true race. */
    public static void restoreTrueRace(Player player) {
        MIMICKING.remove(player.getUUID());
        MimicShapeService.clear(player.getUUID());
    }
}
