package com.chad.tensurarebalanced;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.warden.Warden;

/** A singleplayer session for a test: its player, mobs spawned in it, skills learned and ticks. */
public final class TestWorld {
    public final ServerPlayer player;
    public final ServerLevel level;
    private final List<Warden> spawned = new ArrayList<>();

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

    /** A Warden, each far from the others so the Warden spacing lets it in. */
    public Warden spawn() {
        Warden warden = EntityType.WARDEN.create(level);
        warden.setPos(5000.0D * (spawned.size() + 1), 64.0D, 0.0D);
        level.addFreshEntity(warden);
        spawned.add(warden);
        return warden;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) level.getServer().tickServer();
    }

    /** Discards the Wardens, so the saved spacing keeps none of them, and leaves. */
    public void leave() {
        spawned.forEach(Warden::discard);
        Minecraft.getInstance().leaveSingleplayer();
    }
}
