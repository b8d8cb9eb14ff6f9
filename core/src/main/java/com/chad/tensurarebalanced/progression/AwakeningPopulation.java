/*
 * Server-wide saved record of which player UUIDs hold a true demon lord or true hero slot, used to
 * enforce the configured limits. get loads it from overworld storage and, once per loaded
 * instance, merges in saved player files so offline players are counted. available and reserve
 * check and claim slots before an awakening. reconcile and update then sync each set with the
 * player's actual existence flags, adding or removing entries.
 */
package com.chad.tensurarebalanced.progression;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.LevelResource;

public final class AwakeningPopulation extends SavedData {
    private final Set<UUID> demonLords = new HashSet<>();
    private final Set<UUID> heroes = new HashSet<>();
    /**
     * Not written by save, so it starts false after every load and the offline scan runs again on
     * the first get of each server run.
     */
    private boolean scanned;

    public static AwakeningPopulation get(MinecraftServer server) {
        AwakeningPopulation population = server.overworld().getDataStorage().computeIfAbsent(
            new Factory<>(AwakeningPopulation::new, AwakeningPopulation::load, null),
            "tensura_rebalanced_awakening_population");
        // If scan throws, scanned stays false and the next get retries the scan.
        if (!population.scanned) {
            population.scan(server);
            population.scanned = true;
        }
        return population;
    }

    /**
     * A negative limit means unlimited, and a player already in the set always passes. For
     * example, with limit 2 and two holders, a third player is refused but either holder is
     * admitted again.
     */
    public boolean available(UUID player, boolean hero) {
        Set<UUID> existing = hero ? this.heroes : this.demonLords;
        int limit = hero ? ServerProgressionConfig.MAX_HEROES.get() : ServerProgressionConfig.MAX_DEMON_LORDS.get();
        return limit < 0 || existing.contains(player) || existing.size() < limit;
    }

    public void reserve(UUID player, boolean hero) {
        // Marks the data dirty only when the UUID is new, so repeated reservations cause no extra
        // saves.
        if ((hero ? this.heroes : this.demonLords).add(player)) this.setDirty();
    }

    public void reconcile(ServerPlayer player) {
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        // A positive harvest tick counts as a demon lord slot, so a player whose harvest is still
        // running keeps the slot.
        this.update(player.getUUID(), existence.isTrueDemonLord() || existence.getHarvestTick() > 0,
            existence.isTrueHero());
    }

    private void update(UUID player, boolean demonLord, boolean hero) {
        // Adds or removes to match the flags. A reservation made by reserve is therefore dropped
        // on the next reconcile if the player ended up with neither flag nor a running harvest.
        boolean changed = demonLord ? this.demonLords.add(player) : this.demonLords.remove(player);
        changed |= hero ? this.heroes.add(player) : this.heroes.remove(player);
        if (changed) this.setDirty();
    }

    // Reads saved player files so offline players count towards the limits.
    private void scan(MinecraftServer server) {
        Path directory = server.getWorldPath(LevelResource.PLAYER_DATA_DIR);
        try {
            if (Files.isDirectory(directory)) {
                try (Stream<Path> files = Files.list(directory)) {
                    // Each .dat file is read with a 64 MiB NBT size allowance.
                    for (Path file : files.filter(path -> path.getFileName().toString().endsWith(".dat")).toList())
                        this.importPlayer(NbtIo.readCompressed(file, NbtAccounter.create(64L * 1024 * 1024)));
                }
            }
            Path level = server.getWorldPath(LevelResource.LEVEL_DATA_FILE);
            // The level data file holds a singleplayer host's data under Data.Player, which is not
            // in the player data directory.
            if (Files.exists(level)) this.importPlayer(NbtIo.readCompressed(level, NbtAccounter.create(64L * 1024 * 1024))
                .getCompound("Data").getCompound("Player"));
        } catch (IOException exception) {
            // Any read failure aborts get with an unchecked exception instead of returning a
            // population built from a partial scan; entries imported before the failure stay in
            // the sets.
            throw new IllegalStateException("Cannot establish offline awakening population; preserving the ledger", exception);
        }
    }

    private void importPlayer(CompoundTag tag) {
        // A tag without a UUID cannot be matched to a player, so it is skipped.
        if (!tag.hasUUID("UUID")) return;
        CompoundTag existence = findExistence(tag.getCompound("ManasCoreStorage"), 0);
        if (existence != null) this.update(tag.getUUID("UUID"),
            existence.getBoolean("trueDemonLord") || existence.getInt("harvestTick") > 0,
            existence.getBoolean("trueHero"));
    }

    // Depth-limited search for the compound holding both awakening flags.
    private static CompoundTag findExistence(Tag tag, int depth) {
        // Caps recursion at nine levels so deeply nested or unrelated storage cannot make the
        // search run long.
        if (depth > 8) return null;
        if (tag instanceof CompoundTag compound) {
            // Both flags must be stored as byte tags; the first compound found in key or list
            // order wins.
            if (compound.contains("trueDemonLord", Tag.TAG_BYTE)
                && compound.contains("trueHero", Tag.TAG_BYTE)) return compound;
            for (String key : compound.getAllKeys()) {
                CompoundTag match = findExistence(compound.get(key), depth + 1);
                if (match != null) return match;
            }
        } else if (tag instanceof ListTag list) {
            for (Tag child : list) {
                CompoundTag match = findExistence(child, depth + 1);
                if (match != null) return match;
            }
        }
        return null;
    }

    public static AwakeningPopulation load(CompoundTag tag, HolderLookup.Provider provider) {
        AwakeningPopulation population = new AwakeningPopulation();
        readIds(tag.getList("demonLords", Tag.TAG_COMPOUND), population.demonLords);
        readIds(tag.getList("heroes", Tag.TAG_COMPOUND), population.heroes);
        return population;
    }

    private static void readIds(ListTag list, Set<UUID> target) {
        // getList with TAG_COMPOUND yields an empty list when the stored list has another element
        // type, so the cast only sees compounds.
        for (Tag value : list) target.add(((CompoundTag)value).getUUID("player"));
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        tag.put("demonLords", writeIds(this.demonLords));
        tag.put("heroes", writeIds(this.heroes));
        return tag;
    }

    private static ListTag writeIds(Set<UUID> ids) {
        ListTag list = new ListTag();
        for (UUID id : ids) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("player", id);
            list.add(entry);
        }
        return list;
    }
}
