/*
 * Checks that ticking the server grants an Ultimate once its acquiring requirement holds, and that
 * chat announces when mastering one foundation leaves it a step away. The test registers Fortuna
 * and its two Unique foundations, then masters them one at a time between runs of ticks. It reads
 * the results from the player's skill storage and from the system chat packets sent to that
 * player.
 */
package com.chad.tensurarebalanced.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;

class UltimateSweepHandlerTest {
    private static final ManasSkill MATHEMATICIAN = register("tensura:mathematician", new Skill(Skill.SkillType.UNIQUE));
    private static final ManasSkill USURPER = register("tensura:usurper", new Skill(Skill.SkillType.UNIQUE));
    /** Fortuna's own requirement, as its mod declares it: both foundations mastered. */
    private static final ManasSkill FORTUNA = register("foxablazeultimate:fortuna", new Skill(Skill.SkillType.ULTIMATE) {
        // Ignores newEP and holds only when the player has both Mathematician and Usurper and each
        // instance reports itself mastered; a skill the player lacks gives an empty Optional and
        // fails the match.
        @Override
        public boolean checkAcquiringRequirement(Player player, double newEP) {
            SkillStorage storage = SkillAPI.getSkillsFrom(player);
            return List.of(MATHEMATICIAN, USURPER).stream()
                    .allMatch(skill -> storage.getSkill(skill).filter(instance -> instance.isMastered(player)).isPresent());
        }
    });

    @Test
    void theSweepGrantsADueUltimateAndTheOneAwayStepIsAnnounced() {
        Minecraft minecraft = Minecraft.getInstance();
        // A random world name gives a fresh world, so no skills or chat from earlier runs are
        // present.
        ServerPlayer player = minecraft.startSingleplayer("sweep-" + UUID.randomUUID(), "Diablo");
        MinecraftServer server = minecraft.getSingleplayerServer();
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        storage.learnSkill(MATHEMATICIAN.createDefaultInstance());
        storage.learnSkill(USURPER.createDefaultInstance());
        // Both foundations are learned but unmastered, so these ticks must send no chat; the next
        // assertion expects exactly one line.
        tick(server, 150);

        storage.getSkill(MATHEMATICIAN).orElseThrow().setMastery(100);
        tick(server, 100);
        assertEquals(List.of("Mastered tensura.skill.mathematician: foxablazeultimate.skill.fortuna is one step away, tensura.skill.usurper is still needed."),
                chat(player));

        storage.getSkill(USURPER).orElseThrow().setMastery(100);
        // The 600 ticks give the sweep time to grant Fortuna. Index 1 skips the earlier
        // one-step-away line.
        tick(server, 600);
        assertTrue(storage.getSkill(FORTUNA).isPresent());
        assertEquals("Mastered tensura.skill.usurper: every prerequisite of foxablazeultimate.skill.fortuna is now met.", chat(player).get(1));
        minecraft.leaveSingleplayer();
    }

    private static void tick(MinecraftServer server, int ticks) {
        for (int tick = 0; tick < ticks; tick++) server.tickServer();
    }

    private static List<String> chat(ServerPlayer player) {
        // Keeps only system chat packets, flattened to plain text in the order they were sent.
        return player.connection.sent().stream().filter(ClientboundSystemChatPacket.class::isInstance)
                .map(packet -> ((ClientboundSystemChatPacket) packet).content().getString()).toList();
    }

    private static ManasSkill register(String id, ManasSkill skill) {
        // An existing entry for the id is reused instead of being registered again, so each
        // constant holds whatever the registry has for that id.
        ManasSkill known = SkillAPI.getSkillRegistry().get(ResourceLocation.parse(id));
        return known != null ? known : Registry.register(SkillAPI.getSkillRegistry(), ResourceLocation.parse(id), skill);
    }
}
