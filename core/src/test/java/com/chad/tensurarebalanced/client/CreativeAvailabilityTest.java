/*
 * Checks that the server's snapshot of hidden skills makes the client rebuild its creative tabs
 * only when something changed. A registered tab counts how often its contents are generated. The
 * rebuilds are, in order: the first build, one after the snapshot arrives in singleplayer, and one
 * on leaving, so three in all.
 */
package com.chad.tensurarebalanced.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.TestSkills;
import com.chad.tensurarebalanced.skillfixes.rulings.CreativeAvailabilityPayload;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;

import org.junit.jupiter.api.Test;

class CreativeAvailabilityTest {

    @Test
    void serverSnapshotRebuildsTheCreativeTabs() {
        // A retired skill, so the server hides it.
        ResourceLocation beelzebuth = TestSkills.skill("foxablazeultimate:beelzebuth", new ManasSkill()).getRegistryName();
        // A one-element array lets the lambda increase the count.
        int[] builds = {0};
        CreativeModeTabs.register(new CreativeModeTab((parameters, items) -> builds[0]++));
        // The first build, count 1.
        CreativeModeTabs.tryRebuildTabContents(false);
        // The host rebuilds only for new display parameters.
        assertFalse(CreativeModeTabs.tryRebuildTabContents(false));

        Minecraft minecraft = Minecraft.getInstance();
        ServerPlayer player = minecraft.startSingleplayer("creative", "Rimuru");
        // One client tick lets the server send its snapshot, recorded on the player's connection.
        minecraft.tick();
        CreativeAvailabilityPayload sent = player.connection.sent().stream().filter(CreativeAvailabilityPayload.class::isInstance)
                .map(CreativeAvailabilityPayload.class::cast).findFirst().orElseThrow();
        assertTrue(sent.hidden().contains(beelzebuth));
        // The snapshot hid a skill, so the tabs rebuild: count 2.
        assertTrue(CreativeModeTabs.tryRebuildTabContents(false));
        // The same snapshot again changes nothing; leaving the server rebuilds them once more.
        CreativeAvailabilityClient.receive(sent);
        assertFalse(CreativeModeTabs.tryRebuildTabContents(false));
        minecraft.leaveSingleplayer();
        // Leaving the server clears the snapshot and rebuilds once more: count 3.
        assertTrue(CreativeModeTabs.tryRebuildTabContents(false));
        assertEquals(3, builds[0]);
    }
}
