/*
 * Tests the daily celestial roll end to end in a real world. The config file is written into the
 * world's serverconfig folder before the world starts. The test then restarts the world, moves the
 * day time and reloads the config. It checks that the roll is kept across the restart, used up
 * when the event starts, and made afresh the next day without a repeat.
 */
package com.chad.tensurarebalance.ascension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalance.ascension.celestial.CelestialConfig;
import com.chad.tensurarebalance.ascension.celestial.CelestialScheduleData;
import com.simplygray.tensuraaddon.handler.CelestialEvents;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

class CelestialScheduleTest {
    private final Minecraft minecraft = Minecraft.getInstance();

    /**
     * One server tick after joining runs the first tick of the day, which is when the day's roll
     * is made.
     */
    private ServerPlayer start(String world) {
        ServerPlayer player = minecraft.startSingleplayer(world, "Rimuru");
        minecraft.getSingleplayerServer().tickServer();
        return player;
    }

    private static int selected(ServerPlayer player) {
        return CelestialScheduleData.get(player.serverLevel()).selected();
    }

    @Test
    void theDaysEventIsRolledOnceAndKeptWithTheWorld() throws IOException {
        String world = "celestial-" + UUID.randomUUID();
        Path file = FMLPaths.GAMEDIR.get().resolve("saves/" + world + "/serverconfig/tensura_ascension_rebalanced-celestial.toml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "chance = 1.0\nnoRepeat = true\n[weights]\nblood_moon = 1\nblizzard = 0\n");
        // With chance 1.0 the day always gets an event, and the test expects the blood moon with
        // the blizzard weighted out.
        assertEquals(CelestialEvents.Kind.BLOOD_MOON.ordinal(), selected(start(world)));
        minecraft.leaveSingleplayer();

        // No day has an event any more, yet after the restart today's roll stands: the blood moon
        // rises at dusk and pulses every 100 ticks.
        Files.writeString(file, "chance = 0.0\nnoRepeat = true\n[weights]\nblood_moon = 1\nblizzard = 0\n");
        // The saved day equals today's, so prepare returns before rolling, and chance 0.0 changes
        // nothing for today.
        ServerPlayer player = start(world);
        ServerLevel level = player.serverLevel();
        assertEquals(CelestialEvents.Kind.BLOOD_MOON.ordinal(), selected(player));
        level.setDayTime(12999L);
        // Ninety-nine ticks past 12999 reach the start, which clears the selection to 0 and sends
        // the event's key as an overlay chat message.
        for (int tick = 0; tick < 99; tick++) minecraft.getSingleplayerServer().tickServer();
        assertEquals(0, selected(player));
        assertTrue(player.connection.sent().stream().anyMatch(packet -> packet instanceof ClientboundSystemChatPacket chat
                && chat.overlay() && chat.content().getString().equals("ascension.celestial.blood_moon")));

        // The next day is rolled afresh; the blood moon, which came last, is left out of it.
        Files.writeString(file, "chance = 1.0\nnoRepeat = true\n[weights]\nblood_moon = 1\nblizzard = 1\n");
        // The file changed while the world runs, so the celestial spec is reloaded by hand to pick
        // up the new weights.
        ConfigTracker.INSTANCE.reload(ConfigTracker.INSTANCE.configs().stream().filter(c -> c.getSpec() == CelestialConfig.SPEC).findFirst().orElseThrow());
        // floorDiv(24999, 24000) is day 1, a new day, so the next tick rolls again with the blood
        // moon left out as the last to start; the test expects the blizzard, seen through
        // snowEverywhere.
        level.setDayTime(24999L);
        minecraft.getSingleplayerServer().tickServer();
        assertTrue(CelestialEvents.snowEverywhere);
        minecraft.leaveSingleplayer();
    }
}
