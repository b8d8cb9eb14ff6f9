/*
 * Tests the manipulation channels that Flame, Water and Wind Manipulation open, as tracked by
 * ManipulationChannels. A press opens a channel for an up-front cost, and each held tick bills
 * upkeep. A channel closes when it cannot pay, when it goes unheld past the release window, or
 * when the player leaves. A closed channel starts a recovery shared by all channels, and only one
 * channel is open at a time. nearby() fetches the first entity of a type within 3 blocks, to read
 * the projectiles a channel spawns.
 */
package com.chad.tensurarebalance.tensura.manipulation;

import static com.chad.tensurarebalance.tensura.TestWorld.learn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalance.tensura.TestWorld;
import com.chad.tensurarebalanced.manipulation.ManipulationChannels;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.extra.FlameManipulationSkill;
import io.github.manasmods.tensura.ability.skill.extra.WaterManipulationSkill;
import io.github.manasmods.tensura.ability.skill.extra.WindManipulationSkill;
import io.github.manasmods.tensura.entity.magic.breath.BreathEntity;
import io.github.manasmods.tensura.entity.magic.breath.WindBreathProjectile;
import io.github.manasmods.tensura.entity.projectile.magic.WindSphereProjectile;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.nio.file.Files;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ManipulationChannelsTest {
    private TestWorld world;
    private ServerPlayer player;
    private IExistence ep;

    @BeforeEach
    void join() {
        world = new TestWorld("channels");
        player = world.player;
        // Magicules are set per test, so the pool is fetched once here and written by each test.
        ep = TensuraStorages.getExistenceFrom(player);
    }

    @AfterEach
    void leave() {
        world.leave();
    }

    private <T extends Entity> T nearby(Class<T> type) {
        return world.level.getEntitiesOfClass(type, player.getBoundingBox().inflate(3.0D), entity -> true).get(0);
    }

    /** T13: a held Flame channel opens for 100 magicules, bills 20 a tick beside the skill's own cost, and ends with a recovery once it cannot pay. */
    @Test
    void heldChannelBillsMagiculesAndStopsWhenItCannotPay() {
        FlameManipulationSkill flame = ExtraSkills.FLAME_MANIPULATION.get();
        ManasSkillInstance instance = learn(player, flame);
        ep.setMagicule(200.0D);
        flame.onPressed(instance, player, 0, 0);
        assertEquals(100.0D, ep.getMagicule());
        world.tick(1);
        assertTrue(flame.onHeld(instance, player, 1, 0));
        // Per held tick, the channel's 20 plus the skill's own 10 make 30, so 100 goes to 70, then
        // 40, then 10.
        assertEquals(70.0D, ep.getMagicule());
        assertEquals(8.0F, nearby(BreathEntity.class).getDamage());
        world.tick(1);
        assertTrue(flame.onHeld(instance, player, 2, 0));
        world.tick(1);
        assertTrue(flame.onHeld(instance, player, 3, 0));
        world.tick(1);
        // With 10 left, the fourth hold cannot pay 30. It returns false, the channel closes, and
        // the 10-second recovery starts.
        assertFalse(flame.onHeld(instance, player, 4, 0));
        assertFalse(ManipulationChannels.active(instance, player));
        assertEquals(10, instance.getCoolDown(0));
    }

    /** T13 through the addon's start: a released channel ends after the release window into the shared recovery, and a logout closes one. */
    @Test
    void releasedChannelEndsIntoRecoveryAndLogoutClosesOne() {
        // The config file's presence shows the addon has started and written its manipulation
        // settings.
        assertTrue(Files.isRegularFile(FMLPaths.CONFIGDIR.get().resolve("tensura_rebalanced/manipulation.toml")));
        FlameManipulationSkill flame = ExtraSkills.FLAME_MANIPULATION.get();
        WaterManipulationSkill water = ExtraSkills.WATER_MANIPULATION.get();
        ManasSkillInstance flameInstance = learn(player, flame);
        ManasSkillInstance waterInstance = learn(player, water);
        ep.setMagicule(1_000.0D);
        flame.onPressed(flameInstance, player, 0, 0);
        world.tick(1);
        assertTrue(flame.onHeld(flameInstance, player, 1, 0));
        // Twenty ticks without a held call pass the release window, so Flame's channel is closed.
        world.tick(20);
        assertFalse(ManipulationChannels.active(flameInstance, player));
        // Water is refused because the closed Flame channel left the shared recovery running.
        water.onPressed(waterInstance, player, 0, 0);
        assertFalse(ManipulationChannels.active(waterInstance, player));
        // Recovery lasts 10 seconds.
        world.tick(200);
        water.onPressed(waterInstance, player, 0, 0);
        assertTrue(ManipulationChannels.active(waterInstance, player));
        // Removing the player from the player list, as a logout does, closes the open channel.
        world.level.getServer().getPlayerList().remove(player);
        assertFalse(ManipulationChannels.active(waterInstance, player));
    }

    @Test
    void waterAndWindBillOnlyThroughTheChannelAndWindPushesGently() {
        WaterManipulationSkill water = ExtraSkills.WATER_MANIPULATION.get();
        WindManipulationSkill wind = ExtraSkills.WIND_MANIPULATION.get();
        ManasSkillInstance waterInstance = learn(player, water);
        ManasSkillInstance windInstance = learn(player, wind);
        // Both skills report no cost when not sneaking, since they bill through the channel;
        // sneaking shows their own costs of 10 and 400.
        assertEquals(0.0D, water.getMagiculeCost(player, waterInstance, 0));
        assertEquals(0.0D, wind.getMagiculeCost(player, windInstance, 0));
        player.setShiftKeyDown(true);
        assertEquals(10.0D, water.getMagiculeCost(player, waterInstance, 0));
        assertEquals(400.0D, wind.getMagiculeCost(player, windInstance, 0));
        player.setShiftKeyDown(false);

        ep.setMagicule(1_000.0D);
        wind.onPressed(windInstance, player, 0, 0);
        // Wind's press cost 100 of the 1,000.
        assertEquals(900.0D, ep.getMagicule());
        assertEquals(0.6F, nearby(WindSphereProjectile.class).getKnockForce());
        // One channel at a time: Water is refused while Wind's is open.
        water.onPressed(waterInstance, player, 0, 0);
        assertFalse(ManipulationChannels.active(waterInstance, player));

        assertTrue(wind.onHeld(windInstance, player, 1, 0));
        WindBreathProjectile breath = nearby(WindBreathProjectile.class);
        Warden target = world.spawn(2.0D);
        // Two hits in the same tick push only once: 0.035, all horizontal.
        breath.hitEntity(target);
        breath.hitEntity(target);
        assertEquals(0.035D, target.getDeltaMovement().length(), 1.0E-6D);
        assertEquals(0.0D, target.getDeltaMovement().y());
        world.tick(10);
        // Ten ticks later another hit lands, and the motion doubles to 0.07.
        breath.hitEntity(target);
        assertEquals(0.07D, target.getDeltaMovement().length(), 1.0E-6D);
    }
}
