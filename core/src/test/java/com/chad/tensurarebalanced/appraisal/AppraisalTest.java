/*
 * Checks Analytical Appraisal, which shows an observer a target's resistances. Setup gives the
 * observer the skill at full mastery, an analysis distance of 8 and level 1. The target helper
 * places a player at a given z distance who knows Magic Resistance. The first test follows the
 * client flow: an empty first look sends a request, the answer arrives after a client tick, and an
 * out-of-range target is answered with an empty list. The second test calls the server-side check
 * directly to show the EP ratio and mastery limits.
 */
package com.chad.tensurarebalanced.appraisal;

import static com.chad.tensurarebalanced.TestSkills.skill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.client.AppraisalClient;
import com.mojang.authlib.GameProfile;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AppraisalTest {
    /**
     * The shared registry reuses these ids if another test already registered them.
     */
    private static final ManasSkill APPRAISAL = skill("tensura:analytical_appraisal", new ManasSkill());
    private static final ManasSkill MAGIC_RESISTANCE = skill("tensura:magic_resistance", new Skill(Skill.SkillType.RESISTANCE));

    private final Minecraft minecraft = Minecraft.getInstance();
    private MinecraftServer server;
    private ServerPlayer observer;


    @BeforeEach
    void join() {
        observer = minecraft.startSingleplayer("appraisal", "Rimuru");
        server = minecraft.getSingleplayerServer();
        ManasSkillInstance appraisal = APPRAISAL.createDefaultInstance();
        appraisal.setMastery(APPRAISAL.getMaxMastery());
        SkillAPI.getSkillsFrom(observer).learnSkill(appraisal);
        // A range of 8 puts the target at 5 in range and the one at 50 out of it.
        observer.getAttribute(TensuraAttributes.ANALYSIS_DISTANCE).setBaseValue(8);
        observer.getAttribute(TensuraAttributes.ANALYSIS_LEVEL).setBaseValue(1);
    }

    @AfterEach
    void leave() {
        minecraft.leaveSingleplayer();
    }

    private ServerPlayer target(String name, double distance) {
        ServerPlayer target = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), name));
        server.getPlayerList().placeNewPlayer(target);
        // Moving the target along z sets its distance from the observer.
        target.setPos(0, 0, distance);
        SkillAPI.getSkillsFrom(target).learnSkill(MAGIC_RESISTANCE.createDefaultInstance());
        return target;
    }

    @Test
    void appraisalInRangeShowsTheTargetsResistancesAndOutOfRangeNothing() {
        ServerPlayer near = target("Veldora", 5);
        // The first look asks the server; its answer is handled on the next client tick.
        assertEquals(List.of(), AppraisalClient.lines(near));
        minecraft.tick();
        // The answer lists the target's skill names as plain strings; Magic Resistance is its only
        // one.
        assertEquals(List.of(MAGIC_RESISTANCE.getName().getString()), AppraisalClient.lines(near).stream().map(Component::getString).toList());

        // Past the server's 5-tick limit, a target out of range is answered with nothing.
        for (int tick = 0; tick < 5; tick++) server.tickServer();
        ServerPlayer far = target("Milim", 50);
        AppraisalClient.lines(far);
        minecraft.tick();
        // The server's packet for the far target carries its UUID and an empty list, and the
        // client shows nothing from it.
        assertTrue(observer.connection.sent().contains(new AppraisalNetwork.Response(far.getUUID(), List.of())));
        assertEquals(List.of(), AppraisalClient.lines(far));
    }

    @Test
    void appraisalNeedsMasteryAndAtMostTheEpRatio() {
        ServerPlayer target = target("Veldora", 5);
        // The server check returns skill ids, not display names.
        assertEquals(List.of("tensura:magic_resistance"), AppraisalNetwork.defences(observer, target));
        // 1.2 times the observer's EP is the most it may read.
        target.getAttribute(TensuraAttributes.MAX_MAGICULE).setBaseValue(1000);
        assertEquals(List.of(), AppraisalNetwork.defences(observer, target));
        // Set back to 100 so only the mastery change below is tested.
        target.getAttribute(TensuraAttributes.MAX_MAGICULE).setBaseValue(100);
        SkillAPI.getSkillsFrom(observer).getSkill(APPRAISAL).orElseThrow().setMastery(0);
        assertEquals(List.of(), AppraisalNetwork.defences(observer, target));
    }
}
