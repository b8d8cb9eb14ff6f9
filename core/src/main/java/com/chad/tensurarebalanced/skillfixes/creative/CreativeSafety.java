package com.chad.tensurarebalanced.skillfixes.creative;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Players out of play are safe from spiritual damage. Vanilla keeps creative and spectator
 * players from ordinary harm, but Tensura's spiritual damage goes past that, so the damage helper
 * asks here as well.
 */
public final class CreativeSafety {

    private CreativeSafety() {
    }

    /** Whether {@code player} is immune to spiritual damage; whoever the attacker is, a creative or spectator player is. */
    public static boolean protectsFromSpiritual(Player player, Entity attacker) {
        return player.isCreative() || player.isSpectator();
    }
}
