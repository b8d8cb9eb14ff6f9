/*
 * Runs one end-to-end test of boss tracking. It edits the world and skill-fix config files on
 * disk, reloads them and starts a singleplayer world. It then checks several things: a tracked
 * goblin is announced in chat, made persistent, entered in the boss registry and capped per group;
 * joining players get marker snapshots; tracked and listed types count as bosses for sentient-boss
 * targeting; and only an operator command clears the registry. The finally block restores the file
 * text and reloads it, so later tests see the old settings.
 */
package com.chad.tensurarebalanced.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.config.SkillFixesConfig;
import com.chad.tensurarebalanced.config.WorldConfig;
import com.chad.tensurarebalanced.skillfixes.TestWorld;
import com.chad.tensurarebalanced.world.net.BossMarkerNetwork;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.warden.Warden;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.Test;

class BossTrackingTest {

    private static ModConfig config(ModConfigSpec spec) {
        // Picks the tracked config whose spec is this exact object, and fails with
        // NoSuchElementException if none is loaded.
        return ConfigTracker.INSTANCE.configs().stream().filter(config -> config.getSpec() == spec).findFirst().orElseThrow();
    }

    private static long chatLines(ServerPlayer player) {
        // Counts every system chat packet the player was sent, action-bar lines included.
        return player.connection.sent().stream().filter(ClientboundSystemChatPacket.class::isInstance).count();
    }

    @Test
    void trackedBossIsAnnouncedCappedCountedAsABossAndClearedByOperators() throws Exception {
        // Both types are registered before the files load, as in the game.
        EntityType<TestWorld.Goblin> goblins = TestWorld.Goblin.TYPE;
        EntityType<Warden> wardens = EntityType.WARDEN;
        // world.toml tracks goblins, one at a time and persistent; skillfixes.toml adds the Warden.
        ModConfig world = config(WorldConfig.SPEC);
        ModConfig fixes = config(SkillFixesConfig.SPEC);
        String worldText = Files.readString(world.getFullPath());
        String fixesText = Files.readString(fixes.getFullPath());
        // The replace works only if the file holds the empty default exactly; otherwise the text
        // is written back unchanged and the settings stay as they were.
        Files.writeString(world.getFullPath(), worldText.replace("tracked = []", "tracked = [\"tensura:goblin=goblins,1,true\"]"));
        Files.writeString(fixes.getFullPath(), fixesText.replace("additionalBosses = []", "additionalBosses = [\"minecraft:warden\"]"));
        // Reloading re-reads the edited files, so the new settings are active before the world
        // starts.
        ConfigTracker.INSTANCE.reload(world);
        ConfigTracker.INSTANCE.reload(fixes);
        Minecraft minecraft = Minecraft.getInstance();
        ServerPlayer host = minecraft.startSingleplayer("bosses", "Rimuru");
        ServerLevel level = host.serverLevel();
        MinecraftServer server = level.getServer();
        try {
            TestWorld.Goblin goblin = TestWorld.goblin(level, 1234);
            // A goblin spawned at x 1234 is reported as x 1200.
            assertEquals("tensura:goblin was sighted near x 1200, z 0 in minecraft:overworld.", TestWorld.lastMessage(host));
            assertTrue(goblin.isPersistenceRequired());
            assertNotNull(BossRegistry.get(server).get(goblin.getUUID()));
            // The group holds its one goblin, so a second stays out; the first, joining anew, is not announced again.
            assertFalse(level.addFreshEntity(goblins.create(level)));
            assertTrue(level.addFreshEntity(goblin));
            assertEquals(1, chatLines(host));

            // A player logging in is sent the markers.
            ServerPlayer shion = TestWorld.join(server, "Shion", 0);
            assertEquals(1, BossMarkerNetwork.snapshot(server).markers().size());
            // contains compares by equals, so the packet sent must equal a snapshot built now from
            // the registry.
            assertTrue(shion.connection.sent().contains(BossMarkerNetwork.snapshot(server)));

            // The tracked goblin and the listed Warden are bosses, so a sentient boss beside them takes neither.
            TestWorld.Boss boss = TestWorld.boss(level, 1230);
            assertFalse(boss.isTargetEligible(goblin));
            assertFalse(boss.isTargetEligible(wardens.create(level)));

            // Only operators may clear the registry.
            CommandDispatcher<CommandSourceStack> commands = server.getCommands().getDispatcher();
            // A source with permission level 0 fails the command's requirement and is refused with
            // a syntax exception, while the server's own source runs it and gets 1.
            assertThrows(CommandSyntaxException.class, () -> commands.execute("trb bosses clear", new CommandSourceStack(server, shion, 0)));
            assertEquals(1, commands.execute("trb bosses clear", server.createCommandSourceStack()));
            assertTrue(BossRegistry.get(server).isEmpty());
            // After the clear, each joined player is sent an empty snapshot.
            assertTrue(shion.connection.sent().contains(new BossMarkerNetwork.Snapshot(List.of())));
        } finally {
            // Runs even when an assertion fails, so the edited config text never outlives the
            // test.
            minecraft.leaveSingleplayer();
            Files.writeString(world.getFullPath(), worldText);
            Files.writeString(fixes.getFullPath(), fixesText);
            ConfigTracker.INSTANCE.reload(world);
            ConfigTracker.INSTANCE.reload(fixes);
        }
    }
}
