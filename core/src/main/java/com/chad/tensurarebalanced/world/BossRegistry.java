package com.chad.tensurarebalanced.world;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * One entry per live tracked boss on the server, kept across restarts. The entries are filled,
 * moved and retired by the boss sightings handler; the markers sent to clients are built from them.
 *
 * <p>Stored once per server, with the overworld's data, since one boss may move between
 * dimensions. Used on the server thread only.</p>
 */
public final class BossRegistry extends SavedData {
    private static final String NAME = "tensura_rebalanced_bosses";

    /** Keyed by the boss's entity UUID; insertion order, so listings stay in the order seen. */
    private final Map<UUID, Entry> entries = new LinkedHashMap<>();

    public static BossRegistry get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(BossRegistry::new, BossRegistry::load, null), NAME);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /** A read-only live view: callers that remove while walking it copy it first. */
    public Collection<Entry> all() {
        return Collections.unmodifiableCollection(entries.values());
    }

    public Entry get(UUID id) {
        return entries.get(id);
    }

    /** Adds or replaces the entry of that boss. */
    public void put(Entry entry) {
        entries.put(entry.id, entry);
        setDirty();
    }

    /** The entry removed, or null when that boss had none. */
    public Entry remove(UUID id) {
        Entry removed = entries.remove(id);
        if (removed != null) setDirty();
        return removed;
    }

    /**
     * Live entries of a group. The boss being checked is excluded, so an entity that already has
     * an entry never counts against its own cap.
     */
    public int countGroup(String group, UUID exclude) {
        int count = 0;
        for (Entry entry : entries.values()) {
            if (entry.group.equals(group) && !entry.id.equals(exclude)) count++;
        }
        return count;
    }

    /** A tracked boss: what it is, its cap group, and where it was last seen. */
    public static final class Entry {
        public final UUID id;
        public final ResourceLocation type;
        public final String group;
        /** Changed when the boss is found in another dimension. */
        public ResourceKey<Level> dimension;
        /** The last position seen; changed through {@link #moveTo}. */
        public int x;
        public int y;
        public int z;
        /** Game time and wall-clock time at which the entry was made. */
        public final long registeredGameTime;
        public final long registeredMillis;
        /**
         * Game time at which the boss was first missed from a loaded chunk. Long.MIN_VALUE means it
         * is not missing.
         */
        public long missingSince = Long.MIN_VALUE;

        public Entry(UUID id, ResourceLocation type, String group, ResourceKey<Level> dimension, BlockPos pos,
                     long gameTime, long epochMillis) {
            this.id = id;
            this.type = type;
            this.group = group;
            this.dimension = dimension;
            this.registeredGameTime = gameTime;
            this.registeredMillis = epochMillis;
            moveTo(pos);
        }

        public BlockPos pos() {
            return new BlockPos(x, y, z);
        }

        public void moveTo(BlockPos pos) {
            x = pos.getX();
            y = pos.getY();
            z = pos.getZ();
        }
    }

    private static BossRegistry load(CompoundTag tag, HolderLookup.Provider provider) {
        BossRegistry registry = new BossRegistry();
        for (Tag node : tag.getList("bosses", Tag.TAG_COMPOUND)) {
            CompoundTag saved = (CompoundTag) node;
            ResourceLocation type = ResourceLocation.tryParse(saved.getString("type"));
            ResourceLocation dimension = ResourceLocation.tryParse(saved.getString("dimension"));
            // A damaged entry is dropped rather than failing the whole file.
            if (!saved.hasUUID("id") || type == null || dimension == null) continue;
            Entry entry = new Entry(saved.getUUID("id"), type, saved.getString("group"),
                    ResourceKey.create(Registries.DIMENSION, dimension),
                    new BlockPos(saved.getInt("x"), saved.getInt("y"), saved.getInt("z")),
                    saved.getLong("registeredGameTime"), saved.getLong("registeredMillis"));
            // Saved too, so a grace period keeps running in game time across a restart. A missing
            // key would read as 0, which is a real game time, so it is tested first.
            if (saved.contains("missingSince")) entry.missingSince = saved.getLong("missingSince");
            registry.entries.put(entry.id, entry);
        }
        return registry;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag bosses = new ListTag();
        for (Entry entry : entries.values()) {
            CompoundTag saved = new CompoundTag();
            saved.putUUID("id", entry.id);
            saved.putString("type", entry.type.toString());
            saved.putString("group", entry.group);
            saved.putString("dimension", entry.dimension.location().toString());
            saved.putInt("x", entry.x);
            saved.putInt("y", entry.y);
            saved.putInt("z", entry.z);
            saved.putLong("registeredGameTime", entry.registeredGameTime);
            saved.putLong("registeredMillis", entry.registeredMillis);
            saved.putLong("missingSince", entry.missingSince);
            bosses.add(saved);
        }
        tag.put("bosses", bosses);
        return tag;
    }
}
