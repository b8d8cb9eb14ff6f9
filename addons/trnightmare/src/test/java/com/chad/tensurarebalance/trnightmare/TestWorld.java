/*
 * Shared static helpers for the addon's tests. They register skills, teach a skill already toggled
 * on, spawn a plain monster, and read the last system chat message a player was sent. They act on
 * the world and player the caller passes, and hold no state beyond the registered Goblin type.
 */
package com.chad.tensurarebalance.trnightmare;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** What the addon's tests place in their singleplayer world, and what they read back. */
final class TestWorld {
    /** A plain monster. */
    static final class Goblin extends Monster {
        /**
         * Takes the id tensura:goblin and is registered when Goblin is first initialised.
         */
        static final EntityType<Goblin> TYPE = Registry.register(BuiltInRegistries.ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("tensura", "goblin"), new EntityType<>(Goblin::new, MobCategory.MONSTER));

        Goblin(EntityType<Goblin> type, Level level) {
            super(type, level);
        }
    }

    /**
     * Never instantiated; every member is static.
     */
    private TestWorld() {
    }

    static <T extends ManasSkill> T skill(String id, T skill) {
        // Registry.register returns the object it registered, so the caller gets its own skill
        // back, typed as T, for a static field.
        return Registry.register(SkillAPI.getSkillRegistry(), ResourceLocation.parse(id), skill);
    }

    /** Learns the skill, switched on. */
    static ManasSkillInstance learn(LivingEntity entity, ManasSkill skill) {
        ManasSkillInstance instance = skill.createDefaultInstance();
        // Toggled before learning, so the skill is active from the moment it is added.
        instance.setToggled(true);
        SkillAPI.getSkillsFrom(entity).learnSkill(instance);
        // This is the instance that was learned, so callers may keep changing it afterwards, as
        // with setRemoveTime.
        return instance;
    }

    static Goblin goblin(ServerLevel level, double x) {
        Goblin goblin = Goblin.TYPE.create(level);
        // Only x varies, so tests place several goblins along one line.
        goblin.setPos(x, 0, 0);
        level.addFreshEntity(goblin);
        return goblin;
    }

    /** The text of the last chat or action-bar line sent to the player, or null. */
    static String lastMessage(ServerPlayer player) {
        String last = null;
        for (Object packet : player.connection.sent()) {
            // Each match overwrites the last, so the final system chat packet wins; other packet
            // types are skipped, and null means none was sent.
            if (packet instanceof ClientboundSystemChatPacket chat) last = chat.content().getString();
        }
        return last;
    }
}
