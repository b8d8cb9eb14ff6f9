/*
 * Tests rescaled environmental damage. For players, fire, lava and falls take a configured share
 * of maximum health. It also checks Feather Falling IV's protection and which fire damage trains a
 * fire resistance skill. Mobs, and players while the config is off, keep vanilla fire damage. Each
 * test starts a world with the player at 40 maximum health and full health, so the percentages
 * come out as whole points. seconds() runs the integrated server for 20 ticks per second.
 */
package com.chad.tensurarebalanced.environment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

import org.apache.commons.lang3.mutable.MutableFloat;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EnvironmentalDamageTest {
    /**
     * Registered with no Nullification form. The last tests only read its mastery changes.
     */
    private static final ResistSkill FIRE_RESISTANCE = Registry.register(SkillAPI.getSkillRegistry(),
            ResourceLocation.fromNamespaceAndPath("tensura", "flame_attack_resistance"),
            new ResistSkill(ResistSkill.ResistType.RESISTANCE, null));

    private final Minecraft minecraft = Minecraft.getInstance();
    private ServerPlayer player;

    @BeforeEach
    void join() {
        player = minecraft.startSingleplayer("environment", "Rimuru");
        // Maximum health is raised before health is set, so the 40 is not capped at the old
        // maximum.
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(40.0);
        player.setHealth(40.0F);
    }

    @AfterEach
    void leave() {
        minecraft.leaveSingleplayer();
    }

    private void seconds(int seconds) {
        for (int tick = 0; tick < seconds * 20; tick++) minecraft.getSingleplayerServer().tickServer();
    }

    @Test
    void playerLosesTheConfiguredShareOfMaxHealthInFireLavaAndFalls() {
        // One second of fire takes 5 % of 40 (natively a single point), in a hit every tick.
        player.setRemainingFireTicks(20);
        seconds(1);
        assertEquals(38.0F, player.getHealth(), 1.0E-3F);

        // One second of lava takes 10 % (natively two hits of 4).
        player.setInLava(true);
        // Lava takes 10% of 40, which is 4 more, so 38 → 34.
        seconds(1);
        player.setInLava(false);
        assertEquals(34.0F, player.getHealth(), 1.0E-3F);

        // Each native fall point is a twentieth of maximum health.
        player.hurt(player.damageSources().fall(), 3.0F);
        assertEquals(28.0F, player.getHealth(), 1.0E-3F);
    }

    @Test
    void featherFallingFourTakesThreeQuartersOffAFall() {
        ServerLevel level = player.serverLevel();
        Enchantment featherFalling = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                .getHolderOrThrow(Enchantments.FEATHER_FALLING).value();
        MutableFloat protection = new MutableFloat();
        // Level 4 with no item adds this enchantment's fall protection into the MutableFloat.
        featherFalling.modifyDamageProtection(level, 4, ItemStack.EMPTY, player, player.damageSources().fall(), protection);
        // Natively 12 points, which take 48 % off.
        assertEquals(2.5F, CombatRules.getDamageAfterMagicAbsorb(10.0F, protection.floatValue()), 1.0E-3F);
    }

    @Test
    void ordinaryFireTeachesPlayersNoResistance() {
        ManasSkillInstance learning = new ManasSkillInstance(FIRE_RESISTANCE);
        // A negative mastery marks the skill as still being learned. Ordinary fire on a player
        // must leave it at -350.
        learning.setMastery(-350);
        FIRE_RESISTANCE.onTakenDamage(learning, player, player.damageSources().onFire(), Changeable.of(1.0F));
        assertEquals(-350, learning.getMastery());

        // Fire with an attacker still teaches, and so does ordinary fire on a mob.
        Warden warden = EntityType.WARDEN.create(player.serverLevel());
        FIRE_RESISTANCE.onTakenDamage(learning, player, player.damageSources().source(DamageTypes.IN_FIRE, warden, warden),
                Changeable.of(1.0F));
        // Fire with an attacker raised mastery by exactly one, from -350 to -349.
        assertEquals(-349, learning.getMastery());
        ManasSkillInstance mobLearning = new ManasSkillInstance(FIRE_RESISTANCE);
        mobLearning.setMastery(-350);
        FIRE_RESISTANCE.onTakenDamage(mobLearning, warden, warden.damageSources().onFire(), Changeable.of(1.0F));
        // Ordinary fire on a mob, with no attacker, also teaches, moving -350 to -349.
        assertEquals(-349, mobLearning.getMastery());
    }

    @Test
    void mobsAndADisabledConfigKeepNativeFire() {
        Warden warden = EntityType.WARDEN.create(player.serverLevel());
        warden.setRemainingFireTicks(20);
        // The warden's base tick is driven by hand to apply twenty ticks of burning. Its health is
        // compared with a fixed value, with no share-of-maximum rule involved.
        for (int tick = 0; tick < 20; tick++) warden.baseTick();
        assertEquals(19.0F, warden.getHealth());

        // With the config off, one second of fire costs the player one native point, 40 → 39,
        // instead of 2.
        EnvironmentalDamageConfig.ENABLED.set(false);
        try {
            player.setRemainingFireTicks(20);
            seconds(1);
            assertEquals(39.0F, player.getHealth());
        } finally {
            // Switched back on even after a failure, so other tests see the rescaled damage.
            EnvironmentalDamageConfig.ENABLED.set(true);
        }
    }
}
