/*
 * Places test entities and players into a running server level and reads back the system chat a
 * player was sent. Two entity types are registered when their classes first load: one in the
 * trnightmare namespace that extends the sentient-boss base, and a plain monster under
 * tensura:goblin. spawn creates either type at a given x on the line y 0, z 0 and adds it to the
 * level. join builds a player with a random profile id and hands it to the player list, and
 * lastMessage scans that player's recorded packets.
 */
package com.chad.tensurarebalanced.skillfixes;

import com.github.hvnbael.trnightmare.main.entity.sentientboss.AbstractTrNightmareSentientBossEntity;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** What the skill-fix tests place in the singleplayer world, and what they read back. */
public final class TestWorld {
    /** A TR Nightmare sentient boss, which every rule counts as a boss. */
    public static final class Boss extends AbstractTrNightmareSentientBossEntity {
        /**
         * Registration runs when the class initializes, so reading TYPE is enough to make this id
         * known to the entity registry.
         */
        static final EntityType<Boss> TYPE = Registry.register(BuiltInRegistries.ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("trnightmare", "test_boss"), new EntityType<>(Boss::new, MobCategory.MONSTER));

        Boss(EntityType<Boss> type, Level level) {
            super(type, level);
        }
    }

    /** A plain monster. */
    public static final class Goblin extends Monster {
        public static final EntityType<Goblin> TYPE = Registry.register(BuiltInRegistries.ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("tensura", "goblin"), new EntityType<>(Goblin::new, MobCategory.MONSTER));

        Goblin(EntityType<Goblin> type, Level level) {
            super(type, level);
        }
    }

    private TestWorld() {
    }

    /**
     * Returns the entity whether or not addFreshEntity accepted it, so a caller that needs to see
     * a refusal calls addFreshEntity itself.
     */
    public static <T extends Entity> T spawn(EntityType<T> type, ServerLevel level, double x) {
        T entity = type.create(level);
        entity.setPos(x, 0, 0);
        level.addFreshEntity(entity);
        return entity;
    }

    public static Boss boss(ServerLevel level, double x) {
        return spawn(Boss.TYPE, level, x);
    }

    public static Goblin goblin(ServerLevel level, double x) {
        return spawn(Goblin.TYPE, level, x);
    }

    public static ServerPlayer join(MinecraftServer server, String name, double x) {
        // A random UUID on each call keeps two joins with the same name as distinct players.
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), name));
        player.setPos(x, 0, 0);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** The text of the last chat or action-bar line sent to the player, or null. */
    public static String lastMessage(ServerPlayer player) {
        String last = null;
        // Every recorded packet is walked and the last system chat one wins; when there is none,
        // null comes back.
        for (Object packet : player.connection.sent()) {
            if (packet instanceof ClientboundSystemChatPacket chat) last = chat.content().getString();
        }
        return last;
    }
}
