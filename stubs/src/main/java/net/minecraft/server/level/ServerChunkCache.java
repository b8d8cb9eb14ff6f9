// Stand-in for Minecraft's server chunk cache: each player keeps a 17x17 chunk area spawnable.
package net.minecraft.server.level;

import net.minecraft.world.level.NaturalSpawner;

public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public NaturalSpawner.SpawnState getLastSpawnState() {
        return level.players().isEmpty() ? null : new NaturalSpawner.SpawnState(289 * level.players().size());
    }
}
