package com.chad.tensurarebalanced.antiskill;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * Event side of the Anti-Skill rules. The touch cooldown ({@link AntiSkillRules#claimTouch}) keeps
 * the last touch of each holder and target pair in memory; these listeners keep that record from
 * outliving the entities and the world it belongs to.
 */
public final class AntiSkillEvents {

    private AntiSkillEvents() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener((EntityLeaveLevelEvent event) -> {
            // An entity that leaves its level, by death, removal, logout or a dimension change,
            // drops its touches as holder and as target.
            if (!event.getLevel().isClientSide() && event.getEntity() instanceof LivingEntity living) {
                AntiSkillRules.forget(living);
            }
        });
        // Touch times are game ticks of one world. Clearing on stop keeps them from blocking
        // touches in the next world a singleplayer game opens, whose clock starts elsewhere.
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent event) -> AntiSkillRules.clear());
    }
}
