/*
 * Tests the cooldowns of two battlewill arts and Coercion, with a new world per test. The three
 * skills are registered under tensura ids once, when the class loads. Their instances are created
 * directly and never learned. The hooks are called by hand with slot 0, so the tests can read each
 * cooldown right after a press or hold.
 */
package com.chad.tensurarebalance.tensura.abilities;

import static com.chad.tensurarebalance.tensura.TestWorld.skill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalance.tensura.TestWorld;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.battlewill.melee.HeavySlashArt;
import io.github.manasmods.tensura.ability.battlewill.projectile.ElephantStampedeArt;
import io.github.manasmods.tensura.ability.skill.common.CoercionSkill;
import io.github.manasmods.tensura.entity.projectile.magic.AuraBulletProjectile;
import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.world.entity.monster.warden.Warden;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BattlewillTest {
    private static final HeavySlashArt HEAVY_SLASH = skill("tensura:heavy_slash", new HeavySlashArt());
    private static final ElephantStampedeArt STAMPEDE = skill("tensura:elephant_stampede", new ElephantStampedeArt());
    private static final CoercionSkill COERCION = skill("tensura:coercion", new CoercionSkill());

    private TestWorld world;

    @BeforeEach
    void join() {
        world = new TestWorld("battlewill");
    }

    @AfterEach
    void leave() {
        world.leave();
    }

    /** T5: a swing starts a 2-second cooldown, during which a press costs and does nothing. */
    @Test
    void burstArtCoolsDownAfterEverySwing() {
        ManasSkillInstance slash = HEAVY_SLASH.createDefaultInstance();
        HEAVY_SLASH.onPressed(slash, world.player, 0, 0);
        assertTrue(world.player.swinging);
        // The press swings the arm and puts slot 0 on a cooldown of 2.
        assertEquals(2, slash.getCoolDown(0));
        HEAVY_SLASH.onPressed(slash, world.player, 0, 0);
        // The aura read after the second press shows that the cost is still paid during the
        // cooldown.
        assertEquals(90.0D, TensuraStorages.getExistenceFrom(world.player).getAura());
    }

    @Test
    void stampedeVolleysCoolDownAndHitSofterAndCoercionWaitsFourTicks() {
        ManasSkillInstance stampede = STAMPEDE.createDefaultInstance();
        // A hold at 10 ticks fires, sets a cooldown of 4 and leaves a bullet within 3 blocks that
        // deals 9 damage.
        assertTrue(STAMPEDE.onHeld(stampede, world.player, 10, 0));
        assertEquals(4, stampede.getCoolDown(0));
        AuraBulletProjectile bullet = world.level.getEntitiesOfClass(AuraBulletProjectile.class, world.player.getBoundingBox().inflate(3.0D), b -> true).get(0);
        assertEquals(9.0F, bullet.getDamage());
        // A later hold at 20 ticks returns false while that cooldown is still running.
        assertFalse(STAMPEDE.onHeld(stampede, world.player, 20, 0));

        Warden target = world.spawn(3.0D);
        ManasSkillInstance coercion = COERCION.createDefaultInstance();
        COERCION.onPressed(coercion, world.player, 0, 0);
        assertEquals(4, coercion.getCoolDown(0));
        // The position is recorded after the first press, so any push from that press is already
        // counted.
        double pushed = target.getX();
        // With 1 tick left, a second press must leave the cooldown at 1 and the target unmoved, so
        // Coercion waits the full four ticks.
        coercion.setCoolDown(1, 0);
        COERCION.onPressed(coercion, world.player, 0, 0);
        assertEquals(1, coercion.getCoolDown(0));
        assertEquals(pushed, target.getX());
    }
}
