package com.chad.tensurarebalanced.party;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/**
 * Source of truth for "who is in the party with whom".
 */
@FunctionalInterface
public interface PartyProvider {

    /**
     * @return every player in {@code killer}'s party including {@code killer} themself, or an empty
     *         list if they have no party.
     */
    List<ServerPlayer> partyOf(ServerPlayer killer);
}
