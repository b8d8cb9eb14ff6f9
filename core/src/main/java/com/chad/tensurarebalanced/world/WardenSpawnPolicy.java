/*
 * Keeps per-level saved records of where Wardens are and where they recently died, and cancels new
 * Warden joins within a configured horizontal radius of any of them. Event listeners keep the
 * records current: join admits or cancels and records the Warden, tick refreshes its position
 * every 20 ticks, death swaps the live entry for a timed death site, and leave drops the entry on
 * removal. The records are written to the level's saved data and rebuilt by load, so blocks
 * persist across restarts.
 */
package com.chad.tensurarebalanced.world;

import com.chad.tensurarebalanced.config.ProgressionConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** Blocks new Warden spawns near live Wardens and, for a cooldown, near recent Warden deaths. */
public final class WardenSpawnPolicy extends SavedData {
    /**
     * Last known x/z of each tracked Warden, keyed by UUID; until is always 0 here.
     */
    private final Map<UUID, Site> live = new HashMap<>();
    /**
     * Death sites whose until is the game time at which they stop blocking; expired sites are
     * pruned only on the next Warden join.
     */
    private final List<Site> deaths = new ArrayList<>();

    private record Site(double x, double z, long until) {
    }

    private static WardenSpawnPolicy get(ServerLevel level) {
        // One instance per level, created empty or loaded from the tensura_rebalanced_wardens
        // data; no data-fix type is given.
        return level.getDataStorage().computeIfAbsent(new Factory<>(WardenSpawnPolicy::new,
                WardenSpawnPolicy::load, null), "tensura_rebalanced_wardens");
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, WardenSpawnPolicy::join);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, WardenSpawnPolicy::death);
        NeoForge.EVENT_BUS.addListener(WardenSpawnPolicy::leave);
        NeoForge.EVENT_BUS.addListener(WardenSpawnPolicy::tick);
    }

    private static void join(EntityJoinLevelEvent event) {
        if (!ProgressionConfig.wardenPolicy() || !(event.getLevel() instanceof ServerLevel level)
                || !(event.getEntity() instanceof Warden warden)) return;
        var policy = get(level);
        long now = level.getGameTime();
        // Pruning before the check means a death site blocks only while now is below its until.
        if (policy.deaths.removeIf(site -> site.until <= now)) policy.setDirty();
        // Wardens loaded from disk or already tracked are always admitted.
        if (!event.loadedFromDisk() && !policy.live.containsKey(warden.getUUID())) {
            int radius = ProgressionConfig.wardenRadius();
            if (policy.live.values().stream().anyMatch(site -> near(warden, site, radius))
                    || policy.deaths.stream().anyMatch(site -> near(warden, site, radius))) {
                // Cancelling stops the Warden from joining the level, and it is not added to live.
                event.setCanceled(true);
                return;
            }
        }
        // Admitted Wardens, including ones loaded from disk, are recorded so they block later
        // spawns nearby.
        policy.live.put(warden.getUUID(), new Site(warden.getX(), warden.getZ(), 0));
        policy.setDirty();
    }

    private static boolean near(Warden warden, Site site, int radius) {
        double dx = warden.getX() - site.x;
        double dz = warden.getZ() - site.z;
        // Compares squared horizontal distance and ignores height; the radius is cast first so the
        // square is computed as a double. With radius 64, offsets of 30 and 50 give 3400 ≤ 4096,
        // which blocks.
        return dx * dx + dz * dz <= (double) radius * radius;
    }

    private static void death(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Warden warden) || !(warden.level() instanceof ServerLevel level)) return;
        var policy = get(level);
        policy.live.remove(warden.getUUID());
        // The live entry is removed even when the policy is off; only the death site depends on
        // the switch.
        if (ProgressionConfig.wardenPolicy()) {
            policy.deaths.add(new Site(warden.getX(), warden.getZ(), level.getGameTime() + ProgressionConfig.wardenCooldownTicks()));
        }
        policy.setDirty();
    }

    private static void leave(EntityLeaveLevelEvent event) {
        if (!(event.getEntity() instanceof Warden warden) || !(event.getLevel() instanceof ServerLevel level)) return;
        Entity.RemovalReason reason = warden.getRemovalReason();
        // Other removal reasons, such as unloading with a chunk, keep the entry, so an unloaded
        // Warden still blocks spawns near its last position.
        if (reason == Entity.RemovalReason.DISCARDED || reason == Entity.RemovalReason.KILLED
                || reason == Entity.RemovalReason.CHANGED_DIMENSION) {
            if (get(level).live.remove(warden.getUUID()) != null) get(level).setDirty();
        }
    }

    private static void tick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Warden warden) || warden.tickCount % 20 != 0 || !warden.isAlive()) return;
        if (!(warden.level() instanceof ServerLevel level)) return;
        var policy = get(level);
        Site next = new Site(warden.getX(), warden.getZ(), 0);
        Site previous = policy.live.put(warden.getUUID(), next);
        // Record equality compares x, z and until, so the data is marked dirty only when the
        // Warden has moved since the last sample.
        if (!next.equals(previous)) policy.setDirty();
    }

    private static WardenSpawnPolicy load(CompoundTag tag, HolderLookup.Provider lookup) {
        var policy = new WardenSpawnPolicy();
        for (Tag rawLive : tag.getList("live", Tag.TAG_COMPOUND)) {
            CompoundTag live = (CompoundTag) rawLive;
            // Live entries without an id are skipped, and their until is not read.
            if (live.hasUUID("id")) {
                policy.live.put(live.getUUID("id"), new Site(live.getDouble("x"), live.getDouble("z"), 0));
            }
        }
        for (Tag rawDeath : tag.getList("deaths", Tag.TAG_COMPOUND)) {
            CompoundTag death = (CompoundTag) rawDeath;
            policy.deaths.add(new Site(death.getDouble("x"), death.getDouble("z"), death.getLong("until")));
        }
        return policy;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookup) {
        var live = new ListTag();
        this.live.forEach((id, site) -> {
            CompoundTag entry = encode(site);
            entry.putUUID("id", id);
            live.add(entry);
        });
        var deaths = new ListTag();
        this.deaths.forEach(site -> deaths.add(encode(site)));
        tag.put("live", live);
        tag.put("deaths", deaths);
        return tag;
    }

    private static CompoundTag encode(Site site) {
        CompoundTag tag = new CompoundTag();
        tag.putDouble("x", site.x);
        tag.putDouble("z", site.z);
        tag.putLong("until", site.until);
        return tag;
    }
}
