/*
 * Tests the tracking of one boss type. trackedBosses is set to a single goblin entry in the group
 * "goblins", and the old list is restored afterwards. Spawning the goblin must announce it in
 * chat, mark it persistent, record it in BossRegistry and send a marker snapshot. A second goblin
 * must be refused, and the first must not be announced again on rejoining. Its death must empty
 * the registry and announce the slaying.
 */
package com.chad.tensurarebalance.trnightmare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.config.WorldConfig;
import com.chad.tensurarebalanced.world.BossRegistry;
import com.chad.tensurarebalanced.world.net.BossMarkerNetwork;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

class BossSightingTest {

    /**
     * Keeps only system chat packets from everything sent on the player's connection, in send
     * order, as plain strings. The message count and order can then be checked.
     */
    private static List<String> chat(ServerPlayer player) {
        return player.connection.sent().stream().filter(ClientboundSystemChatPacket.class::isInstance)
                .map(packet -> ((ClientboundSystemChatPacket) packet).content().getString()).toList();
    }

    @Test
    void bossSightingIsAnnouncedOnceAndItsDeathRetiresIt() {
        // The type is registered before the list is read, as every type is in the game.
        EntityType<TestWorld.Goblin> goblins = TestWorld.Goblin.TYPE;
        // Saved before the override so the finally block can put the shared config back for other
        // tests.
        List<? extends String> tracked = WorldConfig.trackedBosses.get();
        WorldConfig.trackedBosses.set(List.of("tensura:goblin=goblins,1,true"));
        ServerPlayer host = Minecraft.getInstance().startSingleplayer("sightings", "Rimuru");
        ServerLevel level = host.serverLevel();
        BossRegistry registry = BossRegistry.get(level.getServer());
        try {
            // Spawned at x 1234, which the announcement reports as x 1200.
            TestWorld.Goblin goblin = TestWorld.goblin(level, 1234);
            assertEquals(List.of("tensura:goblin was sighted near x 1200, z 0 in minecraft:overworld."), chat(host));
            assertTrue(goblin.isPersistenceRequired());
            assertNotNull(registry.get(goblin.getUUID()));
            // The host was sent the same marker snapshot the server builds now.
            assertTrue(host.connection.sent().contains(BossMarkerNetwork.snapshot(level.getServer())));

            // The group holds its one boss, so a second goblin stays out; the first, joining anew (as after a
            // change of dimension), is not announced again.
            assertFalse(level.addFreshEntity(goblins.create(level)));
            assertTrue(level.addFreshEntity(goblin));
            assertEquals(1, chat(host).size());

            // 1000 damage is enough to kill the goblin, which triggers its retirement.
            goblin.hurt(level.damageSources().generic(), 1000.0F);
            assertTrue(registry.isEmpty());
            assertEquals("tensura:goblin was slain in minecraft:overworld.", chat(host).get(1));
        } finally {
            Minecraft.getInstance().leaveSingleplayer();
            WorldConfig.trackedBosses.set(tracked);
        }
    }
}
