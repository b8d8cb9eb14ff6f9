// Stand-in for Ascension's Dragon Slayer: a max-health bonus of a multiple of the base max
// health, and dragon essence that refreshes it and heals fully.
package com.simplygray.tensuraaddon.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class DragonSlayerSkill extends Skill {
    private static final ResourceLocation HEALTH = ResourceLocation.fromNamespaceAndPath("tensuraaddon", "dragon_slayer_health");

    public DragonSlayerSkill() {
        super(SkillType.UNIQUE);
    }

    public static void syncMaxHealthModifier(ServerPlayer player, ManasSkillInstance instance) {
        double base = player.getAttribute(Attributes.MAX_HEALTH).getBaseValue();
        double multipliedBase = base * (instance.isMastered(player) ? 20.0 : 15.0);
        AttributeInstance health = player.getAttribute(Attributes.MAX_HEALTH);
        health.removeModifier(HEALTH);
        health.addPermanentModifier(new AttributeModifier(HEALTH, multipliedBase, AttributeModifier.Operation.ADD_VALUE));
    }

    public static void onEssenceEaten(ServerPlayer player, ManasSkillInstance instance) {
        syncMaxHealthModifier(player, instance);
        player.setHealth(player.getMaxHealth());
    }
}
