/*
 * Tests the switch that turns codex progression on and off for a world. With it off, bonuses
 * vanish from a respawned player and from bonded entities, every codex action leaves the stored
 * data untouched and reads as zero, and the codex key opens nothing. Each test starts a new
 * singleplayer world, and progression() flips the setting mid-test by rewriting the config file
 * and reloading it. A last test checks that Iron's spell power race modifiers become additive when
 * a player joins.
 */
package com.chad.tensurarebalance.ascension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalance.ascension.entrypoint.RebalanceAscension;
import com.chad.tensurarebalance.ascension.progression.CodexProgression;
import com.mojang.authlib.GameProfile;
import com.simplygray.tensuraaddon.client.CodexScreen;
import com.simplygray.tensuraaddon.codex.CodexResearch;
import com.simplygray.tensuraaddon.codex.FateJournal;
import com.simplygray.tensuraaddon.codex.Modifier;
import com.simplygray.tensuraaddon.codex.Subordinates;
import com.simplygray.tensuraaddon.codex.Talent;
import com.simplygray.tensuraaddon.compat.IronsSpellbooksCompat;
import com.simplygray.tensuraaddon.handler.PlayerSystem;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.entity.monster.warden.Warden;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class CodexProgressionTest {
    /**
     * Modifier id of the talent bond, added by hand to a warden to check that it is taken off.
     */
    private static final ResourceLocation BOND = ResourceLocation.parse("ascension:talent_bond");

    private final Minecraft minecraft = Minecraft.getInstance();
    private MinecraftServer server;
    private ServerPlayer player;

    @BeforeEach
    void join() {
        player = minecraft.startSingleplayer("codex-" + UUID.randomUUID(), "Rimuru");
        server = minecraft.getSingleplayerServer();
    }

    @AfterEach
    void leave() {
        minecraft.leaveSingleplayer();
        // Clears any screen left open, such as the codex screen from the key test, so the next
        // test starts with none.
        minecraft.setScreen(null);
    }

    /** Rewrites the world's progression file, which the host's file watcher then reloads. */
    private static void progression(boolean enabled) throws IOException {
        // Finds the registered config whose spec is the progression spec; orElseThrow fails the
        // test if it was never registered.
        ModConfig config = ConfigTracker.INSTANCE.configs().stream().filter(c -> c.getSpec() == CodexProgression.SPEC).findFirst().orElseThrow();
        Files.writeString(config.getFullPath(), "enabled = " + enabled + "\n");
        ConfigTracker.INSTANCE.reload(config);
    }

    @Test
    void withProgressionOffARespawnedPlayerLosesItsCodexBonusesButKeepsItsData() throws IOException {
        // The mod's entry class must have been constructed, and a fresh world starts with
        // progression off.
        assertTrue(ModLoader.constructed().contains("tensura_ascension_rebalanced: " + RebalanceAscension.class.getName()));
        assertFalse(CodexProgression.enabled());
        progression(true);
        // One admin point pays for one bond level; the calls after it build up the rest of the
        // codex state that the respawn must strip.
        Talent.adminAddPoints(player, 1);
        Talent.buy(player, Talent.BOND);
        Modifier.toggle(player, Modifier.SWIFT);
        PlayerSystem.jobChange(player, 1);
        PlayerSystem.addExp(player, 100);
        PlayerSystem.spendStat(player, "strength");
        // Read after one server tick with progression on: max health 21 and attack damage 4.0,
        // against 20 and 2.0 once it is off.
        server.tickServer();
        assertEquals(21.0F, player.getMaxHealth());
        assertEquals(4.0, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1.0E-9);

        // Back from the End the new body carries the old modifiers; the respawn strips them at once.
        progression(false);
        // Passing true takes the End-return path, which keeps the player's data, so the new body
        // starts out with the old one's modifiers.
        ServerPlayer back = server.getPlayerList().respawn(player, true);
        assertEquals(20.0F, back.getMaxHealth());
        assertEquals(2.0, back.getAttributeValue(Attributes.ATTACK_DAMAGE), 1.0E-9);
        assertEquals(0.7, back.getAttributeValue(Attributes.MOVEMENT_SPEED), 1.0E-9);
        // Only the bonuses go; the stored bond level stays at 1.
        assertEquals(1, back.getPersistentData().getInt("ascension.talent.bond"));

        // Any living entity loses a talent bond within a second, its health brought down to match.
        Warden bonded = EntityType.WARDEN.create(back.serverLevel());
        // Gives the warden a bond modifier of +10 max health and health 30, as an earlier bond
        // would have left it.
        bonded.getAttribute(Attributes.MAX_HEALTH).addPermanentModifier(new AttributeModifier(BOND, 10.0, AttributeModifier.Operation.ADD_VALUE));
        bonded.setHealth(30.0F);
        back.serverLevel().addFreshEntity(bonded);
        // Twenty ticks make the one second, after which health 30 has been lowered to the new
        // maximum of 20.
        for (int tick = 0; tick < 20; tick++) server.tickServer();
        assertEquals(20.0F, bonded.getMaxHealth());
        assertEquals(20.0F, bonded.getHealth());
    }

    @Test
    void everyCodexActionIsRefusedAndStoredProgressReadsAsNothing() {
        // Created but never added to the level; it is only the target of the kill, arise and
        // absorb calls.
        Warden warden = EntityType.WARDEN.create(player.serverLevel());
        CompoundTag data = player.getPersistentData();
        data.putInt("ascension.talent.bond", 3);
        data.putInt("ascension.talent_points", 2);
        data.putBoolean("ascension.modifier.swift", true);
        data.putInt("ascension.strain", 4);
        data.putInt("ascension.title", 1);
        data.putInt("ascension.system.role", 2);
        data.putInt("ascension.system.points", 1);
        data.putBoolean("ascension.system.domain", true);
        data.putString("ascension.research.topic", "fire");
        data.putInt("ascension.research.progress", 100);
        data.putString("ascension.subordinates.order", "follow");
        // Snapshot of every key written above; after all the calls the live tag must still equal
        // it, so no action may write to it, not even to clear a key.
        CompoundTag stored = data.copy();

        FateJournal.add(player, 5);
        FateJournal.tick(player);
        FateJournal.onKill(player, warden);
        Modifier.toggle(player, Modifier.SWIFT);
        Modifier.tickMilestones(player);
        CodexResearch.research(player, "water");
        CodexResearch.tick(player);
        CodexResearch.setFree(player, "fire");
        CodexResearch.checkAwaken(player);
        CodexResearch.onLogin(player);
        Subordinates.command(player, "stay");
        Subordinates.rally(player);
        Subordinates.onLevelTick(player.serverLevel());
        Subordinates.onDeath(player);
        PlayerSystem.addExp(player, 500);
        PlayerSystem.spendStat(player, "strength");
        PlayerSystem.jobChange(player, 3);
        PlayerSystem.armyAction(player, 1);
        PlayerSystem.arise(player, warden);
        PlayerSystem.absorb(player, warden);
        Talent.onXp(player, 500);
        Talent.buy(player, Talent.BOND);
        Talent.reset(player);
        Talent.adminReset(player);
        Talent.adminMax(player, Talent.BOND);
        // With progression off, granting points reports 0 granted.
        assertEquals(0, Talent.adminAddPoints(player, 3));
        assertEquals(stored, data);

        // The tag still holds bond 3, points 2, swift on, strain 4 and the rest, yet every reader
        // returns 0 or false.
        assertEquals(0, Talent.level(player, Talent.BOND));
        assertEquals(0, Talent.points(player));
        assertFalse(Modifier.on(player, Modifier.SWIFT));
        assertEquals(0, Modifier.strain(player));
        assertEquals(0, Modifier.title(player));
        assertEquals(0, PlayerSystem.role(player));
        assertFalse(PlayerSystem.domainOn(player));
    }

    @Test
    void theCodexKeyOpensNothingWhileProgressionIsOff() throws IOException {
        long window = minecraft.getWindow().getWindow();
        minecraft.tick();
        // Two presses of L, the codex key, while progression is off; the tick after them must open
        // nothing.
        minecraft.keyboardHandler.keyPress(window, GLFW.GLFW_KEY_L, 0, GLFW.GLFW_PRESS, 0);
        minecraft.keyboardHandler.keyPress(window, GLFW.GLFW_KEY_L, 0, GLFW.GLFW_PRESS, 0);
        minecraft.tick();
        assertNull(minecraft.screen);

        // The presses made while it was off are gone; a new one opens the Codex.
        progression(true);
        // A tick right after switching progression on must not replay the earlier presses.
        minecraft.tick();
        assertNull(minecraft.screen);
        minecraft.keyboardHandler.keyPress(window, GLFW.GLFW_KEY_L, 0, GLFW.GLFW_PRESS, 0);
        minecraft.tick();
        assertInstanceOf(CodexScreen.class, minecraft.screen);
    }

    @Test
    void ironsRaceMultipliersLeftOnAPlayerBecomeAdditiveAtLogin() {
        // Registers a fire spell power attribute under the irons_spellbooks namespace with base
        // 1.0, so the race modifier has an attribute to act on.
        Holder<Attribute> spellPower = Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE,
                ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "fire_spell_power"), new RangedAttribute("fire_spell_power", 1.0, 0.0, 10.0));
        ResourceLocation race = ResourceLocation.fromNamespaceAndPath("ascension", "race");
        ServerPlayer veldora = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "Veldora"));
        // The multiplier is applied before the player is placed, as if saved from an earlier
        // session; placeNewPlayer is the login that converts it.
        IronsSpellbooksCompat.apply(veldora, Map.of(spellPower, 0.5), AttributeModifier.Operation.ADD_MULTIPLIED_BASE, race);
        server.getPlayerList().placeNewPlayer(veldora);
        assertEquals(AttributeModifier.Operation.ADD_VALUE, veldora.getAttribute(spellPower).getModifier(race).operation());
        // Base 1.0 plus 0.5 gives 1.5 under either operation, so only the operation check above
        // tells them apart.
        assertEquals(1.5, veldora.getAttributeValue(spellPower), 1.0E-9);
    }
}
