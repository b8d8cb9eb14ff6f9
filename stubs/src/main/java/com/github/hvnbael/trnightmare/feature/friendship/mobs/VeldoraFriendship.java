// Stand-in for TR Nightmare's Veldora friendship (feature.* layout): the friendship.* layout's.
package com.github.hvnbael.trnightmare.feature.friendship.mobs;

import net.minecraft.server.level.ServerPlayer;

public final class VeldoraFriendship {
    private VeldoraFriendship() {
    }

    public static void tryGrantVeldoraUltimate(ServerPlayer player) {
        com.github.hvnbael.trnightmare.friendship.mobs.VeldoraFriendship.tryGrantVeldoraUltimate(player);
    }
}
