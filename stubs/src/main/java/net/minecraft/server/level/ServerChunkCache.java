// Stand-in for Minecraft's server chunk cache: each player keeps a 17x17 chunk area spawnable.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;
    private final Map<Long, LevelChunk> loaded = new HashMap<>();
    private final List<Ticket> tickets = new ArrayList<>();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public NaturalSpawner.SpawnState getLastSpawnState() {
        return level.players().isEmpty() ? null : new NaturalSpawner.SpawnState(289 * level.players().size());
    }

    public LevelChunk getChunk(int x, int z) {
        return loaded.computeIfAbsent(ChunkPos.asLong(x, z), key -> new LevelChunk(new ChunkPos(x, z)));
    }

    public boolean hasChunk(int x, int z) {
        return loaded.containsKey(ChunkPos.asLong(x, z));
    }

    /** A ticket keeps the chunks within the radius around the position loaded while it lasts. */
    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int radius, T value) {
        tickets.add(new Ticket(type, pos, radius, value));
    }

    private record Ticket(TicketType<?> type, ChunkPos pos, int radius, Object value) {
    }
}
