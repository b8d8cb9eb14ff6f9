/*
 * Exercises the cooldowns, costs and scaling of several Tensura abilities in a fresh TestWorld per
 * test. Each skill is registered once at class load through the static skill helper. learn then
 * gives it to the test player and returns the instance whose cooldowns the assertions read. The
 * tests call the onPressed or onRelease hooks directly and check the resulting cooldowns, health,
 * aura and positions.
 */
package com.chad.tensurarebalance.tensura.abilities;

import static com.chad.tensurarebalance.tensura.TestWorld.learn;
import static com.chad.tensurarebalance.tensura.TestWorld.skill;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalance.tensura.TestWorld;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.battlewill.melee.RoaringLionPunchArt;
import io.github.manasmods.tensura.ability.magic.aspectual.barrier.AntiMagicAreaMagic;
import io.github.manasmods.tensura.ability.magic.aspectual.recovery.AntidoteMagic;
import io.github.manasmods.tensura.ability.magic.spiritual.necromancy.CurseMagic;
import io.github.manasmods.tensura.ability.skill.common.VoiceCannonSkill;
import io.github.manasmods.tensura.ability.skill.unique.ThrowerSkill;
import io.github.manasmods.tensura.config.ability.skill.CommonSkillConfig;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CostsAndScalingTest {
    private static final AntidoteMagic ANTIDOTE = skill("tensura:antidote", new AntidoteMagic());
    private static final CurseMagic CURSE = skill("tensura:curse", new CurseMagic());
    private static final AntiMagicAreaMagic ANTI_MAGIC_AREA = skill("tensura:anti_magic_area", new AntiMagicAreaMagic());
    private static final VoiceCannonSkill VOICE_CANNON = skill("tensura:voice_cannon", new VoiceCannonSkill());
    private static final RoaringLionPunchArt ROARING_LION = skill("tensura:roaring_lion_punch", new RoaringLionPunchArt());
    private static final ThrowerSkill THROWER = skill("tensura:thrower", new ThrowerSkill());

    private TestWorld world;

    /**
     * A new world per test keeps cooldowns, effects and energy from leaking between tests; leave
     * in AfterEach closes it.
     */
    @BeforeEach
    void join() {
        world = new TestWorld("costs");
    }

    @AfterEach
    void leave() {
        world.leave();
    }

    /** T11: a full cast that cures puts Antidote on a 3-second cooldown, Curse gets 10, and Voice Cannon hits each target once with its new defaults. */
    @Test
    void completedCastsCoolDownAndVoiceCannonHitsOnce() {
        ManasSkillInstance antidote = learn(world.player, ANTIDOTE);
        // With nothing to cure, a release leaves Antidote off cooldown. The last argument, 1, is
        // also the slot whose cooldown is read.
        ANTIDOTE.onRelease(antidote, world.player, 20, 0, 1);
        assertEquals(0, antidote.getCoolDown(1));
        // Magic Interference gives Antidote something to cure, so the next release is a curing
        // cast and starts the 3-second cooldown.
        world.player.addEffect(new MobEffectInstance(TensuraMobEffects.getReference(TensuraMobEffects.MAGIC_INTERFERENCE), 100));
        ANTIDOTE.onRelease(antidote, world.player, 20, 0, 1);
        assertEquals(3, antidote.getCoolDown(1));

        ManasSkillInstance curse = learn(world.player, CURSE);
        // A release at 19 stays short of a full cast and costs no cooldown; 20 is the first value
        // that sets Curse's 10.
        CURSE.onRelease(curse, world.player, 19, 0, 0);
        assertEquals(0, curse.getCoolDown(0));
        CURSE.onRelease(curse, world.player, 20, 0, 0);
        assertEquals(10, curse.getCoolDown(0));
        ManasSkillInstance area = learn(world.player, ANTI_MAGIC_AREA);
        // Anti-Magic Area released at the same length is expected to leave no cooldown at all.
        ANTI_MAGIC_AREA.onRelease(area, world.player, 20, 0, 0);
        assertEquals(0, area.getCoolDown(0));

        // A freshly built config object shows the default cost and mastered damage.
        CommonSkillConfig.VoiceCannon config = new CommonSkillConfig.VoiceCannon();
        assertEquals(800.0D, config.magiculeCost);
        assertEquals(18, config.cannonDamageMastered);
        Warden target = world.spawn(2.0D);
        ManasSkillInstance cannon = learn(world.player, VOICE_CANNON);
        // The target is spawned before the press, so a single 12-point loss shows exactly one hit,
        // not the 18 set for mastery.
        VOICE_CANNON.onPressed(cannon, world.player, 0, 0);
        assertEquals(target.getMaxHealth() - 12.0F, target.getHealth());
        assertEquals(15, cannon.getCoolDown(0));
    }

    /** T12: Roaring Lion Punch pours a share of max aura with a capped knockback, and Thrower's damage follows its multiplier. */
    @Test
    void roaringLionPunchScalesWithMaxAuraAndThrowerWithItsMultiplier() {
        // Max and current aura are both one million so the share is easy to read: 995,000 left
        // means the punch spent 5,000, half a percent of max aura.
        EnergyHelper.setMaxAura(world.player, 1_000_000.0D);
        TensuraStorages.getExistenceFrom(world.player).setAura(1_000_000.0D);
        Warden target = world.spawn(2.0D);
        ROARING_LION.onPressed(learn(world.player, ROARING_LION), world.player, 0, 0);
        assertEquals(995_000.0D, TensuraStorages.getExistenceFrom(world.player).getAura());
        // The target starts 2 blocks out from the player and ends 2.5 farther, which is the
        // knockback cap.
        assertEquals(world.player.getX() + 2.0D + 2.5D, target.getX(), 1.0E-6D);

        ManasSkillInstance thrower = learn(world.player, THROWER);
        // With Thrower's own instance, a thrown plain item deals 20. With another skill's instance
        // and an empty stack, the projectile deals 10.
        assertEquals(20.0F, ThrowerSkill.getProjectile(thrower, world.player, new ItemStack(new Item())).getDamage(), 1.0E-4F);
        assertEquals(10.0F, ThrowerSkill.getProjectile(ROARING_LION.createDefaultInstance(), world.player, ItemStack.EMPTY).getDamage());
    }
}
