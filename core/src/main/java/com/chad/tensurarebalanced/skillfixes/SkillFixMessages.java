package com.chad.tensurarebalanced.skillfixes;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** The feedback the skill fixes give the entity using a skill. */
public final class SkillFixMessages {

    private SkillFixMessages() {
    }

    /** Shows the translated message on a player's action bar; other entities have none, so get nothing. */
    public static void actionBar(LivingEntity entity, String key, Object... args) {
        if (entity instanceof Player player) player.displayClientMessage(Component.translatable(key, args), true);
    }
}
