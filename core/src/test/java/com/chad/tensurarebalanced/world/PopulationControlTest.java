package com.chad.tensurarebalanced.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PopulationControlTest {
    private static final EntityType<?> ZOMBIE = SpawnWeightsTest.type("minecraft:zombie");

    private final Minecraft minecraft = Minecraft.getInstance();
    private final int cap = PopulationConfig.HOSTILE_CAP.get();
    private final int day = PopulationConfig.DAY_REFILL_SECONDS.get();
    private final int night = PopulationConfig.NIGHT_REFILL_SECONDS.get();

    @AfterEach
    void restore() {
        minecraft.leaveSingleplayer();
        PopulationConfig.HOSTILE_CAP.set(cap);
        PopulationConfig.DAY_REFILL_SECONDS.set(day);
        PopulationConfig.NIGHT_REFILL_SECONDS.set(night);
    }

    @Test
    void theHostileCapStopsNaturalSpawnsPastIt() {
        // A small cap that a one-second night refill fills well within the attempts below.
        PopulationConfig.HOSTILE_CAP.set(10);
        PopulationConfig.NIGHT_REFILL_SECONDS.set(1);
        minecraft.startSingleplayer("population-" + UUID.randomUUID(), "Rimuru");
        MinecraftServer server = minecraft.getSingleplayerServer();
        ServerLevel level = server.overworld();
        level.setDayTime(13000);
        for (int tick = 0; tick < 100; tick++) {
            server.tickServer();
            spawn(level, MobSpawnType.NATURAL);
        }
        assertEquals(10, monsters(level));
        assertFalse(spawn(level, MobSpawnType.NATURAL));
        // A spawner's mob is no natural spawn and ignores the cap.
        assertTrue(spawn(level, MobSpawnType.SPAWNER));
    }

    @Test
    void aClearedCapIsNinetyPercentRefilledInTheConfiguredDayAndNightTimes() {
        PopulationConfig.DAY_REFILL_SECONDS.set(30);
        PopulationConfig.NIGHT_REFILL_SECONDS.set(8);
        minecraft.startSingleplayer("population-" + UUID.randomUUID(), "Rimuru");
        MinecraftServer server = minecraft.getSingleplayerServer();
        assertEquals(63, refill(server, 30 * 20), 1);
        // Short times admit a mob every tick or two at first; the fraction left over must carry on.
        PopulationConfig.DAY_REFILL_SECONDS.set(12);
        assertEquals(63, refill(server, 12 * 20), 1);
        server.overworld().setDayTime(13000);
        assertEquals(63, refill(server, 8 * 20), 1);
    }

    /** Clears the monsters, then four natural spawn attempts a tick for the given ticks; the monsters then alive. */
    private static int refill(MinecraftServer server, int ticks) {
        server.overworld().getAllEntities().forEach(entity -> {
            if (entity instanceof Mob) entity.discard();
        });
        for (int tick = 0; tick < ticks; tick++) {
            server.tickServer();
            for (int attempt = 0; attempt < 4; attempt++) spawn(server.overworld(), MobSpawnType.NATURAL);
        }
        return monsters(server.overworld());
    }

    /** A zombie the host is about to spawn: it joins the level unless its spawn is cancelled. */
    private static boolean spawn(ServerLevel level, MobSpawnType type) {
        Mob zombie = (Mob) ZOMBIE.create(level);
        FinalizeSpawnEvent event = NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(zombie, level, 0, 64, 0, type));
        return !event.isSpawnCancelled() && level.addFreshEntity(zombie);
    }

    private static int monsters(ServerLevel level) {
        int count = 0;
        for (Entity entity : level.getAllEntities()) if (entity instanceof Mob) count++;
        return count;
    }
}
