package com.chad.tensurarebalanced.skillfixes;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Feedback of the skill fixes, shown to the player who used the skill. */
public final class SkillFixMessages {
    private SkillFixMessages() {
    }

    /** A translated action-bar line; other entities get nothing. */
    public static void actionBar(LivingEntity entity, String langKey, Object... args) {
        if (entity instanceof Player player) player.displayClientMessage(Component.translatable(langKey, args), true);
    }
}
