// Stand-in for Tensura Addon's System, kept in the player's data: experience levels the player up
// (a stat point a hundred), stat points raise strength, which a player with a job (role) gets as
// attack damage (ascension:system_strength); a domain; an army of risen shadows.
package com.simplygray.tensuraaddon.handler;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class PlayerSystem {
    private static final ResourceLocation STRENGTH = ResourceLocation.parse("ascension:system_strength");

    private PlayerSystem() {
    }

    public static int role(ServerPlayer player) {
        return player.getPersistentData().getInt("ascension.system.role");
    }

    public static boolean domainOn(ServerPlayer player) {
        return player.getPersistentData().getBoolean("ascension.system.domain");
    }

    public static void applyStats(ServerPlayer player) {
        int strength = role(player) == 0 ? 0 : player.getPersistentData().getInt("ascension.system.strength");
        AttributeInstance attack = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (strength > 0) attack.addOrReplacePermanentModifier(new AttributeModifier(STRENGTH, strength, AttributeModifier.Operation.ADD_VALUE));
        else attack.removeModifier(STRENGTH);
    }

    public static void tickPlayer(ServerPlayer player) {
        applyStats(player);
    }

    public static void addExp(ServerPlayer player, int exp) {
        CompoundTag data = player.getPersistentData();
        int total = data.getInt("ascension.system.exp") + exp;
        data.putInt("ascension.system.points", data.getInt("ascension.system.points") + total / 100 - data.getInt("ascension.system.exp") / 100);
        data.putInt("ascension.system.exp", total);
    }

    public static void spendStat(ServerPlayer player, String stat) {
        CompoundTag data = player.getPersistentData();
        if (data.getInt("ascension.system.points") <= 0) return;
        data.putInt("ascension.system.points", data.getInt("ascension.system.points") - 1);
        data.putInt("ascension.system." + stat, data.getInt("ascension.system." + stat) + 1);
    }

    public static void jobChange(ServerPlayer player, int role) {
        player.getPersistentData().putInt("ascension.system.role", role);
    }

    public static void armyAction(ServerPlayer player, int action) {
        player.getPersistentData().putInt("ascension.system.army", action);
    }

    public static void arise(ServerPlayer player, LivingEntity dead) {
        player.getPersistentData().putInt("ascension.system.shadows", player.getPersistentData().getInt("ascension.system.shadows") + 1);
    }

    /** A shadow taken back into the player turns into experience. */
    public static void absorb(ServerPlayer player, LivingEntity shadow) {
        player.getPersistentData().putInt("ascension.system.shadows", player.getPersistentData().getInt("ascension.system.shadows") - 1);
        addExp(player, 50);
    }
}
