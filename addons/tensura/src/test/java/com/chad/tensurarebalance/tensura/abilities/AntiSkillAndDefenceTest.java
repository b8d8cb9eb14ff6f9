/*
 * Exercises Anti-Skill and physical and spiritual defences, with a new world joined before each
 * test and left after it. The static fields register two resist skills and Titanification under
 * tensura ids once, when the class loads. Anti-Skill itself comes from the mod's own registry.
 * Each test learns skills with TestWorld.learn, which switches them on, and then calls the skill
 * hooks directly with built damage sources instead of staging real fights.
 */
package com.chad.tensurarebalance.tensura.abilities;

import static com.chad.tensurarebalance.tensura.TestWorld.learn;
import static com.chad.tensurarebalance.tensura.TestWorld.skill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalance.tensura.TestWorld;
import com.mojang.authlib.GameProfile;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.intrinsic.TitanificationSkill;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import io.github.manasmods.tensura.ability.skill.unique.AntiSkill;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.registry.skill.UniqueSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AntiSkillAndDefenceTest {
    /**
     * Nullification gets a null second argument, while Resistance below receives NULLIFICATION in
     * that place.
     */
    private static final ResistSkill NULLIFICATION = skill("tensura:physical_attack_nullification", new ResistSkill(ResistSkill.ResistType.NULLIFICATION, null));
    private static final ResistSkill RESISTANCE = skill("tensura:physical_attack_resistance", new ResistSkill(ResistSkill.ResistType.RESISTANCE, NULLIFICATION));
    private static final TitanificationSkill TITANIFICATION = skill("tensura:titanification", new TitanificationSkill());

    private final AntiSkill antiSkill = UniqueSkills.ANTI_SKILL.get();
    private TestWorld world;
    private ServerPlayer player;

    @BeforeEach
    void join() {
        world = new TestWorld("defence");
        player = world.player;
    }

    @AfterEach
    void leave() {
        world.leave();
    }

    /** T8: Anti-Skill lets physical hits through, touches once per cooldown, and a sent summon's hit loses what Anti-Skill gives. */
    @Test
    void antiSkillPassesPhysicalHitsAndTouchesOncePerCooldown() {
        Warden attacker = world.spawn(2.0D);
        ManasSkillInstance instance = learn(player, antiSkill);
        // The same attacker and amount are used with only the damage type changed: a mob attack
        // returns true, magic returns false.
        assertTrue(antiSkill.onBeingDamaged(instance, player, world.level.damageSources().source(DamageTypes.MOB_ATTACK, attacker, attacker), 5.0F));
        assertFalse(antiSkill.onBeingDamaged(instance, player, world.level.damageSources().source(DamageTypes.MAGIC, attacker, attacker), 5.0F));

        var interference = TensuraMobEffects.getReference(TensuraMobEffects.MAGIC_INTERFERENCE);
        DamageSource blow = world.level.damageSources().source(DamageTypes.PLAYER_ATTACK, player, player);
        // The first touch puts Magic Interference on the attacker.
        antiSkill.onTouchEntity(instance, player, attacker, blow, Changeable.of(4.0F));
        assertTrue(attacker.hasEffect(interference));
        // Effects are cleared and one tick passes, so a missing effect after the second touch can
        // only mean the cooldown still holds after one tick.
        attacker.removeAllEffects();
        world.tick(1);
        antiSkill.onTouchEntity(instance, player, attacker, blow, Changeable.of(4.0F));
        assertFalse(attacker.hasEffect(interference));

        Warden summon = world.spawn(3.0D);
        // The summon is the direct source and the player the causing entity. Titanification
        // resists that hit but not the player's own blow.
        assertTrue(TITANIFICATION.isDamageResisted(attacker, world.level.damageSources().source(DamageTypes.PLAYER_ATTACK, summon, player)));
        assertFalse(TITANIFICATION.isDamageResisted(attacker, blow));
    }

    /** T9: in PvP a Nullification lets the hit through at its multiplier and its Resistance steps aside; magic is not physical; creative players take no spiritual hits. */
    @Test
    void resistancesTakeOneMultiplierAndSpiritualHitsSpareCreativePlayers() {
        // A second real player is placed on the server so that the punch counts as PvP.
        ServerPlayer rival = new ServerPlayer(player.server, world.level, new GameProfile(UUID.randomUUID(), "Veldora"));
        player.server.getPlayerList().placeNewPlayer(rival);
        ManasSkillInstance nullification = learn(player, NULLIFICATION);
        ManasSkillInstance resistance = learn(player, RESISTANCE);
        DamageSource punch = world.level.damageSources().source(DamageTypes.PLAYER_ATTACK, rival, rival);
        assertTrue(NULLIFICATION.onBeingDamaged(nullification, player, punch, 10.0F));
        Changeable<Float> damage = Changeable.of(10.0F);
        NULLIFICATION.onTakenDamage(nullification, player, punch, damage);
        RESISTANCE.onTakenDamage(resistance, player, punch, damage);
        // Both hooks share one Changeable, so Resistance sees the value Nullification left. 10
        // ends at 2.5, which is a single factor of 0.25 and not two stacked reductions.
        assertEquals(2.5F, damage.get());

        Warden breaker = world.spawn(2.0D);
        assertFalse(TensuraDamageHelper.isPhysicalAttack(world.level.damageSources().source(DamageTypes.MAGIC, breaker, breaker)));
        learn(player, ResistanceSkills.SPIRITUAL_ATTACK_NULLIFICATION.get());
        DamageSource wail = world.level.damageSources().source(DamageTypes.MOB_ATTACK, breaker, breaker);
        // The wail still counts as a spiritual hit even with Spiritual Attack Nullification
        // learned, and spiritual health reads 16 afterwards.
        assertTrue(TensuraDamageHelper.directSpiritualHurt(player, breaker, wail, 8.0F));
        assertEquals(16.0D, TensuraStorages.getExistenceFrom(player).getSpiritualHealth());
        player.setGameMode(GameType.CREATIVE);
        // The same call returns false once the player is in creative.
        assertFalse(TensuraDamageHelper.directSpiritualHurt(player, breaker, wail, 8.0F));
    }
}
