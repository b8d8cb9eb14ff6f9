/*
 * Runs the blood skills inside a live singleplayer world. Each test starts a fresh world and has
 * the player learn a skill through its skill storage. It then presses or toggles the skill and
 * reads back health, aura, cooldowns, mastery and the blade entities in the level.
 */
package com.chad.tensurarebalance.ascension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simplygray.tensuraaddon.entity.BloodBladeEntity;
import com.simplygray.tensuraaddon.skill.BloodBladeSkill;
import com.simplygray.tensuraaddon.skill.BloodFrenzySkill;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.UUID;
import java.util.stream.StreamSupport;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BloodSkillsTest {
    /**
     * Registered when the class loads, under the ascension namespace, so both skills are in the
     * skill registry before any world starts.
     */
    private static final BloodBladeSkill BLADE = Registry.register(SkillAPI.getSkillRegistry(),
            ResourceLocation.fromNamespaceAndPath("ascension", "blood_blade"), new BloodBladeSkill());
    private static final BloodFrenzySkill FRENZY = Registry.register(SkillAPI.getSkillRegistry(),
            ResourceLocation.fromNamespaceAndPath("ascension", "blood_frenzy"), new BloodFrenzySkill());

    private final Minecraft minecraft = Minecraft.getInstance();
    private ServerPlayer player;

    @BeforeEach
    void join() {
        player = minecraft.startSingleplayer("blood-" + UUID.randomUUID(), "Rimuru");
    }

    @AfterEach
    void leave() {
        minecraft.leaveSingleplayer();
    }

    /**
     * Looks the skill up again in the player's storage after learning it, so later calls act on
     * what the player holds; orElseThrow fails the test if learning left it absent.
     */
    private static ManasSkillInstance learn(LivingEntity entity, ManasSkill skill) {
        SkillAPI.getSkillsFrom(entity).learnSkill(skill.createDefaultInstance());
        return SkillAPI.getSkillsFrom(entity).getSkill(skill).orElseThrow();
    }

    /**
     * Counts blade entities across the whole player level, so a second press that spawned another
     * blade would read 2.
     */
    private long blades() {
        return StreamSupport.stream(player.serverLevel().getAllEntities().spliterator(), false).filter(BloodBladeEntity.class::isInstance).count();
    }

    @Test
    void aBloodBladeStartsItsRecoveryAndAPressDuringRecoveryCostsNothing() {
        ManasSkillInstance blade = learn(player, BLADE);
        blade.onPressed(player, 0, 0);
        // A fresh player has 20 health, so the first press costs 2 and spawns one blade.
        assertEquals(18.0F, player.getHealth());
        assertEquals(1, blades());
        assertTrue(blade.onCoolDown(0) && blade.onCoolDown(1) && blade.isDirty());

        // The same skill pressed again while both cooldowns run leaves health at 18 and the blade
        // count at 1.
        blade.onPressed(player, 0, 1);
        assertEquals(18.0F, player.getHealth());
        assertEquals(1, blades());
    }

    @Test
    void bloodFrenzyPaysItsUpkeepOverASecondAndPracticesEveryFiveSeconds() {
        ManasSkillInstance frenzy = learn(player, FRENZY);
        frenzy.setToggled(true);
        TensuraStorages.getExistenceFrom(player).setAura(1000.0);
        // 100 server ticks are five seconds at 20 ticks a second, starting from 1000 aura.
        for (int tick = 0; tick < 100; tick++) minecraft.getSingleplayerServer().tickServer();
        // 40 a second, not 40 a tick: five seconds take 200.
        assertEquals(800.0, TensuraStorages.getExistenceFrom(player).getAura(), 1.0E-6);
        // The upkeep never runs the aura out, so the toggle stays on, and five seconds of use
        // bring mastery to exactly 1.
        assertTrue(frenzy.isToggled());
        assertEquals(1.0, frenzy.getMastery());
    }
}
