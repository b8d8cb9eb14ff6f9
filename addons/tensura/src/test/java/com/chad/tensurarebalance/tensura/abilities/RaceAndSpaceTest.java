/*
 * Tests the Lesser Daemon's flight gate and Spatial Manipulation's Warp Shot toggle. The race is
 * registered into the race registry at class load. One test builds a race instance, calls its
 * ability hook and reads the player's mayfly flag. The other presses the skill twice and checks
 * each message.
 */
package com.chad.tensurarebalance.tensura.abilities;

import static com.chad.tensurarebalance.tensura.TestWorld.learn;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalance.tensura.TestWorld;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.extra.SpatialManipulationSkill;
import io.github.manasmods.tensura.race.demon.LesserDaemonRace;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RaceAndSpaceTest {
    /**
     * Registered statically so the race exists under its id before any instance is built.
     */
    private static final LesserDaemonRace LESSER_DAEMON = Registry.register(RaceAPI.getRaceRegistry(),
            ResourceLocation.parse("tensura:lesser_daemon"), new LesserDaemonRace());

    private TestWorld world;

    @BeforeEach
    void join() {
        world = new TestWorld("race");
    }

    @AfterEach
    void leave() {
        world.leave();
    }

    /** T14: a Lesser Daemon flies only from 20,000 max EP on, or in creative. */
    @Test
    void birthFlightWaitsForEnoughEp() {
        ManasRaceInstance race = new ManasRaceInstance(LESSER_DAEMON);
        // In survival with default energy, activation grants no flight.
        LESSER_DAEMON.onActivateAbility(race, world.player);
        assertFalse(world.player.getAbilities().mayfly);
        world.player.setGameMode(GameType.CREATIVE);
        LESSER_DAEMON.onActivateAbility(race, world.player);
        assertTrue(world.player.getAbilities().mayfly);

        // Back to survival with mayfly cleared by hand, so the next checks start without flight.
        world.player.setGameMode(GameType.SURVIVAL);
        world.player.getAbilities().mayfly = false;
        // 19,899 max magicules stays below the threshold and 19,900 reaches it, pinning the exact
        // boundary of the flight check.
        EnergyHelper.setMaxMagicule(world.player, 19_899.0D);
        LESSER_DAEMON.onActivateAbility(race, world.player);
        assertFalse(world.player.getAbilities().mayfly);
        EnergyHelper.setMaxMagicule(world.player, 19_900.0D);
        LESSER_DAEMON.onActivateAbility(race, world.player);
        assertTrue(world.player.getAbilities().mayfly);
    }

    /** T16: Spatial Manipulation says on the action bar whether Warp Shot is now on. */
    @Test
    void spatialManipulationReportsWarpShot() {
        SpatialManipulationSkill spatial = ExtraSkills.SPATIAL_MANIPULATION.get();
        ManasSkillInstance instance = learn(world.player, spatial);
        // Each press flips Warp Shot, so the first press reports it on and the second off.
        spatial.onPressed(instance, world.player, 0, 0);
        assertTrue(world.told("Warp Shot enabled: your projectiles warp toward their target. Spatial Manipulation does not teleport you."));
        spatial.onPressed(instance, world.player, 0, 0);
        assertTrue(world.told("Warp Shot disabled."));
    }
}
