/*
 * Tests Sniper's use of the P99: the draw windup, scaled damage, gun cooldowns and the
 * first-person draw animation. draw() puts a P99 in the main hand and starts using it. It can also
 * mark the gun with the DUMMY_ITEM component, which makes it Sniper's gun. bullets() collects the
 * bullets near the player after a release. The server tests tick the world and release the item;
 * the last test renders the client hand to read the draw offset.
 */
package com.chad.tensurarebalance.tensura.abilities;

import static com.chad.tensurarebalance.tensura.TestWorld.learn;
import static com.chad.tensurarebalance.tensura.TestWorld.skill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalance.tensura.TestWorld;
import com.mojang.blaze3d.vertex.PoseStack;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.unique.SniperSkill;
import io.github.manasmods.tensura.entity.projectile.magic.BulletProjectile;
import io.github.manasmods.tensura.item.weapon.ranged.WaltherP99Item;
import io.github.manasmods.tensura.registry.item.misc.TensuraDataComponents;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SniperTest {
    private static final SniperSkill SNIPER = skill("tensura:sniper", new SniperSkill());

    private final WaltherP99Item gun = new WaltherP99Item();
    private TestWorld world;
    private ServerPlayer player;

    @BeforeEach
    void join() {
        world = new TestWorld("sniper");
        player = world.player;
    }

    @AfterEach
    void leave() {
        world.leave();
    }

    private ItemStack draw(boolean sniper) {
        ItemStack stack = new ItemStack(gun);
        // The marked stack is the one treated as Sniper's gun; an unmarked one is a plain P99.
        if (sniper) stack.set(TensuraDataComponents.DUMMY_ITEM.get(), true);
        player.setMainHandItem(stack);
        player.startUsingItem(InteractionHand.MAIN_HAND);
        return stack;
    }

    private List<BulletProjectile> bullets() {
        // No tick passes between a release and this read, so a fired bullet is still within the
        // 2-block box.
        return world.level.getEntitiesOfClass(BulletProjectile.class, player.getBoundingBox().inflate(2.0D), bullet -> true);
    }

    /** T7: Sniper's P99 is drawn for 30 ticks before it fires, hits for 0.75, and cools down for a share of Sniper's cooldown. */
    @Test
    void sniperShotNeedsItsWindupAndIsScaled() {
        ManasSkillInstance sniper = learn(player, SNIPER);
        draw(true);
        assertTrue(player.isUsingItem());
        // Releasing at once, before the windup, fires nothing and tells the player why.
        player.releaseUsingItem();
        assertTrue(bullets().isEmpty());
        assertTrue(world.told("Draw the gun for at least 1.5 seconds before shooting."));

        draw(true);
        // After 30 ticks the windup is met. The shot fires for 15 damage and brings Sniper's
        // mastery to 1.
        world.tick(30);
        player.releaseUsingItem();
        assertEquals(15.0F, bullets().get(0).getDamage());
        assertEquals(1.0D, sniper.getMastery());
        // round(40 ticks of Sniper's physical cooldown x 0.25) x 1.5 = 15.
        world.tick(14);
        assertTrue(player.getCooldowns().isOnCooldown(gun));
        world.tick(1);
        assertFalse(player.getCooldowns().isOnCooldown(gun));
    }

    @Test
    void plainGunCoolsDownLongerAndTheClientDrawsOverTheWindup() {
        ItemStack plain = draw(false);
        // An unmarked gun is not held in use, so the shot is fired by calling releaseUsing
        // directly.
        assertFalse(player.isUsingItem());
        gun.releaseUsing(plain, world.level, player, 0);
        // The plain gun's cooldown is 30 ticks: still on after 29, off after one more.
        world.tick(29);
        assertTrue(player.getCooldowns().isOnCooldown(gun));
        world.tick(1);
        assertFalse(player.getCooldowns().isOnCooldown(gun));

        // The first-person draw is full after the 30-tick windup plus 2, not after a bow's 20.
        LocalPlayer local = Minecraft.getInstance().player;
        ItemStack stack = new ItemStack(gun);
        stack.set(TensuraDataComponents.DUMMY_ITEM.get(), true);
        local.setMainHandItem(stack);
        local.startUsingItem(InteractionHand.MAIN_HAND);
        // Nine client ticks of use, which the expected offset counts as 8 pulled ticks of the
        // 32-tick draw.
        for (int tick = 0; tick < 9; tick++) local.tick();
        PoseStack pose = new PoseStack();
        new ItemInHandRenderer().renderHandsWithItems(0.0F, pose, new MultiBufferSource.BufferSource(), local, 0);
        float pulled = 8.0F / 32.0F;
        // The expected z offset is the bow-style pull curve at 8/32, scaled by 0.04; measured
        // against a 20-tick draw, the same ticks would give a larger value.
        assertEquals((pulled * pulled + pulled * 2.0F) / 3.0F * 0.04F, pose.translation().z(), 1.0E-6D);
    }
}
