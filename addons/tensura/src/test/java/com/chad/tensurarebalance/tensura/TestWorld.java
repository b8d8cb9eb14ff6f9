package com.chad.tensurarebalance.tensura;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.warden.Warden;

/** A singleplayer session for a test: its player, mobs spawned beside it, skills learned and ticks. */
public final class TestWorld {
    public final ServerPlayer player;
    public final ServerLevel level;

    public TestWorld(String name) {
        player = Minecraft.getInstance().startSingleplayer(name, "Rimuru");
        level = player.serverLevel();
    }

    public static <T extends ManasSkill> T skill(String id, T skill) {
        return Registry.register(SkillAPI.getSkillRegistry(), ResourceLocation.parse(id), skill);
    }

    /** Learns the skill, switched on. */
    public static ManasSkillInstance learn(LivingEntity entity, ManasSkill skill) {
        ManasSkillInstance instance = skill.createDefaultInstance();
        instance.setToggled(true);
        SkillAPI.getSkillsFrom(entity).learnSkill(instance);
        return instance;
    }

    /** A Warden this many blocks east of the player. */
    public Warden spawn(double east) {
        Warden warden = EntityType.WARDEN.create(level);
        warden.setPos(player.getX() + east, player.getY(), player.getZ());
        level.addFreshEntity(warden);
        return warden;
    }

    /** Whether the player was shown this text, on the action bar or in chat. */
    public boolean told(String text) {
        return player.connection.sent().stream().anyMatch(packet -> packet.toString().endsWith("] " + text));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) level.getServer().tickServer();
    }

    public void leave() {
        Minecraft.getInstance().leaveSingleplayer();
    }
}
