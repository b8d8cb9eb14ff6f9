package com.chad.tensurarebalanced.skillfixes.trnightmare;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;

/** Rules for TR Nightmare's skills. */
public final class TrnRules {

    private TrnRules() {}

    /**
     * A max-health cut Susanoo would add as a permanent modifier. A player gets it as a transient
     * one, which ends with the session or the life instead of staying on the character for ever;
     * any other victim gets the skill's own permanent modifier ({@code apply}).
     */
    public static void addHealthCut(LivingEntity victim, AttributeInstance attribute, AttributeModifier modifier, Runnable apply) {
        if (victim instanceof Player) {
            attribute.addOrUpdateTransientModifier(modifier);
        } else {
            apply.run();
        }
    }
}
