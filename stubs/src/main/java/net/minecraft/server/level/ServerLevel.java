// Stand-in for Minecraft's server level: its entities (joining through EntityJoinLevelEvent),
// saved data, and the entity and player ticks.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private Holder<Biome> biome = Holder.direct(new Biome(new MobSpawnSettings.Builder().build()));
    private final ServerLevelData levelData = new ServerLevelData();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataFolder) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public GameRules getGameRules() {
        return server.getGameRules();
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    /** The chunk at these chunk coordinates, loaded if it was not. */
    public LevelChunk getChunk(int x, int z) {
        return chunkSource.getChunk(x, z);
    }

    /** The level has one biome everywhere. */
    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    public void setBiome(Holder<Biome> biome) {
        this.biome = biome;
    }

    public ServerLevelData getLevelData() {
        return levelData;
    }

    /** Sets the weather: clear for clearTime ticks, or raining/thundering for weatherTime ticks. */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        levelData.setClearWeatherTime(clearTime);
        levelData.setRainTime(weatherTime);
        levelData.setThunderTime(weatherTime);
        levelData.setRaining(raining);
        levelData.setThundering(thundering);
    }

    public void setDayTime(long time) {
        dayTime = time;
    }

    /** The nearest player within the distance (any distance when negative). */
    public Player getNearestPlayer(double x, double y, double z, double distance, boolean creativeOnly) {
        Player nearest = null;
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        // The boolean is ignored and spectators count in this stub, unlike Minecraft, which skips
        // spectators and, with the flag set, creative players too.
        for (ServerPlayer player : players()) {
            double d = player.position().distanceToSqr(new net.minecraft.world.phys.Vec3(x, y, z));
            if (d <= best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    /** Entities tick within the 17x17 chunks around each player of the level. */
    public boolean isPositionEntityTicking(BlockPos pos) {
        return players().stream().anyMatch(player -> Math.abs((player.getBlockX() >> 4) - (pos.getX() >> 4)) <= 8
                && Math.abs((player.getBlockZ() >> 4) - (pos.getZ() >> 4)) <= 8);
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(p -> p.level() == this).toList();
    }

    /** Adds an entity unless a listener cancels its joining; false when cancelled. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        return add(entity, false);
    }

    public boolean add(Entity entity, boolean loadedFromDisk) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk)).isCanceled()) return false;
        entity.setLevel(this);
        // A second entity with the same UUID replaces the first in this stub, unlike Minecraft,
        // which refuses the add and returns false.
        entities.put(entity.getUUID(), entity);
        return true;
    }

    @Override
    public void removeEntity(Entity entity) {
        if (entities.remove(entity.getUUID()) != null) NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    @Override
    public Entity getEntity(int id) {
        return entities.values().stream().filter(e -> e.getId() == id).findFirst().orElse(null);
    }

    public Entity getEntity(UUID id) {
        return entities.get(id);
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            // Picks entities whose position lies inside the box in this stub, while Minecraft
            // tests whether each entity's bounding box intersects it.
            if (type.isInstance(entity) && box.contains(entity.position()) && filter.test(type.cast(entity))) found.add(type.cast(entity));
        }
        return found;
    }

    public Iterable<Entity> getAllEntities() {
        return new ArrayList<>(entities.values());
    }

    public void tick() {
        gameTime++;
        dayTime++;
        // Every entity ticks in this stub wherever it stands, unlike Minecraft, which ticks only
        // entities in entity-ticking chunks.
        for (Entity entity : getAllEntities()) {
            if (entity.isRemoved()) continue;
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity));
            if (entity instanceof ServerPlayer player) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
            if (entity instanceof ServerPlayer player) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
    }

    @Override
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        for (ServerPlayer player : players()) {
            // Every player in the level gets the packet in this stub, unlike Minecraft, which
            // sends it only to players within hearing range.
            if (player != except) player.connection.send(new ClientboundSoundPacket(sound, source, x, y, z, volume, pitch));
        }
    }
}
