/*
 * Exercises Anti Skill's rules in a fresh test world for each test, with the player as holder and
 * Wardens as targets and summons. The tests cover which damage passes the holder's guard, and how
 * a touch adds magic interference on a cooldown and suppresses the target's resistance. They also
 * show how damage sent through a summon loses the boosts and bypasses the holder's own hits keep,
 * and when a barrier breaks at once. The resist, Titanification, Stripes and Vehement skills are
 * registered under fixed ids when the class loads.
 */
package com.chad.tensurarebalanced.antiskill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.chad.tensurarebalanced.TestWorld.learn;
import static com.chad.tensurarebalanced.TestWorld.skill;

import com.chad.tensurarebalanced.TestWorld;
import com.github.hvnbael.trnightmare.main.uniques.StripesSkill;
import com.github.hvnbael.trnightmare.main.ultimates.VehementSkill;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.intrinsic.TitanificationSkill;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import io.github.manasmods.tensura.ability.skill.unique.AntiSkill;
import io.github.manasmods.tensura.entity.magic.barrier.RangedBarrierEntity;
import io.github.manasmods.tensura.entity.magic.spike.SpikeEntity;
import io.github.manasmods.tensura.race.RaceUtils;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.skill.UniqueSkills;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AntiSkillTest {
    /**
     * Both resist skills are built the same way, differing only in type, so the bypass checks
     * below compare the two levels.
     */
    private static final ResistSkill RESISTANCE = skill("tensura:anti_skill_test_resistance", new ResistSkill(ResistSkill.ResistType.RESISTANCE, null));
    private static final ResistSkill NULLIFICATION = skill("tensura:anti_skill_test_nullification", new ResistSkill(ResistSkill.ResistType.NULLIFICATION, null));
    private static final TitanificationSkill TITANIFICATION = skill("tensura:titanification", new TitanificationSkill());
    private static final StripesSkill STRIPES = skill("trnightmare:stripes", new StripesSkill());
    private static final VehementSkill VEHEMENT = skill("trnightmare:vehement", new VehementSkill());

    private final AntiSkill antiSkill = UniqueSkills.ANTI_SKILL.get();
    private TestWorld world;
    private ServerPlayer holder;
    private ServerLevel level;

    @BeforeEach
    void join() {
        world = new TestWorld("antiskill");
        holder = world.player;
        level = world.level;
    }

    @AfterEach
    void leave() {
        world.leave();
    }

    @Test
    void physicalHitPassesAntiSkillWhileMagicDoesNot() {
        Warden attacker = world.spawn();
        ManasSkillInstance instance = learn(holder, antiSkill);
        // The two sources share the attacker as direct and causing entity and differ only in
        // damage type.
        DamageSource claw = level.damageSources().source(DamageTypes.MOB_ATTACK, attacker, attacker);
        DamageSource spell = level.damageSources().source(DamageTypes.MAGIC, attacker, attacker);

        // Physical damage is let through (true) while magic is not.
        assertTrue(antiSkill.onBeingDamaged(instance, holder, claw, 5.0F));
        assertFalse(antiSkill.onBeingDamaged(instance, holder, spell, 5.0F));
    }

    @Test
    void touchEffectIsAddedOncePerCooldownAndSuppressesTheTouchedDefence() {
        Warden target = world.spawn();
        ManasSkillInstance instance = learn(holder, antiSkill);
        ManasSkillInstance resistance = learn(target, RESISTANCE);
        var interference = TensuraMobEffects.getReference(TensuraMobEffects.MAGIC_INTERFERENCE);
        // The holder is both the direct and the causing entity, so this counts as the holder's own
        // touch.
        DamageSource blow = level.damageSources().source(DamageTypes.PLAYER_ATTACK, holder, holder);

        antiSkill.onTouchEntity(instance, holder, target, blow, Changeable.of(4.0F));
        assertTrue(target.hasEffect(interference));
        // Twenty ticks are enough for the interference to wear off again.
        world.tick(20);
        assertFalse(target.hasEffect(interference));
        // Within the 100-tick cooldown the touch adds nothing, and the touched target's resistance
        // leaves every hit as it is.
        antiSkill.onTouchEntity(instance, holder, target, blow, Changeable.of(4.0F));
        assertFalse(target.hasEffect(interference));
        Changeable<Float> damage = Changeable.of(10.0F);
        assertTrue(RESISTANCE.onTakenDamage(resistance, target, blow, damage));
        // The resistance returns true but leaves the damage at 10.
        assertEquals(10.0F, damage.get());

        // 20 + 80 = 100 ticks since the first touch, so the cooldown is over and the next touch
        // takes effect.
        world.tick(80);
        antiSkill.onTouchEntity(instance, holder, target, blow, Changeable.of(4.0F));
        assertTrue(target.hasEffect(interference));
        // A target that leaves the level drops its touches.
        target.discard();
        // After the target is discarded, the claim succeeds again because no touch on it is kept.
        assertTrue(AntiSkillRules.claimTouch(holder, target));
    }

    @Test
    void suppressedOffenceLosesWhatAntiSkillGivesItsHits() {
        Warden victim = world.spawn();
        // A second Warden stands in as the summon; the world spaces it far from the victim.
        Warden summon = world.spawn();
        learn(holder, antiSkill);
        learn(holder, VEHEMENT);
        DamageSource blow = level.damageSources().source(DamageTypes.PLAYER_ATTACK, holder, holder);
        // The summon is the direct entity and the holder the cause, so this is the holder's hit
        // sent through a summon. The blow is the holder's own hit.
        DamageSource sent = level.damageSources().source(DamageTypes.PLAYER_ATTACK, summon, holder);

        assertEquals(1.0F, RaceUtils.getPhysicalAttackInputMultiplier(blow));
        // Sent hits have their physical input multiplier cut to 0, while the holder's own hit
        // keeps 1.
        assertEquals(0.0F, RaceUtils.getPhysicalAttackInputMultiplier(sent));
        assertFalse(TITANIFICATION.isDamageResisted(victim, blow));
        assertTrue(TITANIFICATION.isDamageResisted(victim, sent));
        assertFalse(STRIPES.checkForNull(blow));
        assertTrue(STRIPES.checkForNull(sent));
        assertTrue(VEHEMENT.isNullificationBypass(blow));
        assertFalse(VEHEMENT.isNullificationBypass(sent));
        // A spike built from a fresh entity type, used only to see which source can hurt it.
        SpikeEntity spike = new SpikeEntity(new EntityType<>(SpikeEntity::new, MobCategory.MISC), level);
        assertFalse(spike.hurt(sent, 1.0F));
        assertTrue(spike.hurt(blow, 1.0F));

        // Resist bypasses: withdrawn below level 2 (Nullification) and level 1 (Resistance).
        assertTrue(NULLIFICATION.isNullificationBypass(blow));
        assertFalse(NULLIFICATION.isNullificationBypass(sent));
        // At bypass level 1 the sent hit gets its Resistance bypass back but not Nullification. At
        // level 2 it gets Nullification too.
        sent.tensura$setResistanceBypassLevel(1.0F);
        assertFalse(NULLIFICATION.isNullificationBypass(sent));
        assertTrue(RESISTANCE.isResistanceBypass(sent));
        sent.tensura$setResistanceBypassLevel(2.0F);
        assertTrue(NULLIFICATION.isNullificationBypass(sent));
    }

    @Test
    void barrierBreaksAtOnceOnlyBareHandedUnlessCookIsOn() {
        learn(holder, antiSkill);
        // Bare-handed, the holder breaks the barrier at once.
        assertTrue(RangedBarrierEntity.shouldInstaBreak(holder, null));
        // Holding any item, here a plain new one, stops the instant break until Cook is learned.
        holder.setMainHandItem(new ItemStack(new Item()));
        assertFalse(RangedBarrierEntity.shouldInstaBreak(holder, null));
        learn(holder, UniqueSkills.COOK.get());
        assertTrue(RangedBarrierEntity.shouldInstaBreak(holder, null));
    }
}
