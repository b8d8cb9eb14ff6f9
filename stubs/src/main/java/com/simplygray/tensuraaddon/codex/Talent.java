// Stand-in for Tensura Addon's talents, kept in the player's data: talent points (earned from
// experience) buy levels of a talent; Bond gives a point of maximum health and attack damage a level
// (the ascension:talent_bond modifier).
package com.simplygray.tensuraaddon.codex;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class Talent {
    public static final String BOND = "bond";
    private static final ResourceLocation BOND_ID = ResourceLocation.parse("ascension:talent_bond");
    private static final String POINTS = "ascension.talent_points";
    private static final int MAX_LEVEL = 5;

    private Talent() {
    }

    public static int level(ServerPlayer player, String talent) {
        return player.getPersistentData().getInt("ascension.talent." + talent);
    }

    public static int points(ServerPlayer player) {
        return player.getPersistentData().getInt(POINTS);
    }

    /** A talent point per hundred experience. */
    public static void onXp(ServerPlayer player, int xp) {
        player.getPersistentData().putInt(POINTS, points(player) + xp / 100);
    }

    public static void buy(ServerPlayer player, String talent) {
        if (points(player) <= 0 || level(player, talent) >= MAX_LEVEL) return;
        player.getPersistentData().putInt(POINTS, points(player) - 1);
        player.getPersistentData().putInt("ascension.talent." + talent, level(player, talent) + 1);
    }

    /** Refunds the points spent on Bond. */
    public static void reset(ServerPlayer player) {
        player.getPersistentData().putInt(POINTS, points(player) + level(player, BOND));
        player.getPersistentData().putInt("ascension.talent." + BOND, 0);
    }

    public static void adminReset(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.putInt(POINTS, 0);
        data.putInt("ascension.talent." + BOND, 0);
    }

    public static void adminMax(ServerPlayer player, String talent) {
        player.getPersistentData().putInt("ascension.talent." + talent, MAX_LEVEL);
    }

    public static int adminAddPoints(ServerPlayer player, int amount) {
        player.getPersistentData().putInt(POINTS, points(player) + amount);
        return points(player);
    }

    public static void tick(ServerPlayer player) {
        apply(player);
    }

    /** Puts the Bond bonus of the talent's level on the player, or takes it off at level 0. */
    public static void apply(ServerPlayer player) {
        int bond = level(player, BOND);
        for (Holder<Attribute> attribute : List.of(Attributes.MAX_HEALTH, Attributes.ATTACK_DAMAGE)) {
            AttributeInstance instance = player.getAttribute(attribute);
            if (bond > 0) instance.addOrReplacePermanentModifier(new AttributeModifier(BOND_ID, bond, AttributeModifier.Operation.ADD_VALUE));
            else instance.removeModifier(BOND_ID);
        }
    }
}
