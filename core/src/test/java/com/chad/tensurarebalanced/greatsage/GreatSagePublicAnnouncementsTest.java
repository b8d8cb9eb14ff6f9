/*
 * Checks who receives Great Sage announcements, using a host and a second player placed on the
 * same server. Skill and evolution announcements reach both players, and the host gets a single
 * copy. Ceremonies reach the other player whatever the publicAnnouncements rule says, but the
 * host's shield flag is set only when the rule is on. The rule is a static field, so it is reset
 * before and after every test to keep tests apart.
 */
package com.chad.tensurarebalanced.greatsage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.dedek.greatsage.CeremonyType;
import dev.dedek.greatsage.GreatSageGameRules;
import dev.dedek.greatsage.network.CeremonyPayload;
import dev.dedek.greatsage.network.EvolutionPayload;
import dev.dedek.greatsage.network.SkillAnnouncePayload;
import dev.dedek.greatsage.server.AwakeningWatcher;
import dev.dedek.greatsage.server.EvolutionListener;
import dev.dedek.greatsage.server.SkillAnnouncer;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.Collections;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GreatSagePublicAnnouncementsTest {
    private static final ResourceLocation GREAT_SAGE = ResourceLocation.fromNamespaceAndPath("tensura", "great_sage");
    /**
     * The great_sage id is looked up first and a plain skill is registered only when it is
     * missing, so the id is never registered twice.
     */
    private static final ManasSkill SKILL = SkillAPI.getSkillRegistry().getOptional(GREAT_SAGE)
            .orElseGet(() -> Registry.register(SkillAPI.getSkillRegistry(), GREAT_SAGE, new ManasSkill()));

    private final Minecraft minecraft = Minecraft.getInstance();
    private ServerPlayer host;
    private ServerPlayer other;

    @BeforeEach
    void join() {
        // The static rule is set to off before the world starts, so no earlier test's value
        // carries over.
        GreatSageGameRules.publicAnnouncements = false;
        host = minecraft.startSingleplayer("greatsage", "Rimuru");
        MinecraftServer server = minecraft.getSingleplayerServer();
        other = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "Veldora"));
        // Placing the second player on the player list connects it, so it receives the payloads.
        server.getPlayerList().placeNewPlayer(other);
    }

    @AfterEach
    void leave() {
        minecraft.leaveSingleplayer();
        GreatSageGameRules.publicAnnouncements = false;
    }

    @Test
    void privateAnnouncementsReachEveryPlayer() {
        // The announcer reports true when it sends; the third argument is false here.
        assertTrue(SkillAnnouncer.send(host, SKILL, false));
        EvolutionListener.evolved(host);

        SkillAnnouncePayload skill = new SkillAnnouncePayload("Rimuru acquired tensura:great_sage");
        assertTrue(other.connection.sent().contains(skill));
        assertTrue(other.connection.sent().contains(new EvolutionPayload("Rimuru evolved")));
        // Sent once to each player, the subject included.
        assertEquals(1, Collections.frequency(host.connection.sent(), skill));
    }

    @Test
    void ceremonyIsPublicButShieldsOnlyWhenTheRuleAllowedThem() {
        // With the rule off, the ceremony still reaches the other player, but no shield is stored
        // on the host.
        AwakeningWatcher.fire(host, CeremonyType.DEMON_LORD);
        assertTrue(other.connection.sent().contains(new CeremonyPayload("Rimuru awakened: DEMON_LORD")));
        assertFalse(host.getPersistentData().getBoolean(AwakeningWatcher.SHIELD));

        // Once the rule is on, the same ceremony stores the shield flag in the host's persistent
        // data.
        GreatSageGameRules.publicAnnouncements = true;
        AwakeningWatcher.fire(host, CeremonyType.DEMON_LORD);
        assertTrue(host.getPersistentData().getBoolean(AwakeningWatcher.SHIELD));
    }
}
