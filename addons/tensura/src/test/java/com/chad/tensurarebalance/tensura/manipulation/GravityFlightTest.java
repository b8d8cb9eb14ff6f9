/*
 * Tests the timed gravity flight of Gravity Manipulation and the held upkeep of the Gravity Flight
 * skill. Each test starts with a million magicules so billing is visible. It then presses or holds
 * the skill, ticks the world, and reads the player's mayfly flag, magicules, cooldown and
 * messages. GravityFlight.recoveryRemaining exposes the recovery left after a flight ends.
 */
package com.chad.tensurarebalance.tensura.manipulation;

import static com.chad.tensurarebalance.tensura.TestWorld.learn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalance.tensura.TestWorld;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.ability.skill.common.GravityFlightSkill;
import io.github.manasmods.tensura.ability.skill.extra.GravityManipulationSkill;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GravityFlightTest {
    private final GravityManipulationSkill gravity = ExtraSkills.GRAVITY_MANIPULATION.get();
    private TestWorld world;
    private ServerPlayer player;
    private IExistence ep;

    @BeforeEach
    void join() {
        world = new TestWorld("gravity");
        player = world.player;
        ep = TensuraStorages.getExistenceFrom(player);
        // A large pool keeps normal billing from running out; tests lower it on purpose to force a
        // stop.
        ep.setMagicule(1_000_000.0D);
    }

    @AfterEach
    void leave() {
        world.leave();
    }

    /** T2: a press flies for 600 ticks, billing 100 magicules a second, warns 5 seconds before the end, then recovers. */
    @Test
    void pressGivesATimedWindowThatBillsWarnsEndsAndRecovers() {
        ManasSkillInstance instance = learn(player, gravity);
        gravity.onPressed(instance, player, 0, 0);
        assertTrue(player.getAbilities().mayfly);
        assertTrue(SkillUtils.canFlyLegit(player));

        world.tick(1);
        // 100 magicules a second over 20 ticks is 5 per tick, so one tick bills 5.
        assertEquals(1_000_000.0D - 5.0D, ep.getMagicule(), 1.0E-6D);
        // At 500 ticks in, 100 of the 600 remain, which is the 5-second warning point.
        world.tick(499);
        assertTrue(world.told("Gravity flight ends in 5 seconds."));
        world.tick(100);
        assertFalse(player.getAbilities().mayfly);
        // Outside the window Gravity Manipulation grants no flight of its own.
        assertFalse(SkillUtils.canFlyLegit(player));

        // Pressing during recovery gives no flight; the 20 seconds left show as a cooldown and a
        // message.
        gravity.onPressed(instance, player, 0, 0);
        assertFalse(player.getAbilities().mayfly);
        assertEquals(20, instance.getCoolDown(0));
        assertTrue(world.told("Gravity flight recovers in 20 seconds."));
    }

    @Test
    void flightEndsWhenUpkeepGoesUnpaidUnderInterferenceAndOnForgetting() {
        ManasSkillInstance instance = learn(player, gravity);
        gravity.onPressed(instance, player, 0, 0);
        // With 7 magicules, the first tick pays 5 and leaves 2. That is too little for the second
        // tick, so flight ends then.
        ep.setMagicule(7.0D);
        world.tick(1);
        assertTrue(player.getAbilities().mayfly);
        world.tick(1);
        assertFalse(player.getAbilities().mayfly);

        ep.setMagicule(1_000_000.0D);
        // 400 ticks wait out the 20-second recovery before the next press.
        world.tick(400);
        gravity.onPressed(instance, player, 0, 0);
        player.addEffect(new MobEffectInstance(TensuraMobEffects.getReference(TensuraMobEffects.MAGIC_INTERFERENCE), 100));
        // Magic Interference ends flight on the very next tick.
        world.tick(1);
        assertFalse(player.getAbilities().mayfly);

        player.removeAllEffects();
        world.tick(400);
        gravity.onPressed(instance, player, 0, 0);
        assertTrue(player.getAbilities().mayfly);
        // Forgetting the skill drops flight at once and still starts the full 400-tick recovery.
        gravity.onForgetSkill(instance, player);
        assertFalse(player.getAbilities().mayfly);
        assertEquals(400L, GravityFlight.recoveryRemaining(player));
    }

    @Test
    void gravityFlightSkillBillsPlayersPerTickAndMastersSooner() {
        GravityFlightSkill flight = new GravityFlightSkill();
        ManasSkillInstance instance = flight.createDefaultInstance();
        // The skill reports no press cost because its upkeep is billed while held.
        assertEquals(40, flight.getMaxMastery());
        assertEquals(0.0D, flight.getMagiculeCost(player, instance, 0));

        // Two held calls in the same server tick bill once, 5 magicules, so billing follows ticks
        // rather than calls.
        assertTrue(flight.onHeld(instance, player, 1, 0));
        assertTrue(flight.onHeld(instance, player, 2, 0));
        assertEquals(1_000_000.0D - 5.0D, ep.getMagicule(), 1.0E-6D);
        ep.setMagicule(1.0D);
        world.tick(1);
        // With 1 magicule left after a tick, the next held call cannot pay 5 and stops.
        assertFalse(flight.onHeld(instance, player, 3, 0));
    }
}
