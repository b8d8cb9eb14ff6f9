/*
 * Checks the login step that moves skills out of the learning state. When the learning point
 * requirement is 0, a skill at negative mastery is set to 0 on login and the player is told how
 * many were freed. A later login in the same session changes nothing. Resistances and skills with
 * a remove time keep their mastery, and with the configured requirement nothing is changed. The
 * player is built in join but only logs in inside a test, so skills can be learned first. The
 * shared static requirement is saved per instance and restored after each test.
 */
package com.chad.tensurarebalanced.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LearningMigrationTest {
    private static final ManasSkill WATER_BLADE = register("water_blade", new ManasSkill());
    private static final ManasSkill SHADOW_MOTION = register("shadow_motion", new ManasSkill());
    /**
     * A resistance-type skill, so the migration has a resistance to leave alone.
     */
    private static final ManasSkill PAIN_RESISTANCE = register("pain_resistance",
            new ResistSkill(ResistSkill.ResistType.RESISTANCE, null));

    private final Minecraft minecraft = Minecraft.getInstance();
    /**
     * The configured requirement is read when the test instance is built, before any test changes
     * it, and leave puts it back.
     */
    private final int requirement = TensuraSkill.BASE_CONFIG.Learning.learningPointRequirement;
    private MinecraftServer server;
    private ServerPlayer veldora;

    private static <T extends ManasSkill> T register(String name, T skill) {
        return Registry.register(SkillAPI.getSkillRegistry(), ResourceLocation.fromNamespaceAndPath("tensura", name), skill);
    }

    @BeforeEach
    void join() {
        minecraft.startSingleplayer("migration", "Rimuru");
        server = minecraft.getSingleplayerServer();
        veldora = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "Veldora"));
    }

    @AfterEach
    void leave() {
        TensuraSkill.BASE_CONFIG.Learning.learningPointRequirement = requirement;
        minecraft.leaveSingleplayer();
    }

    /**
     * Mastery is set before the skill is learned, so the player already holds it at that value
     * when logging in.
     */
    private ManasSkillInstance learn(ManasSkill skill, double mastery) {
        ManasSkillInstance instance = skill.createDefaultInstance();
        instance.setMastery(mastery);
        SkillAPI.getSkillsFrom(veldora).learnSkill(instance);
        return instance;
    }

    @Test
    void skillStuckAtNegativeMasteryIsSetToZeroOnceAtLogin() {
        // A requirement of 0 turns the learning phase off for this test.
        TensuraSkill.BASE_CONFIG.Learning.learningPointRequirement = 0;
        ManasSkillInstance waterBlade = learn(WATER_BLADE, -50);
        // Placing the player on the player list is the login that runs the migration.
        server.getPlayerList().placeNewPlayer(veldora);
        assertEquals(0.0, waterBlade.getMastery());
        assertTrue(veldora.connection.sent().stream().map(String::valueOf).toList()
                .contains("[chat] 1 of your skills left the learning state and can be used now."));

        waterBlade.setMastery(-50);
        // The second login comes straight from the event bus; mastery staying at -50 shows the
        // reset runs only once.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(veldora));
        assertEquals(-50.0, waterBlade.getMastery());
    }

    @Test
    void resistancesTemporarySkillsAndAnActiveLearningPhaseAreLeftAlone() {
        ManasSkillInstance waterBlade = learn(WATER_BLADE, -50);
        ManasSkillInstance temporary = learn(SHADOW_MOTION, -20);
        // A remove time marks this skill as temporary.
        temporary.setRemoveTime(100);
        ManasSkillInstance resistance = learn(PAIN_RESISTANCE, -350);
        // While the learning phase is on, the login leaves everything and claims nothing.
        server.getPlayerList().placeNewPlayer(veldora);
        // With the configured requirement still in force, the login leaves the skill at -50.
        assertEquals(-50.0, waterBlade.getMastery());

        // After the requirement drops to 0, a later login resets the ordinary skill but leaves the
        // temporary skill and the resistance as they were.
        TensuraSkill.BASE_CONFIG.Learning.learningPointRequirement = 0;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(veldora));
        assertEquals(0.0, waterBlade.getMastery());
        assertEquals(-20.0, temporary.getMastery());
        assertEquals(-350.0, resistance.getMastery());
    }
}
