// Stand-in for FTB Teams' party team: each player's rank in it, members and allies.
package dev.ftb.mods.ftbteams.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class Team {
    private final TeamManager manager;
    private final MinecraftServer server;
    private final Map<UUID, TeamRank> ranks = new LinkedHashMap<>();

    Team(TeamManager manager, MinecraftServer server) {
        this.manager = manager;
        this.server = server;
    }

    public boolean isPartyTeam() {
        return true;
    }

    /** Gives the player a rank here; a member or better joins the party. */
    public void setRank(UUID player, TeamRank rank) {
        ranks.put(player, rank);
        if (rank.isMemberOrBetter()) manager.join(player, this);
    }

    public TeamRank getRankForPlayer(UUID player) {
        return ranks.getOrDefault(player, TeamRank.NONE);
    }

    /** Every player with at least the given rank. */
    public Map<UUID, TeamRank> getPlayersByRank(TeamRank minRank) {
        Map<UUID, TeamRank> players = new LinkedHashMap<>();
        ranks.forEach((player, rank) -> {
            if (rank.isAtLeast(minRank)) players.put(player, rank);
        });
        return players;
    }

    /** The members who are online. */
    public Collection<ServerPlayer> getOnlineMembers() {
        List<ServerPlayer> online = new ArrayList<>();
        for (UUID member : getPlayersByRank(TeamRank.MEMBER).keySet()) {
            ServerPlayer player = server.getPlayerList().getPlayer(member);
            if (player != null) online.add(player);
        }
        return online;
    }
}
