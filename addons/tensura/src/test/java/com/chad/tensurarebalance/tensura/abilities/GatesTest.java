/*
 * Tests the EP gates and edge cases of Tensura's taking and charming skills. Each test joins a
 * fresh TestWorld and gives marker skills (two common, one unique) to spawned Wardens. It then
 * fires the user's skill through its hook and checks health, removal, temporary owners, cooldowns
 * and the player's messages. strong() makes a Warden with more EP than the player, and holds()
 * reports whether a marker reached the player.
 */
package com.chad.tensurarebalance.tensura.abilities;

import static com.chad.tensurarebalance.tensura.TestWorld.learn;
import static com.chad.tensurarebalance.tensura.TestWorld.skill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalance.tensura.TestWorld;
import com.mojang.authlib.GameProfile;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.unique.BewilderSkill;
import io.github.manasmods.tensura.ability.skill.unique.ChosenOneSkill;
import io.github.manasmods.tensura.ability.skill.unique.DegenerateSkill;
import io.github.manasmods.tensura.ability.skill.unique.EnvySkill;
import io.github.manasmods.tensura.ability.skill.unique.ReaperSkill;
import io.github.manasmods.tensura.ability.skill.unique.SpearheadSkill;
import io.github.manasmods.tensura.effect.debuff.DrowsinessEffect;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.monster.warden.Warden;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GatesTest {
    private static final BewilderSkill BEWILDER = skill("tensura:bewilder", new BewilderSkill());
    private static final ReaperSkill REAPER = skill("tensura:reaper", new ReaperSkill());
    private static final EnvySkill ENVY = skill("tensura:envy", new EnvySkill());
    private static final DegenerateSkill DEGENERATE = skill("tensura:degenerate", new DegenerateSkill());
    private static final ChosenOneSkill CHOSEN_ONE = skill("tensura:chosen_one", new ChosenOneSkill());
    private static final SpearheadSkill SPEARHEAD = skill("tensura:spearhead", new SpearheadSkill());
    /**
     * Bare marker skills whose only role is to be present or absent in a skill storage; the unique
     * one checks that uniques are left behind.
     */
    private static final Skill LOOT_A = skill("tensura:loot_a", new Skill(Skill.SkillType.COMMON));
    private static final Skill LOOT_B = skill("tensura:loot_b", new Skill(Skill.SkillType.COMMON));
    private static final Skill LOOT_UNIQUE = skill("tensura:loot_unique", new Skill(Skill.SkillType.UNIQUE));

    /**
     * Bewilder's charm is observed as this mind-control effect.
     */
    private final Holder<MobEffect> charm = TensuraMobEffects.MIND_CONTROL;
    private TestWorld world;
    private ServerPlayer player;

    @BeforeEach
    void join() {
        world = new TestWorld("gates");
        player = world.player;
    }

    @AfterEach
    void leave() {
        world.leave();
    }

    /**
     * Spawns a Warden at the given distance and raises its max magicules to 10,000, so its EP
     * exceeds the test player's.
     */
    private Warden strong(double east) {
        Warden warden = world.spawn(east);
        EnergyHelper.setMaxMagicule(warden, 10_000.0D);
        return warden;
    }

    /**
     * Reads the player's storage, not the target's, so it shows what was taken.
     */
    private boolean holds(Skill skill) {
        return SkillAPI.getSkillsFrom(player).getSkill(skill).isPresent();
    }

    /** T10: Bewilder, Reaper, Envy, Synthesise and Drowsiness stop at targets with more EP than their user. */
    @Test
    void epGatesRefuseStrongerTargets() {
        Warden giant = strong(2.0D);
        learn(giant, LOOT_A);
        // The giant carries LOOT_A, so each refused skill can also be checked for taking nothing.
        BEWILDER.onPressed(learn(player, BEWILDER), player, 0, 0);
        assertFalse(giant.hasEffect(charm));
        assertTrue(world.told("The target's existence is too great for this skill."));

        REAPER.onPressed(learn(player, REAPER), player, 0, 0);
        // Reaper still lands its reduced blow, leaving 15 health, but the skill stays with the
        // giant.
        assertEquals(15.0F, giant.getHealth());
        assertFalse(holds(LOOT_A));
        assertTrue(world.told("The target is too strong to be eaten: it took only 25% of its max health."));

        ManasSkillInstance envy = learn(player, ENVY);
        ENVY.onPressed(envy, player, 0, 0);
        // Envy goes on its 60 cooldown even when the target is too strong.
        assertEquals(60, envy.getCoolDown(0));
        assertFalse(holds(LOOT_A));

        ((ExistenceStorage) TensuraStorages.getExistenceFrom(giant)).setSpiritualForm(true);
        // The spiritual form is set so that Degenerate's refusal comes from EP alone; the second
        // test shows a weaker spirit being removed.
        DEGENERATE.onPressed(learn(player, DEGENERATE), player, 0, 0);
        assertFalse(giant.isRemoved());

        // The Drowsiness tick of a weaker attacker spares the victim; without an attacker it takes a tenth of max health.
        world.tick(20);
        giant.hurt(world.level.damageSources().source(DamageTypes.PLAYER_ATTACK, player, player), 1.0F);
        new DrowsinessEffect().applyEffectTick(giant, 0);
        assertEquals(14.0F, giant.getHealth());
        Warden sleeper = world.spawn(20.0D);
        new DrowsinessEffect().applyEffectTick(sleeper, 0);
        assertEquals(sleeper.getMaxHealth() * 0.9F, sleeper.getHealth());
    }

    @Test
    void weakerTargetsAreTakenButSynthesiseLeavesUniquesAndEnvyCoolsDownForAMinute() {
        // This spirit keeps default EP, below the player's, so Degenerate may take it.
        Warden spirit = world.spawn(2.0D);
        learn(spirit, LOOT_A);
        learn(spirit, LOOT_UNIQUE);
        ((ExistenceStorage) TensuraStorages.getExistenceFrom(spirit)).setSpiritualForm(true);
        // Degenerate removes the weaker spirit and hands over its common skill, while the unique
        // one is not passed on.
        DEGENERATE.onPressed(learn(player, DEGENERATE), player, 0, 0);
        assertTrue(spirit.isRemoved());
        assertTrue(holds(LOOT_A));
        assertFalse(holds(LOOT_UNIQUE));

        Warden rival = world.spawn(2.0D);
        learn(rival, LOOT_B);
        // Envy takes only from a target with at most half its user's EP.
        EnergyHelper.setMaxMagicule(player, 1_000.0D);
        ManasSkillInstance envy = learn(player, ENVY);
        ENVY.onPressed(envy, player, 0, 0);
        assertTrue(holds(LOOT_B));
        // Envy's 60 cooldown follows a successful take as well as a refused one.
        assertEquals(60, envy.getCoolDown(0));
    }

    @Test
    void bewilderSparesPlayersAndKillsOnlyOwnThrallsByMaxHealth() {
        ManasSkillInstance bewilder = learn(player, BEWILDER);
        // A second real player is placed in the server so Bewilder has a player in reach to
        // refuse.
        ServerPlayer rival = new ServerPlayer(player.server, world.level, new GameProfile(UUID.randomUUID(), "Veldora"));
        player.server.getPlayerList().placeNewPlayer(rival);
        // Mode 0 with the rival player about: the rival stays uncharmed and the caster is told
        // why.
        BEWILDER.onPressed(bewilder, player, 0, 0);
        assertFalse(rival.hasEffect(charm));
        assertTrue(world.told("Bewilder cannot charm players."));

        // The area charm takes the weaker Warden and leaves the player and the stronger Warden.
        Warden weak = world.spawn(3.0D);
        Warden giant = strong(4.0D);
        // Mode 2 is the area charm. A charmed target records the caster as its temporary owner,
        // which mode 3 later relies on.
        BEWILDER.onPressed(bewilder, player, 0, 2);
        assertEquals(player.getUUID(), TensuraStorages.getExistenceFrom(weak).getTemporaryOwner());
        assertEquals(null, TensuraStorages.getExistenceFrom(giant).getTemporaryOwner());
        assertEquals(null, TensuraStorages.getExistenceFrom(rival).getTemporaryOwner());

        // The kill takes the whole max health from the caster's thralls, even one that resists with
        // more EP, and leaves another's thrall alone.
        Warden stronger = strong(5.0D);
        // This thrall is made by hand, with the charm effect plus the player as temporary owner,
        // bypassing the EP gate that would refuse it.
        stronger.addEffect(new MobEffectInstance(charm, 600));
        ((ExistenceStorage) TensuraStorages.getExistenceFrom(stronger)).setTemporaryOwner(player.getUUID());
        // Charmed the same way, but owned by a UUID that is not the player's.
        Warden foreign = world.spawn(6.0D);
        foreign.addEffect(new MobEffectInstance(charm, 600));
        ((ExistenceStorage) TensuraStorages.getExistenceFrom(foreign)).setTemporaryOwner(UUID.randomUUID());
        // The weak Warden charmed in mode 2 is now a thrall too, so it dies together with the
        // hand-made one.
        BEWILDER.onPressed(bewilder, player, 0, 3);
        assertTrue(weak.isRemoved());
        assertTrue(stronger.isRemoved());
        assertEquals(foreign.getMaxHealth(), foreign.getHealth());

        // With both thralls gone, a second kill finds none in range and says so.
        BEWILDER.onPressed(bewilder, player, 0, 3);
        assertTrue(world.told("No thralls of yours within 8 blocks."));
    }

    @Test
    void plunderTakesOneSkillPerDeathWithinRange() {
        Warden subordinate = world.spawn(2.0D);
        learn(subordinate, LOOT_A);
        learn(subordinate, LOOT_B);
        DamageSource death = world.level.damageSources().generic();
        // The subordinate holds two common skills and exactly one is taken, hence the
        // exclusive-or.
        CHOSEN_ONE.onSubordinateDeath(learn(player, CHOSEN_ONE), player, subordinate, death);
        assertTrue(holds(LOOT_A) ^ holds(LOOT_B));
        // connection.sent() lists what was sent to the player, and the chat line announcing the
        // taken skill must be among it.
        assertTrue(player.connection.sent().stream().anyMatch(packet -> packet.toString().startsWith("[chat] You took [")));

        Warden far = world.spawn(20.0D);
        learn(far, LOOT_UNIQUE);
        // The existing Chosen One instance is reused rather than learned again; a subordinate 20
        // blocks off yields nothing.
        CHOSEN_ONE.onSubordinateDeath(SkillAPI.getSkillsFrom(player).getSkill(CHOSEN_ONE).orElseThrow(), player, far, death);
        assertFalse(holds(LOOT_UNIQUE));

        // Spearhead's loot comes free of costs.
        Warden fallen = world.spawn(3.0D);
        // Picks whichever marker the player still lacks, so the Spearhead take shows up as a new
        // skill.
        Skill loot = holds(LOOT_A) ? LOOT_B : LOOT_A;
        learn(fallen, loot);
        SPEARHEAD.onSubordinateDeath(learn(player, SPEARHEAD), player, fallen, death);
        assertTrue(SkillAPI.getSkillsFrom(player).getSkill(loot).orElseThrow().getOrCreateTag().getBoolean("NoMagiculeCost"));
    }
}
