package com.chad.tensurarebalanced.party;

import com.chad.tensurarebalanced.config.PartyConfig;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamRank;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * The party as FTB Teams has it. Only created while FTB Teams is loaded, as it refers to its API
 * directly.
 */
final class FtbTeamsParty implements PartyProvider {

    @Override
    public List<ServerPlayer> partyOf(ServerPlayer killer) {
        Team team = FTBTeamsAPI.api().getManager().getTeamForPlayer(killer).filter(Team::isPartyTeam).orElse(null);
        if (team == null) return List.of();
        // FTB's own online members are the party proper; with includeAllies every online player
        // ranked ALLY or better in the party counts too.
        if (!PartyConfig.includeAllies()) return List.copyOf(team.getOnlineMembers());
        List<ServerPlayer> party = new ArrayList<>();
        for (UUID id : team.getPlayersByRank(TeamRank.ALLY).keySet()) {
            ServerPlayer player = killer.server.getPlayerList().getPlayer(id);
            if (player != null) party.add(player);
        }
        return party;
    }
}
