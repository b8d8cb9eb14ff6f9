package com.chad.tensurarebalanced.gates;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** How an EP gate turns a caster away. */
public final class GateHelper {

    private GateHelper() {}

    /** Tells the caster, on the action bar, that the target is beyond what the skill may take. */
    public static void refuse(LivingEntity caster) {
        if (caster instanceof Player player) {
            player.displayClientMessage(Component.translatable("tensura_rebalanced.gates.refused"), true);
        }
    }
}
