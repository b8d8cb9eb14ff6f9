// Stand-in for Nightmare Utils' shape service: the shape a player is morphed into, if any.
package dev.shadowako.nightmareutils.morph;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class MimicShapeService {
    private static final Map<UUID, ResourceLocation> SHAPES = new ConcurrentHashMap<>();

    private MimicShapeService() {
    }

    public static ResourceLocation currentShape(ServerPlayer player) {
        return SHAPES.get(player.getUUID());
    }

    public static void clear(UUID player) {
        SHAPES.remove(player);
    }
}
