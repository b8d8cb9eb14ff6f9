/*
 * Tests three mysticism skills, each in a fresh singleplayer world opened by join and closed by
 * leave. Cultivator must scale the normal max-magicule reward for a kill rather than add a
 * magicule-gain bonus, and must leave player kills unchanged. Melancholy's projectile damage is
 * floored at what Thrower would deal. Corrosion Transform, used by a player, runs on a channel
 * that bills magicules per tick and ends when they run out. A non-player keeps the skill's own
 * cost.
 */
package com.chad.tensurarebalance.mysticism;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import io.github.Memoires.mysticism.ability.skill.intrinsic.CorrosionTransformSkill;
import io.github.Memoires.mysticism.ability.skill.unique.CultivatorSkill;
import io.github.Memoires.mysticism.ability.skill.unique.MelancholySkill;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MysticismTest {
    /**
     * Static fields register each skill once when the class loads, so all tests share the same
     * skill objects.
     */
    private static final CultivatorSkill CULTIVATOR = register("mysticism:cultivator", new CultivatorSkill());
    private static final CorrosionTransformSkill CORROSION = register("mysticism:corrosion_transform", new CorrosionTransformSkill());
    /**
     * Id of the magicule-gain modifier the test plants by hand, to check that toggling Cultivator
     * on removes it.
     */
    private static final ResourceLocation CULTIVATOR_BONUS = ResourceLocation.parse("mysticism:cultivator");

    private final Minecraft minecraft = Minecraft.getInstance();
    private MinecraftServer server;
    private ServerPlayer host;

    private static <T extends ManasSkill> T register(String id, T skill) {
        return Registry.register(SkillAPI.getSkillRegistry(), ResourceLocation.parse(id), skill);
    }

    @BeforeEach
    void join() {
        host = minecraft.startSingleplayer("mysticism", "Rimuru");
        server = minecraft.getSingleplayerServer();
    }

    @AfterEach
    void leave() {
        minecraft.leaveSingleplayer();
    }

    /** The max magicules the host gains for killing the victim, from a fresh 100/100 pool. */
    private double killReward(LivingEntity victim) {
        // Both maxima are reset to 100 before every kill, so the reward is read as the base
        // value's rise above 100.
        EnergyHelper.setMaxMagicule(host, 100);
        EnergyHelper.setMaxAura(host, 100);
        // Only a victim with no level, or one that is not alive, is added to the overworld before
        // the hit.
        if (victim.level() == null || !victim.isAlive()) server.overworld().addFreshEntity(victim);
        // 1e9 damage as a player attack sourced from the host kills the victim with the kill
        // credited to the host.
        victim.hurt(host.damageSources().source(DamageTypes.PLAYER_ATTACK, host, host), 1.0E9F);
        return host.getAttribute(TensuraAttributes.MAX_MAGICULE).getBaseValue() - 100;
    }

    @Test
    void cultivatorScalesTheKillersNormalKillRewardInsteadOfItsToggleBonus() {
        ManasSkillInstance cultivator = CULTIVATOR.createDefaultInstance();
        SkillAPI.getSkillsFrom(host).learnSkill(cultivator);
        // Baseline reward, with Cultivator learned but not toggled.
        double plain = killReward(EntityType.WARDEN.create(server.overworld()));

        // Switching it on gives no magicule-gain bonus, and clears one left from before.
        host.getAttribute(TensuraAttributes.MAGICULE_GAIN).addTransientModifier(
                new AttributeModifier(CULTIVATOR_BONUS, 20.0, AttributeModifier.Operation.ADD_VALUE));
        CULTIVATOR.onToggleOn(cultivator, host);
        assertFalse(host.getAttribute(TensuraAttributes.MAGICULE_GAIN).hasModifier(CULTIVATOR_BONUS));

        cultivator.setToggled(true);
        // For example, a plain reward of 6 should give 20 when toggled at default mastery, and 30
        // at mastery 100.
        assertEquals(plain * 10.0 / 3.0, killReward(EntityType.WARDEN.create(server.overworld())), 1.0E-9);
        cultivator.setMastery(100);
        assertEquals(plain * 5.0, killReward(EntityType.WARDEN.create(server.overworld())), 1.0E-9);

        // A player victim pays its native reward.
        ServerPlayer milim = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "Milim"));
        server.getPlayerList().placeNewPlayer(milim);
        // The first player kill is taken with the toggle off and serves as the native reward.
        cultivator.setToggled(false);
        double pvp = killReward(milim);
        // A second, different player is the victim so that each kill is a fresh, living player.
        ServerPlayer carrion = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "Carrion"));
        server.getPlayerList().placeNewPlayer(carrion);
        cultivator.setToggled(true);
        // With the toggle on, a player kill must pay exactly the native reward.
        assertEquals(pvp, killReward(carrion), 1.0E-9);
    }

    @Test
    void melancholyThrowsAtLeastWhatTheThrowerWould() {
        // A new, unregistered skill object is used, since only the static getProjectile is called.
        ManasSkillInstance melancholy = new MelancholySkill().createDefaultInstance();
        // Thrower's 10 air damage times the thrower multiplier 2 times 1.5 lifts Melancholy's 20.
        MelancholySkill.Thrown air = MelancholySkill.getProjectile(melancholy, host, false);
        assertEquals(30.0F, air.damage());
        // Its own item damage of 50 is above the floor of 30; manipulation takes Thrower's raw 2.
        MelancholySkill.Thrown item = MelancholySkill.getProjectile(melancholy, host, true);
        assertEquals(50.0F, item.damage());
        assertEquals(2.0, item.manipulation());
        assertEquals(3.0, item.domination());
        melancholy.setMastery(100);
        // Mastery 100 lifts the air throw from 30 to 45.
        assertEquals(45.0F, MelancholySkill.getProjectile(melancholy, host, false).damage());
    }

    @Test
    void aTransformChannelStopsWhenItsMagiculesRunOut() {
        ManasSkillInstance corrosion = CORROSION.createDefaultInstance();
        IExistence energy = TensuraStorages.getExistenceFrom(host);
        // 150 covers the 100 opening and two 20 holds, leaving 10 after hold 2. The third hold
        // needs 20, so it is refused.
        energy.setMagicule(150);
        server.tickServer();
        // The channel bills its own cost: 100 to open and 20 a tick to hold.
        assertEquals(0.0, CORROSION.getMagiculeCost(host, corrosion, 0));
        assertTrue(CORROSION.onHeld(corrosion, host, 1, 0));
        server.tickServer();
        assertTrue(CORROSION.onHeld(corrosion, host, 2, 0));
        assertEquals(10.0, energy.getMagicule(), 1.0E-9);
        server.tickServer();
        assertFalse(CORROSION.onHeld(corrosion, host, 3, 0));
        // Ending the channel starts the shared recovery, shown as the skill's cooldown.
        assertEquals(10, corrosion.getCoolDown(0));

        // Anyone but a player keeps the skill's own rules.
        LivingEntity warden = EntityType.WARDEN.create(server.overworld());
        // A warden is not a player, so it is billed the skill's own 50, and its hold is accepted
        // with no channel.
        assertEquals(50.0, CORROSION.getMagiculeCost(warden, corrosion, 0));
        assertTrue(CORROSION.onHeld(corrosion, warden, 1, 0));
    }
}
