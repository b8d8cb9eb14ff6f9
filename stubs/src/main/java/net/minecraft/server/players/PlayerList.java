// Stand-in for Minecraft's player list: joining and leaving players, with the login events.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Unlike Minecraft, joining takes no network connection here: the player is only listed, cached,
 * added to its level and announced.
 */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /**
     * Minecraft hands back its live list, but this stub returns a copy, so changes to it never
     * reach the players here.
     */
    public List<ServerPlayer> getPlayers() {
        return List.copyOf(players);
    }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getGameProfile().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        server.getProfileCache().add(player.getGameProfile());
        player.serverLevel().add(player, false);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /**
     * The player's new body takes the old one's place: after a death (keepEverything false) or back
     * from the End (true); the respawn event follows.
     */
    public ServerPlayer respawn(ServerPlayer player, boolean keepEverything) {
        players.remove(player);
        player.remove(keepEverything ? Entity.RemovalReason.CHANGED_DIMENSION : Entity.RemovalReason.KILLED);
        ServerPlayer fresh = new ServerPlayer(server, player.serverLevel(), player.getGameProfile());
        fresh.restoreFrom(player, keepEverything);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, player, !keepEverything));
        players.add(fresh);
        fresh.serverLevel().add(fresh, false);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, keepEverything));
        return fresh;
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.remove(net.minecraft.world.entity.Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    public void broadcastSystemMessage(Component message, boolean actionBar) {
        players.forEach(p -> p.displayClientMessage(message, actionBar));
    }
}
