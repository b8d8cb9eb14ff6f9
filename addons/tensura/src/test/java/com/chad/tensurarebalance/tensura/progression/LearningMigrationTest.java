/*
 * Tests the login migration that lifts skills at negative mastery out of the learning phase, only
 * while Tensura's learning-point requirement is 0 and only once per player. The test changes the
 * static BASE_CONFIG requirement, so it saves the old value first and restores it in finally,
 * together with leaving the world. Resistances are learned beside an ordinary skill to show they
 * are left at their mastery.
 */
package com.chad.tensurarebalance.tensura.progression;

import static com.chad.tensurarebalance.tensura.TestWorld.learn;
import static com.chad.tensurarebalance.tensura.TestWorld.skill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalance.tensura.TestWorld;
import com.mojang.authlib.GameProfile;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

class LearningMigrationTest {
    private static final Skill SLOW = skill("tensura:migration_slow", new Skill(Skill.SkillType.COMMON));
    private static final ResistSkill RESIST = skill("tensura:migration_resistance", new ResistSkill(ResistSkill.ResistType.RESISTANCE, null));

    /** T4: at a login, once per player, skills still being learned become usable; resistances are left alone. */
    @Test
    void loginEndsTheLearningPhaseOncePerPlayer() {
        TestWorld world = new TestWorld("migration");
        // Saved so the shared static config is put back for later tests even when an assertion
        // fails.
        int requirement = TensuraSkill.BASE_CONFIG.Learning.learningPointRequirement;
        try {
            ServerPlayer veldora = new ServerPlayer(world.player.server, world.level, new GameProfile(UUID.randomUUID(), "Veldora"));
            ManasSkillInstance slow = learn(veldora, SLOW);
            ManasSkillInstance resist = learn(veldora, RESIST);
            slow.setMastery(-40.0D);
            resist.setMastery(-40.0D);

            // While Tensura still has a learning phase, nothing changes and the next login tries again.
            TensuraSkill.BASE_CONFIG.Learning.learningPointRequirement = 100;
            // This placement is the player's first login; with a requirement of 100 the skill
            // keeps its -40 mastery.
            world.player.server.getPlayerList().placeNewPlayer(veldora);
            assertEquals(-40.0D, slow.getMastery());

            TensuraSkill.BASE_CONFIG.Learning.learningPointRequirement = 0;
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(veldora));
            // With the requirement at 0 the ordinary skill is raised from -40 to exactly 0, while
            // the resistance keeps -40 and the player is told how many skills changed.
            assertEquals(0.0D, slow.getMastery());
            assertEquals(-40.0D, resist.getMastery());
            assertTrue(veldora.connection.sent().stream().anyMatch(packet -> packet.toString()
                    .equals("[chat] 1 of your skills left the learning state and can be used now.")));

            // Setting mastery negative again and logging in a second time leaves -10, showing the
            // migration ran once for this player.
            slow.setMastery(-10.0D);
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(veldora));
            assertEquals(-10.0D, slow.getMastery());
        } finally {
            TensuraSkill.BASE_CONFIG.Learning.learningPointRequirement = requirement;
            world.leave();
        }
    }
}
