package com.chad.tensurarebalanced.world;

import com.chad.tensurarebalanced.config.WorldConfig;
import com.chad.tensurarebalanced.world.net.BossMarkerNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The boss registry in action: keeps one persistent entry per live boss, retires
 * them when they die, are destroyed or stay missing from a loaded chunk, enforces
 * the group caps, and hands the compass a fresh snapshot after anything happens.
 *
 * <p>{@code EntityJoinLevelEvent} fires for every spawn AND every chunk load, so
 * "is this the first time we have seen this entity in this server" is determined
 * from the registry alone. Only a genuine world-entry spawn has
 * {@code loadedFromDisk == false}, and it is also the only moment the group cap is
 * checked: counting loaded copies on chunk-load joins would let the count change
 * whenever a chunk happens to load.
 */
@EventBusSubscriber(modid = "tensura_rebalanced")
public final class BossSightingHandler {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced");

    /** Per-entity dedup flag for the chat announcement. */
    private static final String ANNOUNCED_TAG = "tensura_rebalanced_sighted";

    /**
     * Static, so a partial countdown carries over from one server start to the next within the
     * same process.
     */
    private static int ticksUntilSweep = 0;

    private BossSightingHandler() {
    }

    /** World tracking sits on top of the foundation; both must be on. */
    private static boolean active() {
        // Values are read only once the spec is loaded, because ModConfigSpec values cannot be
        // read before that.
        return WorldConfig.SPEC.isLoaded() && WorldConfig.enabled.get();
    }

    private static boolean tracking() {
        return active() && WorldConfig.trackingEnabled.get();
    }

    // ---------------------------------------------------------------------
    // Spawn / arrival
    // ---------------------------------------------------------------------

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!active() || !(event.getLevel() instanceof ServerLevel level)
                || !(event.getEntity() instanceof Mob mob)) {
            return;
        }
        TrackedBosses.TrackedBoss def = TrackedBosses.get(mob.getType());
        if (def == null) {
            return;                                 // not one of ours
        }

        MinecraftServer server = level.getServer();
        if (server == null) {
            return;
        }

        // Persistence is applied to every tracked boss the moment it exists -
        // whether or not position tracking is on.
        if (!tracking()) {
            applyPersistence(mob, def);
            return;
        }

        BossRegistry registry = BossRegistry.get(server);

        if (event.loadedFromDisk()) {
            reconcileFromDisk(server, level, mob, def, registry);
            return;
        }

        // --- A genuinely new spawn. This is the only place the cap is allowed to refuse. ---
        //
        // Sweep first, so entries for bosses that are already gone do not keep a group
        // looking full.
        boolean swept = sweep(server, false);

        // A cap of 0 or less means no limit. With a cap of 2 and two entries already in the group,
        // a third spawn is cancelled.
        if (WorldConfig.enforceCap.get() && def.cap() > 0
                && registry.countGroup(def.group(), mob.getUUID()) >= def.cap()) {
            // Cancelling keeps the mob from joining the level, so it is never made persistent or
            // registered.
            event.setCanceled(true);
            LOG.info("Boss cap: discarded a {} at {} {} {} in {} - group '{}' is already at its"
                            + " cap of {} ({})",
                    def.id(), mob.getBlockX(), mob.getBlockY(), mob.getBlockZ(),
                    level.dimension().location(), def.group(), def.cap(),
                    describeGroup(registry, def.group()));
            // The markers still learn of what the sweep dropped.
            if (swept) BossMarkerNetwork.broadcast(server);
            return;
        }

        // Persistence and registration happen only after the cap check, so a refused spawn leaves
        // nothing behind except the log line.
        applyPersistence(mob, def);
        registry.put(new BossRegistry.Entry(mob.getUUID(), def.id(), def.group(),
                level.dimension(), mob.blockPosition(), level.getGameTime(),
                System.currentTimeMillis()));
        LOG.info("Boss registry: tracking {} {} at {} {} {} in {} (group '{}', "
                        + "persistent={})",
                def.id(), mob.getUUID(), mob.getBlockX(), mob.getBlockY(),
                mob.getBlockZ(), level.dimension().location(), def.group(),
                mob.isPersistenceRequired());

        // Announce once per boss.
        if (WorldConfig.broadcastSightings.get()) {
            CompoundTag data = mob.getPersistentData();
            // The flag lives in the entity's persistent data, which is saved with the entity, so a
            // boss announced once stays announced after reloads.
            if (!data.getBoolean(ANNOUNCED_TAG)) {
                data.putBoolean(ANNOUNCED_TAG, true);
                announceSighting(level, mob);
            }
        }

        BossMarkerNetwork.broadcast(server);
    }

    /**
     * Joined from disk: the entity survived a restart, or a chunk we had unloaded has
     * come back. This never refuses the entity; an untracked boss is adopted unless its
     * group is already full, and a saved boss is never deleted here.
     */
    private static void reconcileFromDisk(MinecraftServer server, ServerLevel level, Mob mob,
                                          TrackedBosses.TrackedBoss def, BossRegistry registry) {
        applyPersistence(mob, def);

        BossRegistry.Entry existing = registry.get(mob.getUUID());
        if (existing != null) {
            // The boss may be found in a different dimension than its entry recorded, so dimension
            // and position are both refreshed.
            existing.dimension = level.dimension();
            existing.moveTo(mob.blockPosition());
            // Long.MIN_VALUE is the "not missing" marker the sweep tests against. Seeing the boss
            // again cancels any running grace period.
            existing.missingSince = Long.MIN_VALUE;
            registry.setDirty();
            BossMarkerNetwork.broadcast(server);
            return;
        }

        // Not in the registry. Adopt it now unless its group is already full; in that
        // case leave the existing entity alone rather than delete a saved boss.
        int groupSize = registry.countGroup(def.group(), mob.getUUID());
        // This test ignores enforceCap because it only decides whether to adopt the boss; the
        // entity is never refused. A cap of 0 or less counts as unlimited, as on the spawn path.
        if (def.cap() > 0 && groupSize >= def.cap()) {
            LOG.warn("Boss registry: found an untracked {} at {} {} {} in {} but group '{}' is"
                            + " already full ({}/{}). Leaving the entity alone - a saved boss is"
                            + " never deleted. Use /trb bosses clear if the record is stale.",
                    def.id(), mob.getBlockX(), mob.getBlockY(), mob.getBlockZ(),
                    level.dimension().location(), def.group(), groupSize, def.cap());
            return;
        }

        registry.put(new BossRegistry.Entry(mob.getUUID(), def.id(), def.group(),
                level.dimension(), mob.blockPosition(), level.getGameTime(),
                System.currentTimeMillis()));
        LOG.info("Boss registry: adopted an existing {} {} in {}",
                def.id(), mob.getUUID(), level.dimension().location());
        BossMarkerNetwork.broadcast(server);
    }

    private static void applyPersistence(Mob mob, TrackedBosses.TrackedBoss def) {
        // Skips the call when the mob is already persistent, for example one saved with the flag
        // set.
        if (def.persist() && WorldConfig.persistBosses.get() && !mob.isPersistenceRequired()) {
            mob.setPersistenceRequired();
        }
    }

    // ---------------------------------------------------------------------
    // Death / removal
    // ---------------------------------------------------------------------

    /** Death retires the boss's entry in its server's registry. */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!tracking() || !(event.getEntity().level() instanceof ServerLevel level)) {
            return;
        }
        Entity dead = event.getEntity();
        if (!TrackedBosses.isTracked(dead.getType())) {
            return;
        }
        MinecraftServer server = level.getServer();
        if (server == null) {
            return;
        }
        BossRegistry registry = BossRegistry.get(server);
        BossRegistry.Entry removed = registry.remove(dead.getUUID());
        if (removed == null) {
            return;                                 // a copy we never tracked
        }

        LOG.info("Boss registry: {} {} died in {}; entry cleared",
                removed.type, removed.id, removed.dimension.location());
        announceEnd(server, removed, "tensura_rebalanced.world.boss_slain", dead);
        BossMarkerNetwork.broadcast(server);
    }

    /**
     * Falls out of the world. Only removals whose {@link Entity.RemovalReason#shouldDestroy}
     * is true retire the entry; everything else (chunk unload, dimension change) is left
     * to the sweep.
     */
    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (!tracking() || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        Entity gone = event.getEntity();
        if (!TrackedBosses.isTracked(gone.getType())) {
            return;
        }
        Entity.RemovalReason reason = gone.getRemovalReason();
        // A null reason means the entity is not being removed. shouldDestroy is false for chunk
        // unloads and dimension changes, and those must not retire a boss that still exists.
        if (reason == null || !reason.shouldDestroy()) {
            return;
        }
        MinecraftServer server = level.getServer();
        if (server == null) {
            return;
        }
        BossRegistry registry = BossRegistry.get(server);
        BossRegistry.Entry removed = registry.remove(gone.getUUID());
        // A boss that died normally already lost its entry in onLivingDeath, so this returns null
        // and the end message is not sent twice.
        if (removed == null) {
            return;
        }
        LOG.info("Boss registry: {} {} was removed ({}) in {}; entry cleared",
                removed.type, removed.id, reason, removed.dimension.location());
        announceEnd(server, removed, "tensura_rebalanced.world.boss_lost", gone);
        BossMarkerNetwork.broadcast(server);
    }

    // ---------------------------------------------------------------------
    // Sweep - the only thing allowed to infer that a boss is gone
    // ---------------------------------------------------------------------

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (!tracking()) {
            return;
        }
        // The counter starts at 0, so the first post-tick after loading sweeps at once. After that
        // it counts down from the reset value set below.
        if (--ticksUntilSweep > 0) {
            return;
        }
        // Converts seconds to ticks at 20 per second: 5 s gives 100 ticks. A setting of 0 still
        // yields 1, so the sweep runs at most once per tick.
        ticksUntilSweep = Math.max(1, WorldConfig.updateIntervalSeconds.get() * 20);
        MinecraftServer server = event.getServer();
        if (sweep(server, true)) {
            BossMarkerNetwork.broadcast(server);
        }
    }

    /**
     * Walks the registry and, for each entry:
     * <ul>
     *   <li>its dimension level no longer exists - drop the entry;</li>
     *   <li>the boss is loaded and alive - update its position and clear any grace period;</li>
     *   <li>its last position is not entity-ticking - the boss cannot be observed, so
     *       clear any grace period and leave the position alone;</li>
     *   <li>its last position is entity-ticking but the boss is not there - start the
     *       grace period, or drop the entry once the grace period has run out.</li>
     * </ul>
     * The grace period runs in <i>game</i> time.
     *
     * @return {@code true} if anything changed and the snapshot needs rebroadcasting.
     */
    public static boolean sweep(MinecraftServer server, boolean announce) {
        BossRegistry registry = BossRegistry.get(server);
        if (registry.isEmpty()) {
            return false;
        }

        // Multiplied as long so large settings cannot overflow int: 30 s is 600 ticks. Even with 0
        // an entry survives one more sweep, because the first missing observation only starts the
        // clock.
        long graceTicks = WorldConfig.graceSeconds.get() * 20L;
        boolean changed = false;
        List<BossRegistry.Entry> lost = new ArrayList<>();

        // Copy: removal below mutates the underlying collection.
        for (BossRegistry.Entry entry : new ArrayList<>(registry.all())) {
            // Returns null when no level with that key exists on this server.
            ServerLevel level = server.getLevel(entry.dimension);
            if (level == null) {
                // The dimension itself is gone, so no chunk data can be read from it and
                // there is no basis for a grace countdown.
                LOG.warn("Boss registry: dimension {} no longer exists; dropping the {} entry",
                        entry.dimension.location(), entry.type);
                registry.remove(entry.id);
                changed = true;
                continue;
            }

            long now = level.getGameTime();
            // Only finds the boss if it is currently loaded in this level.
            Entity live = level.getEntity(entry.id);

            // A boss that has died or been removed but is still indexed by the level falls through
            // to the missing checks instead of refreshing its entry.
            if (live != null && live.isAlive() && !live.isRemoved()) {
                BlockPos position = live.blockPosition();
                // Save data is marked dirty only on a real change, so a stationary boss does not
                // rewrite the registry on every sweep.
                if (!position.equals(entry.pos()) || entry.missingSince != Long.MIN_VALUE) {
                    entry.moveTo(position);
                    entry.missingSince = Long.MIN_VALUE;
                    registry.setDirty();
                    changed = true;
                }
                continue;
            }

            // The boss is not where we last saw it. That is only meaningful if entity
            // ticking is actually running around it: otherwise the entity may be alive
            // in a chunk that happens to be unloaded.
            if (!level.isPositionEntityTicking(entry.pos())) {
                // Not observable - reset any running grace period so a later observation
                // starts a fresh one. The position is left where it was.
                if (entry.missingSince != Long.MIN_VALUE) {
                    entry.missingSince = Long.MIN_VALUE;
                    registry.setDirty();
                }
                continue;
            }

            if (entry.missingSince == Long.MIN_VALUE) {
                entry.missingSince = now;
                registry.setDirty();
                LOG.info("Boss registry: {} {} is missing from a loaded chunk in {}; grace period started",
                        entry.type, entry.id, entry.dimension.location());
            } else if (now - entry.missingSince >= graceTicks) {
                registry.remove(entry.id);
                changed = true;
                lost.add(entry);
                LOG.info("Boss registry: {} {} was not found for {} s; entry cleared",
                        entry.type, entry.id, WorldConfig.graceSeconds.get());
            }
        }

        // Chat messages go out after the loop, once all registry changes are done. The spawn-path
        // sweep passes false, so entries it drops there are retired without a message.
        if (announce) {
            for (BossRegistry.Entry entry : lost) {
                announceEnd(server, entry, "tensura_rebalanced.world.boss_lost");
            }
        }
        return changed;
    }

    // ---------------------------------------------------------------------
    // Sync
    // ---------------------------------------------------------------------

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        // Hand the snapshot to the player who just joined.
        BossMarkerNetwork.sendTo(player, BossMarkerNetwork.snapshot(server));
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        BossCommands.register(event.getDispatcher());
    }

    // ---------------------------------------------------------------------
    // Chat
    // ---------------------------------------------------------------------

    private static void announceSighting(ServerLevel level, Mob mob) {
        MinecraftServer server = level.getServer();
        if (server == null) {
            return;
        }
        // Only coarsened coordinates go out to chat.
        int step = WorldConfig.broadcastRounding.get();
        // Rounds to the nearest multiple of step. With step 100, x = 1234.6 gives 1200 and x =
        // -150 gives -100, because Math.round rounds halves up.
        long rx = Math.round(mob.getX() / step) * step;
        long rz = Math.round(mob.getZ() / step) * step;
        ResourceLocation dim = level.dimension().location();

        LOG.info("Boss sighting: {} at x={} z={} in {} (exact {} {} {}, persistent={})",
                BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()), rx, rz, dim,
                (int) mob.getX(), (int) mob.getY(), (int) mob.getZ(),
                mob.isPersistenceRequired());

        server.getPlayerList().broadcastSystemMessage(
                Component.translatable("tensura_rebalanced.world.boss_sighting",
                        BossNames.name(mob.getType(), mob), String.valueOf(rx),
                        String.valueOf(rz), dimensionName(dim)),
                false);
    }

    private static void announceEnd(MinecraftServer server, BossRegistry.Entry entry, String key) {
        announceEnd(server, entry, key, null);
    }

    private static void announceEnd(MinecraftServer server, BossRegistry.Entry entry, String key,
                                    Entity source) {
        if (!WorldConfig.broadcastDeaths.get()) {
            return;
        }
        Component who = BossNames.name(entry.type, source);
        server.getPlayerList().broadcastSystemMessage(
                Component.translatable(key, who, dimensionName(entry.dimension.location())),
                false);
    }

    /** A dimension id rendered as its translated name, falling back to the id itself. */
    static Component dimensionName(ResourceLocation dim) {
        // minecraft:the_nether becomes the key dimension.minecraft.the_nether. A dimension without
        // a translation shows its raw id.
        return Component.translatableWithFallback(dim.toLanguageKey("dimension"), dim.toString());
    }

    // ---------------------------------------------------------------------
    // Diagnostics
    // ---------------------------------------------------------------------

    /** Lists a group's members in the cap-refusal message, to explain why a spawn was denied. */
    private static String describeGroup(BossRegistry registry, String group) {
        StringBuilder out = new StringBuilder();
        for (BossRegistry.Entry entry : registry.all()) {
            if (entry.group.equals(group)) {
                // The separator goes only between entries. A group with no entries yields an empty
                // string.
                if (out.length() > 0) {
                    out.append(", ");
                }
                out.append(entry.type).append(" at ")
                        .append(entry.x).append(' ').append(entry.y).append(' ').append(entry.z)
                        .append(" in ").append(entry.dimension.location());
            }
        }
        return out.toString();
    }
}
