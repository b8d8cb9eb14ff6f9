package com.chad.tensurarebalanced.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.world.net.BossMarkerNetwork;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class BossCommandsTest {
    private static final ResourceLocation DRAGON = ResourceLocation.parse("iceandfire:fire_dragon");

    @Test
    void clearingTheRegistryEmptiesItsGroupsAndTheClientsMarkers() throws CommandSyntaxException {
        Minecraft minecraft = Minecraft.getInstance();
        ServerPlayer player = minecraft.startSingleplayer("bosses-" + UUID.randomUUID(), "Rimuru");
        MinecraftServer server = minecraft.getSingleplayerServer();
        // Two dragons as the sightings handler records them; a boss never counts against its own cap.
        BossRegistry registry = BossRegistry.get(server);
        UUID first = UUID.randomUUID();
        registry.put(new BossRegistry.Entry(first, DRAGON, "dragons", Level.OVERWORLD, new BlockPos(100, 70, -40), 0L, 0L));
        registry.put(new BossRegistry.Entry(UUID.randomUUID(), DRAGON, "dragons", Level.OVERWORLD, new BlockPos(0, 90, 0), 0L, 0L));
        assertEquals(1, registry.countGroup("dragons", first));
        assertEquals(2, BossMarkerNetwork.snapshot(server).markers().size());

        // The sightings handler adds the commands on RegisterCommandsEvent; only operators may use them.
        BossCommands.register(server.getCommands().getDispatcher());
        assertThrows(CommandSyntaxException.class, () -> server.getCommands().getDispatcher()
                .execute("trb bosses clear", new CommandSourceStack(server, player, 0)));
        assertEquals(2, server.getCommands().getDispatcher().execute("trb bosses clear", server.createCommandSourceStack()));
        assertEquals(0, registry.countGroup("dragons", null));
        assertTrue(player.connection.sent().contains(new BossMarkerNetwork.Snapshot(List.of())));
        minecraft.leaveSingleplayer();
    }
}
