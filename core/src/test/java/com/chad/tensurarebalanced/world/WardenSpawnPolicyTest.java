/*
 * Checks a Warden spawn limit in the Overworld: a fresh Warden is refused too close to a living
 * one or to a recent Warden death site, while one added through add(entity, true) is let in. Every
 * test joins the same world, named "wardens", so Wardens a test leaves behind can reach the next
 * one.
 */
package com.chad.tensurarebalanced.world;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.warden.Warden;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WardenSpawnPolicyTest {
    private final Minecraft minecraft = Minecraft.getInstance();
    private ServerLevel level;

    @BeforeEach
    void join() {
        minecraft.startSingleplayer("wardens", "Rimuru");
        level = minecraft.getSingleplayerServer().overworld();
    }

    @AfterEach
    void leave() {
        minecraft.leaveSingleplayer();
    }

    private Warden warden(double x, double z) {
        Warden warden = EntityType.WARDEN.create(level);
        warden.setPos(x, 0.0, z);
        return warden;
    }

    @Test
    void secondWardenWithinTheRadiusIsCancelled() {
        Warden first = warden(0.0, 0.0);
        Warden far = warden(1001.0, 0.0);
        assertTrue(level.addFreshEntity(first));
        // 999 blocks from the first is refused and 1001 is accepted, so the radius lies between
        // the two.
        assertFalse(level.addFreshEntity(warden(999.0, 0.0)));
        assertTrue(level.addFreshEntity(far));
        // Discarded Wardens leave no site behind for the next run in this world.
        first.discard();
        far.discard();
    }

    @Test
    void deathSiteBlocksNewWardensForItsCooldownButNotLoadedOnes() {
        // Three million blocks out keeps this site clear of the Wardens the other test places near
        // the origin.
        Warden dying = warden(-3.0E6, 0.0);
        assertTrue(level.addFreshEntity(dying));
        dying.hurt(dying.damageSources().generic(), 1000.0F);
        assertFalse(level.addFreshEntity(warden(-3.0E6 + 10.0, 0.0)));
        Warden loaded = warden(-3.0E6 + 10.0, 0.0);
        assertTrue(level.add(loaded, true));
        loaded.discard();

        // 6000 ticks later the site has expired and is dropped.
        for (int tick = 0; tick < 6000; tick++) minecraft.getSingleplayerServer().tickServer();
        Warden later = warden(-3.0E6 + 10.0, 0.0);
        assertTrue(level.addFreshEntity(later));
        later.discard();
    }
}
