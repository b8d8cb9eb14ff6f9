// Stand-in for Mortal Cultivation's Myriad Swords server state: the flying swords each player has out.
package com.mortal_cultivation.myriadswords;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class MyriadSwordsServerState {
    private static final Map<UUID, Integer> SWORDS = new HashMap<>();

    private MyriadSwordsServerState() {
    }

    public static void launch(ServerPlayer player) {
        SWORDS.merge(player.getUUID(), 1, Integer::sum);
    }

    public static int swords(ServerPlayer player) {
        return SWORDS.getOrDefault(player.getUUID(), 0);
    }

    /** Recalls the player's swords. */
    public static void stop(ServerPlayer player) {
        SWORDS.remove(player.getUUID());
    }
}
