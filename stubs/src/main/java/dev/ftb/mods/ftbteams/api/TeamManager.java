// Stand-in for FTB Teams' team manager: the parties of the running server and who is in which.
package dev.ftb.mods.ftbteams.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class TeamManager {
    private final Map<UUID, Team> teams = new HashMap<>();
    private MinecraftServer server;

    /** The player's party, if they are in one (their own player team is not modelled). */
    public Optional<Team> getTeamForPlayer(ServerPlayer player) {
        return player.server == server ? Optional.ofNullable(teams.get(player.getUUID())) : Optional.empty();
    }

    /** Makes the owner's new party; a new server starts with no parties. */
    public Team createParty(ServerPlayer owner) {
        if (owner.server != server) {
            server = owner.server;
            teams.clear();
        }
        Team team = new Team(this, server);
        team.setRank(owner.getUUID(), TeamRank.OWNER);
        return team;
    }

    void join(UUID player, Team team) {
        teams.put(player, team);
    }
}
