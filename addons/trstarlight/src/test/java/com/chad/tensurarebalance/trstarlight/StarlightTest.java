/*
 * Runs against a live singleplayer world: each test opens a fresh world as the host player before
 * it and leaves it after, so the server, overworld and host fields are valid only between those
 * two calls. Helpers put extra logged-in players and 500-health Wardens into that world, and hit
 * measures what one 10-point blow takes off a target. The first test checks which casters make an
 * Ars Nouveau spell source scale with the caster's magicules. The second checks the cap on
 * deadEndRainbowSkill's spiritual-health loss and how a player's loss is kept or dropped.
 */
package com.chad.tensurarebalance.trstarlight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.propheticeclipse.tensurastarlight.ability.skill.extra.deadEndRainbowSkill;
import com.hollingsworth.arsnouveau.api.util.DamageUtil;
import com.mojang.authlib.GameProfile;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.warden.Warden;
import net.neoforged.neoforge.common.util.FakePlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StarlightTest {
    private final Minecraft minecraft = Minecraft.getInstance();
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer host;

    @BeforeEach
    void join() {
        host = minecraft.startSingleplayer("starlight", "Rimuru");
        server = minecraft.getSingleplayerServer();
        level = server.overworld();
    }

    @AfterEach
    void leave() {
        minecraft.leaveSingleplayer();
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), name));
        // Placing the player logs it into the server's player list as a joining player would; the
        // last test builds its player first and places it later, so a modifier added in between is
        // present at login.
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    private Warden warden() {
        Warden warden = EntityType.WARDEN.create(level);
        // The base maximum is set before the health because setHealth never goes above the current
        // maximum.
        warden.getAttribute(Attributes.MAX_HEALTH).setBaseValue(500.0);
        warden.setHealth(500.0F);
        level.addFreshEntity(warden);
        return warden;
    }

    /** The health a 10-point hit from the source takes from the target. */
    private static float hit(LivingEntity target, DamageSource source) {
        float before = target.getHealth();
        // Clearing the invulnerability window lets hits landed in the same tick each count in full
        // instead of being cut by the previous hit.
        target.invulnerableTime = 0;
        target.hurt(source, 10.0F);
        return before - target.getHealth();
    }

    private DamageSource spell(Entity caster) {
        // The caster is both the direct and the credited entity, as for a spell it cast itself.
        return new DamageUtil.SpellDamageSource(level.damageSources().generic().typeHolder(), caster, caster);
    }

    @Test
    void arsSpellDamageScalesWithTheCastersEpForAPlayerCasterOnly() {
        // 200,000 EP gives 3 + 7 * 0.5 = 6.5 times the damage.
        EnergyHelper.setMaxMagicule(host, 199_900.0);
        Warden warden = warden();
        // 10 times 6.5 gives 65; the tolerance absorbs float rounding in the multiplication.
        assertEquals(65.0F, hit(warden, spell(host)), 1.0E-4F);

        // A player target takes the plain 10 even from a scaled caster.
        assertEquals(10.0F, hit(player("Milim"), spell(host)));
        // A FakePlayer caster gets no scaling.
        assertEquals(10.0F, hit(warden, spell(new FakePlayer(level, new GameProfile(UUID.randomUUID(), "Golem")))));
        assertEquals(10.0F, hit(warden, spell(warden())));
        // A source that is not a spell source is not scaled either.
        assertEquals(10.0F, hit(warden, level.damageSources().generic()));
    }

    @Test
    void deadEndRainbowLossIsCappedAndASavedLossOnAPlayerGoesAtLogin() {
        deadEndRainbowSkill deadEnd = new deadEndRainbowSkill();
        ManasSkillInstance instance = deadEnd.createDefaultInstance();
        instance.setMastery(100);
        Warden warden = warden();
        AttributeInstance spirit = warden.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
        // A base of 100 makes the quarter cap 25 points.
        spirit.setBaseValue(100.0);
        // A quarter of the value at most, and a second hit takes no more than the first.
        deadEnd.onDamageEntity(instance, host, warden, level.damageSources().generic(), Changeable.of(60.0F));
        // A 60-point hit would take more than 25, so the cap leaves 100 - 25 = 75.
        assertEquals(75.0, spirit.getValue());
        deadEnd.onDamageEntity(instance, host, warden, level.damageSources().generic(), Changeable.of(60.0F));
        // The cap bounds the total loss, so a second hit leaves the value at 75.
        assertEquals(75.0, spirit.getValue());

        // On a player the loss is transient: it is not saved with the player.
        ServerPlayer milim = player("Milim");
        deadEnd.onDamageEntity(instance, host, milim, level.damageSources().generic(), Changeable.of(60.0F));
        AttributeInstance playerSpirit = milim.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
        assertEquals(15.0, playerSpirit.getValue());
        // An empty saved modifier list shows that the loss is not written into the player's
        // attribute data.
        assertTrue(playerSpirit.save().getList("modifiers", Tag.TAG_COMPOUND).isEmpty());

        // A loss saved before is taken off when its player logs in.
        ResourceLocation saved = ResourceLocation.fromNamespaceAndPath("trstarlight", "unleashed_dead_end");
        ServerPlayer carrion = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "Carrion"));
        // The permanent modifier under this id stands in for a loss loaded from save data before
        // the player joins.
        carrion.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH).addPermanentModifier(
                new AttributeModifier(saved, -10.0, AttributeModifier.Operation.ADD_VALUE));
        server.getPlayerList().placeNewPlayer(carrion);
        // Once the player is placed, that modifier has been removed.
        assertFalse(carrion.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH).hasModifier(saved));
    }
}
