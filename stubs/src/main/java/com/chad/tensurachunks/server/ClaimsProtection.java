// Stand-in for Tensura Chunks' claim protection: chunks claimed by a player, per level. Inside a
// claim mob griefing and fire are off, and only its owner may change the terrain or use skills on
// those standing there.
package com.chad.tensurachunks.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public final class ClaimsProtection {
    private static final Map<Level, Map<ChunkPos, UUID>> CLAIMS = new WeakHashMap<>();

    private ClaimsProtection() {
    }

    public static synchronized void claim(Level level, ChunkPos chunk, UUID owner) {
        CLAIMS.computeIfAbsent(level, key -> new HashMap<>()).put(chunk, owner);
    }

    public static boolean environment(Level level, BlockPos pos, String flag) {
        return owner(level, pos) == null;
    }

    public static boolean terrainAllowed(Entity entity, Level level, BlockPos pos) {
        UUID owner = owner(level, pos);
        return owner == null || entity != null && owner.equals(entity.getUUID());
    }

    public static boolean skillAllowed(Entity user, Entity target) {
        return terrainAllowed(user, target.level(), target.blockPosition());
    }

    private static synchronized UUID owner(Level level, BlockPos pos) {
        return CLAIMS.getOrDefault(level, Map.of()).get(new ChunkPos(pos));
    }
}
