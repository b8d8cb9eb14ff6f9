package com.chad.tensurarebalanced.world;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

/**
 * Admits or refuses natural MONSTER spawns; it never removes a mob. Every level keeps the hostile
 * cap. In the Overworld, admissions are also paced so a cleared cap is 90% refilled after the day
 * or night target, and vanilla monsters may fill only their share of the budget where the spawn
 * biome or the nearest player's biome lists a common modded hostile. Spawner, event and boss
 * spawns are not NATURAL and pass untouched.
 */
public final class PopulationControl {
    /** Vanilla's chunk count per player area (17 × 17) that one full cap is scaled against. */
    private static final int CHUNKS_PER_CAP = 289;
    private static final Map<ServerLevel, Budget> BUDGETS = new WeakHashMap<>();

    /**
     * Counts from the last recount plus the spawns admitted since. Tokens are the Overworld's
     * unused admissions.
     */
    private static final class Budget {
        long countedAt = -1;
        int cap;
        int monsters;
        int vanilla;
        double tokens;
    }

    private PopulationControl() {
    }

    public static void register() {
        // LOWEST runs after other mods have decided, so a spawn they already refused spends no
        // admission.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, PopulationControl::finalizeSpawn);
    }

    private static void finalizeSpawn(FinalizeSpawnEvent event) {
        Mob mob = event.getEntity();
        if (event.isSpawnCancelled() || event.getSpawnType() != MobSpawnType.NATURAL
                || mob.getType().getCategory() != MobCategory.MONSTER || !PopulationConfig.enabled()) return;
        ServerLevel level = event.getLevel().getLevel();
        NaturalSpawner.SpawnState state = level.getChunkSource().getLastSpawnState();
        // Without a spawn state there are no spawnable chunks to scale the cap by yet.
        if (state == null) return;
        boolean overworld = Level.OVERWORLD.equals(level.dimension());
        Budget budget = BUDGETS.computeIfAbsent(level, ignored -> new Budget());
        long now = level.getGameTime();
        if (budget.countedAt != now) recount(level, state, budget, now, overworld);
        // Like vanilla's own cap, it grows with the spawnable chunks around the players; the
        // per-player local caps stay vanilla's.
        if (budget.monsters >= budget.cap) {
            event.setSpawnCancelled(true);
            return;
        }
        boolean vanilla = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).getNamespace().equals("minecraft");
        if (overworld) {
            // At a share of 1.0 this can never refuse: the cap above already stops at 100%.
            if (vanilla && budget.vanilla >= PopulationConfig.VANILLA_SHARE.get() * budget.cap
                    && commonRoster(level, event.getX(), event.getY(), event.getZ())) {
                event.setSpawnCancelled(true);
                return;
            }
            if (budget.tokens < 1.0D) {
                event.setSpawnCancelled(true);
                return;
            }
            budget.tokens -= 1.0D;
        }
        budget.monsters++;
        if (vanilla) budget.vanilla++;
    }

    /**
     * Counts once per game tick, with vanilla's rule for what fills the cap, and adds the
     * admissions earned since the last count. Game time is server ticks, so /time set and wall
     * time do not change the pace.
     */
    private static void recount(ServerLevel level, NaturalSpawner.SpawnState state, Budget budget, long now, boolean overworld) {
        budget.cap = PopulationConfig.HOSTILE_CAP.get() * state.getSpawnableChunkCount() / CHUNKS_PER_CAP;
        budget.monsters = 0;
        budget.vanilla = 0;
        for (Entity entity : level.getAllEntities()) {
            // Persistent mobs never despawn, so vanilla leaves them out of the cap as well.
            if (entity instanceof Mob mob && (mob.isPersistenceRequired() || mob.requiresCustomPersistence())) continue;
            if (entity.getType().getCategory() != MobCategory.MONSTER) continue;
            budget.monsters++;
            if (BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getNamespace().equals("minecraft")) budget.vanilla++;
        }
        if (overworld) {
            int seconds = level.isDay() ? PopulationConfig.DAY_REFILL_SECONDS.get() : PopulationConfig.NIGHT_REFILL_SECONDS.get();
            // Each tick admits the same fraction of the missing mobs, so the deficit falls to 10%
            // after 20 × seconds ticks: with cap 70 and 90 s, about 1.8 mobs a second at first.
            double perTick = Math.max(0, budget.cap - budget.monsters) * (1.0D - Math.pow(0.1D, 1.0D / (20.0D * seconds)));
            // Unused admissions lapse past one tick's worth plus the part of a mob that a whole
            // admission could not spend, so ticks without valid spawn positions do not bank a
            // burst for later, yet no tick's allowance is lost.
            budget.tokens = Math.min(budget.tokens + perTick * (now - budget.countedAt), perTick + 1.0D);
        }
        budget.countedAt = now;
    }

    /** True if the spawn biome or the nearest player's biome lists one of the common mobs. */
    private static boolean commonRoster(ServerLevel level, double x, double y, double z) {
        Set<ResourceLocation> common = PopulationConfig.COMMON_MOBS.get().stream()
                .map(ResourceLocation::tryParse).collect(Collectors.toSet());
        Player player = level.getNearestPlayer(x, y, z, -1.0D, false);
        return lists(level.getBiome(BlockPos.containing(x, y, z)), common)
                || player != null && lists(level.getBiome(player.blockPosition()), common);
    }

    private static boolean lists(Holder<Biome> biome, Set<ResourceLocation> common) {
        return biome.value().getMobSettings().getMobs(MobCategory.MONSTER).unwrap().stream()
                .anyMatch(spawn -> common.contains(BuiltInRegistries.ENTITY_TYPE.getKey(spawn.type)));
    }
}
