/*
 * Tests that a kill grows the killer's base max EP by fixed amounts for an ordinary Warden, a
 * triggered Warden and a strong player. It also tests that a resistance still being learned gains
 * mastery at a paced rate. Each test gets a fresh TestWorld from join and leaves it in leave, so
 * no energy or skill change carries over between tests. kill is the shared helper that measures
 * the EP gain around one lethal hit.
 */
package com.chad.tensurarebalance.tensura.progression;

import static com.chad.tensurarebalance.tensura.TestWorld.learn;
import static com.chad.tensurarebalance.tensura.TestWorld.skill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.chad.tensurarebalance.tensura.TestWorld;
import com.mojang.authlib.GameProfile;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.damagesource.DamageTypes;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class KillEpTest {
    /**
     * Registered once for the class through TestWorld.skill and shared by the tests; learn
     * attaches it to the player inside a test.
     */
    private static final ResistSkill RESISTANCE = skill("tensura:pacing_resistance", new ResistSkill(ResistSkill.ResistType.RESISTANCE, null));

    private TestWorld world;
    private ServerPlayer player;

    @BeforeEach
    void join() {
        world = new TestWorld("kill_ep");
        player = world.player;
    }

    @AfterEach
    void leave() {
        world.leave();
    }

    /** Kills the victim; returns the killer's gain of base max EP: the kill pays as much in magicules as in aura. */
    private double kill(LivingEntity victim) {
        double before = EnergyHelper.getBaseMaxEP(player);
        // A damage of 1.0E9 with the player as both direct and causing entity kills the victim in
        // one hit and credits the kill to the player; the difference of the two reads is the gain.
        victim.hurt(world.level.damageSources().source(DamageTypes.PLAYER_ATTACK, player, player), 1.0E9F);
        return EnergyHelper.getBaseMaxEP(player) - before;
    }

    /** T15: a normal kill pays twice Tensura's tenth, a triggered Warden pays in full, and a strong player pays half its share. */
    @Test
    void killsPayTheMultipliedShareCappedForStrongPlayers() {
        Warden warden = world.spawn(2.0D);
        EnergyHelper.setMaxMagicule(warden, 9_900.0D);
        // A Warden with 9,900 max magicules must give exactly 4,000 base max EP, within 1.0E-6.
        assertEquals(4_000.0D, kill(warden), 1.0E-6D);

        Warden triggered = world.spawn(3.0D);
        EnergyHelper.setMaxMagicule(triggered, 9_900.0D);
        ((ExistenceStorage) TensuraStorages.getExistenceFrom(triggered)).setSpawnType(MobSpawnType.TRIGGERED);
        assertEquals(4_000.0D, kill(triggered), 1.0E-6D);

        ServerPlayer rival = new ServerPlayer(player.server, world.level, new GameProfile(UUID.randomUUID(), "Veldora"));
        // Placing the rival in the player list makes it a full server player before its magicules
        // are set and it is killed.
        player.server.getPlayerList().placeNewPlayer(rival);
        EnergyHelper.setMaxMagicule(rival, 199_900.0D);
        // A rival with 199,900 max magicules must yield 40,000.
        assertEquals(40_000.0D, kill(rival), 1.0E-6D);
    }

    /** A player's resistance still being learned gains at most one point, once a second. */
    @Test
    void resistanceLearningIsPaced() {
        ManasSkillInstance instance = learn(player, RESISTANCE);
        instance.setMastery(-50.0D);
        RESISTANCE.addLearnPoint(instance, player, 1, 5.0D);
        assertEquals(-49.0D, instance.getMastery());
        // A second point in the same tick is refused: the call returns false and mastery stays at
        // -49.
        assertFalse(RESISTANCE.addLearnPoint(instance, player, 1, 5.0D));
        // 20 ticks is one second of game time, after which the next point is accepted, taking
        // mastery from -49 to -48.
        world.tick(20);
        RESISTANCE.addLearnPoint(instance, player, 1, 5.0D);
        assertEquals(-48.0D, instance.getMastery());
    }
}
