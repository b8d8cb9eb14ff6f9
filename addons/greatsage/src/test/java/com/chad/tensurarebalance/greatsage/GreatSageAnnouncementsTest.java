/*
 * Tests Great Sage announcements with two players online: the host and a second player placed on
 * the server. Skill, evolution and ceremony announcements are sent on the server side and checked
 * in each connection's sent list. The client queue in AnnouncementManager is checked through
 * client ticks and Esc key events. The publicAnnouncements rule is a static flag reset before
 * every world, and the client queue is cleared after each test.
 */
package com.chad.tensurarebalance.greatsage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.dedek.greatsage.CeremonyType;
import dev.dedek.greatsage.GreatSageGameRules;
import dev.dedek.greatsage.client.AnnouncementManager;
import dev.dedek.greatsage.network.CeremonyPayload;
import dev.dedek.greatsage.network.EvolutionPayload;
import dev.dedek.greatsage.network.SkillAnnouncePayload;
import dev.dedek.greatsage.server.AwakeningWatcher;
import dev.dedek.greatsage.server.EvolutionListener;
import dev.dedek.greatsage.server.SkillAnnouncer;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class GreatSageAnnouncementsTest {
    private static final ManasSkill SKILL = Registry.register(SkillAPI.getSkillRegistry(),
            ResourceLocation.fromNamespaceAndPath("tensura", "great_sage"), new ManasSkill());

    private final Minecraft minecraft = Minecraft.getInstance();
    private ServerPlayer host;
    private ServerPlayer other;

    @BeforeEach
    void join() {
        // Set before the world starts, so each test begins with the rule off whatever an earlier
        // test left.
        GreatSageGameRules.publicAnnouncements = false;
        host = minecraft.startSingleplayer("greatsage", "Rimuru");
        MinecraftServer server = minecraft.getSingleplayerServer();
        other = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "Veldora"));
        server.getPlayerList().placeNewPlayer(other);
    }

    @AfterEach
    void leave() {
        minecraft.leaveSingleplayer();
        AnnouncementManager.clear();
    }

    @Test
    void privateAnnouncementsReachEveryPlayer() {
        // With the rule off, sending still reports success, and both payloads reach the other
        // player.
        assertTrue(SkillAnnouncer.send(host, SKILL, false));
        EvolutionListener.evolved(host);

        assertTrue(other.connection.sent().contains(new SkillAnnouncePayload("Rimuru acquired tensura:great_sage")));
        assertTrue(other.connection.sent().contains(new EvolutionPayload("Rimuru evolved")));
        // The host's connection holds just the two payloads, one per announcement.
        assertEquals(2, host.connection.sent().size());
    }

    @Test
    void ceremonyIsPublicButShieldsOnlyWhenTheRuleAllowedThem() {
        // A ceremony reaches the other player even with the rule off, but no shield tag is set on
        // the host.
        AwakeningWatcher.fire(host, CeremonyType.DEMON_LORD);
        assertTrue(other.connection.sent().contains(new CeremonyPayload("Rimuru awakened: DEMON_LORD")));
        assertFalse(host.getPersistentData().getBoolean(AwakeningWatcher.SHIELD));

        // Only once the rule is on does a second ceremony mark the host with the shield tag.
        GreatSageGameRules.publicAnnouncements = true;
        AwakeningWatcher.fire(host, CeremonyType.DEMON_LORD);
        assertTrue(host.getPersistentData().getBoolean(AwakeningWatcher.SHIELD));
    }

    @Test
    void escapeClearsAnnouncementsAndDropsThoseStillQueued() {
        SkillAnnouncer.send(host, SKILL, false);
        // One client tick moves the received announcement into the shown list.
        minecraft.tick();
        assertEquals(1, AnnouncementManager.shown().size());

        long window = minecraft.getWindow().getWindow();
        // A key release is not a press, so the shown announcement stays.
        minecraft.keyboardHandler.keyPress(window, GLFW.GLFW_KEY_ESCAPE, 0, GLFW.GLFW_RELEASE, 0);
        assertEquals(1, AnnouncementManager.shown().size());

        // Sent before Esc, shown only on the next client tick: Esc drops it too.
        SkillAnnouncer.send(host, SKILL, false);
        // This one is still queued when Esc is pressed; after the tick nothing is shown and the
        // game is paused.
        minecraft.keyboardHandler.keyPress(window, GLFW.GLFW_KEY_ESCAPE, 0, GLFW.GLFW_PRESS, 0);
        minecraft.tick();
        assertTrue(AnnouncementManager.shown().isEmpty());
        assertTrue(minecraft.isPaused());

        // Esc blocks nothing that comes later: a new announcement shows on the next tick.
        SkillAnnouncer.send(host, SKILL, false);
        minecraft.tick();
        assertEquals(1, AnnouncementManager.shown().size());
    }
}
