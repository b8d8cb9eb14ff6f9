/*
 * Exercises the rebalanced behaviour of addon skills against targets from TestWorld: goblins,
 * bosses, a second player and goblins the host owns. Each test starts the "addons" world as Rimuru
 * and spawns what it needs. It calls the skill's press, hit or helper method directly, then checks
 * health, attributes, removal, learned skills or the last message sent to the host. The world is
 * left after every test.
 */
package com.chad.tensurarebalanced.skillfixes;

import static com.chad.tensurarebalanced.skillfixes.TestWorld.boss;
import static com.chad.tensurarebalanced.skillfixes.TestWorld.goblin;
import static com.chad.tensurarebalanced.skillfixes.TestWorld.join;
import static com.chad.tensurarebalanced.skillfixes.TestWorld.lastMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.propheticeclipse.tensurastarlight.ability.skill.extra.deadEndRainbowSkill;
import com.github.wal_bos.moreskills.handler.arthur.ArthurKingsBattleHandler;
import com.github.wal_bos.moreskills.handler.avalon.AvalonKingdomHandler;
import com.github.wal_bos.moreskills.support.RoyalSkillSupport;
import com.simplygray.tensuraaddon.skill.BubbleMajinSkill;
import com.simplygray.tensuraaddon.skill.DragonSlayerSkill;
import com.simplygray.tensuraaddon.skill.EvilMajinSkill;
import com.simplygray.tensuraaddon.skill.OneWhoSealsSkill;
import com.simplygray.tensuraaddon.skill.SealerSkill;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AddonTargetsTest {
    private static final Skill UNIQUE = register("tensura:degenerate", new Skill(Skill.SkillType.UNIQUE));
    private static final Skill EXTRA = register("tensura:magic_sense", new Skill(Skill.SkillType.EXTRA));
    private static final DragonSlayerSkill SLAYER = register("ascension:slayer_of_dragons", new DragonSlayerSkill());
    /**
     * Message expected when a target is refused for being too strong, as with the goblin given
     * 1,000 max magicule.
     */
    private static final String REFUSED = "The target's existence is too great for this skill.";

    private final Minecraft minecraft = Minecraft.getInstance();
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer host;

    /**
     * Registers the skill under its id and returns it typed as given, so the constants keep their
     * concrete classes.
     */
    private static <T extends ManasSkill> T register(String id, T skill) {
        return Registry.register(SkillAPI.getSkillRegistry(), ResourceLocation.parse(id), skill);
    }

    @BeforeEach
    void start() {
        host = minecraft.startSingleplayer("addons", "Rimuru");
        server = minecraft.getSingleplayerServer();
        level = server.overworld();
    }

    @AfterEach
    void leave() {
        minecraft.leaveSingleplayer();
    }

    /** A goblin the host commands, so protected from the host. */
    private TestWorld.Goblin subordinate(double x) {
        // Making the host the permanent owner is what marks the goblin as one of the host's own.
        TestWorld.Goblin goblin = goblin(level, x);
        ((ExistenceStorage) TensuraStorages.getExistenceFrom(goblin)).setPermanentOwner(host.getUUID());
        return goblin;
    }

    @Test
    void majinCandyRefusesBossesAndStrongerTargetsAndTakesOnlyPlunderableSkills() {
        BubbleMajinSkill beam = new BubbleMajinSkill();
        TestWorld.Boss boss = boss(level, 2);
        // The beam is pressed without a skill instance; it is expected to find the spawned target
        // by itself.
        beam.pressCandyBeam(null, host);
        assertTrue(boss.isAlive());
        assertEquals("trnightmare:test_boss is a boss and cannot be taken.", lastMessage(host));
        // Each refused target is discarded before the next spawns, so the beam has one candidate
        // at a time.
        boss.discard();
        TestWorld.Goblin strong = goblin(level, 3);
        EnergyHelper.setMaxMagicule(strong, 1_000);
        beam.pressCandyBeam(null, host);
        assertTrue(strong.isAlive());
        assertEquals(REFUSED, lastMessage(host));
        strong.discard();

        TestWorld.Goblin weak = goblin(level, 4);
        SkillAPI.getSkillsFrom(weak).learnSkill(UNIQUE.createDefaultInstance());
        SkillAPI.getSkillsFrom(weak).learnSkill(EXTRA.createDefaultInstance());
        // The weak goblin holds one UNIQUE and one EXTRA. It is consumed, the host gains the
        // EXTRA, and the UNIQUE must not carry over.
        beam.pressCandyBeam(null, host);
        assertTrue(weak.isRemoved());
        assertTrue(SkillAPI.getSkillsFrom(host).getSkill(EXTRA).isPresent());
        assertFalse(SkillAPI.getSkillsFrom(host).getSkill(UNIQUE).isPresent());

        // The candy AOE passes over the boss and the stronger goblin alike.
        TestWorld.Boss other = boss(level, 2);
        TestWorld.Goblin stronger = goblin(level, 3);
        EnergyHelper.setMaxMagicule(stronger, 1_000);
        TestWorld.Goblin weaker = goblin(level, 4);
        new EvilMajinSkill().pressCandyAOE(null, host);
        assertTrue(other.isAlive() && stronger.isAlive() && weaker.isRemoved());
    }

    @Test
    void oneWhoSealsRefusesProtectedTargetsAndCapsTheSealedEp() {
        OneWhoSealsSkill seals = new OneWhoSealsSkill();
        ManasSkillInstance instance = seals.createDefaultInstance();
        TestWorld.Goblin own = subordinate(2);
        // Against an owned goblin the press leaves its max aura at 100 and reports the protection
        // instead.
        seals.pressSuppress(instance, host, false);
        assertEquals(100.0, own.getAttribute(TensuraAttributes.MAX_AURA).getBaseValue());
        assertEquals("tensura:goblin is protected from you.", lastMessage(host));
        own.discard();

        // Half of 2,000,000 would be sealed; the cap of 200,000 lowers the share to a tenth.
        TestWorld.Goblin giant = goblin(level, 3);
        EnergyHelper.setMaxAura(giant, 1_000_000);
        EnergyHelper.setMaxMagicule(giant, 1_000_000);
        EnergyHelper.setMaxMagicule(host, 10_000_000);
        seals.pressSuppress(instance, host, false);
        // Total EP is 1,000,000 + 1,000,000 = 2,000,000. A tenth of that takes 100,000 of aura,
        // leaving 900,000.
        assertEquals(900_000.0, giant.getAttribute(TensuraAttributes.MAX_AURA).getBaseValue(), 1e-6);
    }

    @Test
    void sealerTakesNeitherPlayersNorBosses() {
        SealerSkill sealer = new SealerSkill();
        ServerPlayer veldora = join(server, "Veldora", 2);
        sealer.pressSeal(null, host);
        assertTrue(veldora.isAlive());
        // Veldora leaves the player list so the next press can only find the boss.
        server.getPlayerList().remove(veldora);
        TestWorld.Boss boss = boss(level, 2);
        sealer.pressSeal(null, host);
        assertTrue(boss.isAlive());
        // The boss goes too, leaving the goblin as the single target the seal should remove.
        boss.discard();
        TestWorld.Goblin goblin = goblin(level, 3);
        sealer.pressSeal(null, host);
        assertTrue(goblin.isRemoved());
    }

    @Test
    void dragonEssenceCapsTheHealthBonusAndNoLongerHeals() {
        ManasSkillInstance slayer = SLAYER.createDefaultInstance();
        // Syncing the modifier must give exactly 220 max health. Eating essence afterwards must
        // leave health at 50.
        DragonSlayerSkill.syncMaxHealthModifier(host, slayer);
        assertEquals(220.0F, host.getMaxHealth());
        host.setHealth(50.0F);
        DragonSlayerSkill.onEssenceEaten(host, slayer);
        assertEquals(50.0F, host.getHealth());
    }

    @Test
    void deadEndRainbowLossIsCappedAndRepeatedHitsNeverRaiseTheValue() {
        deadEndRainbowSkill deadEnd = new deadEndRainbowSkill();
        ManasSkillInstance instance = deadEnd.createDefaultInstance();
        instance.setMastery(100);
        TestWorld.Goblin goblin = goblin(level, 3);
        AttributeInstance spirit = goblin.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
        spirit.setBaseValue(100.0);
        // Starting from 100, a 60-damage hit lowers max spiritual health to 75, and a second
        // identical hit leaves it at 75 instead of lowering it further.
        hit(deadEnd, instance, goblin, 60.0F);
        assertEquals(75.0, spirit.getValue());
        hit(deadEnd, instance, goblin, 60.0F);
        assertEquals(75.0, spirit.getValue());

        // A player's loss is transient: it is not saved with the player.
        hit(deadEnd, instance, host, 60.0F);
        AttributeInstance playerSpirit = host.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
        // The host's value falls to 15, yet its saved attribute lists no modifiers, so the loss is
        // not written into the save.
        assertEquals(15.0, playerSpirit.getValue());
        assertTrue(playerSpirit.save().getList("modifiers", Tag.TAG_COMPOUND).isEmpty());
    }

    private void hit(deadEndRainbowSkill deadEnd, ManasSkillInstance instance, LivingEntity target, float damage) {
        // Damage is wrapped in Changeable as onDamageEntity takes it, with the host as attacker.
        deadEnd.onDamageEntity(instance, host, target, level.damageSources().generic(), Changeable.of(damage));
    }

    @Test
    void royalSkillsSpareProtectedTargetsAndDamageOnlyThroughHits() {
        TestWorld.Goblin own = subordinate(2);
        TestWorld.Goblin wild = goblin(level, 3);
        assertFalse(RoyalSkillSupport.validEnemy(host, own));
        assertTrue(RoyalSkillSupport.validEnemy(host, wild));
        // Holding Arthur's battle skill hits only valid enemies: the owned goblin keeps 20 health
        // while the wild one drops to 16.
        new ArthurKingsBattleHandler().onHeld(null, host, 1, 0);
        assertEquals(20.0F, own.getHealth());
        assertEquals(16.0F, wild.getHealth());

        // Still within its hurt window, the goblin refuses a weaker hit: no health is set instead.
        RoyalSkillSupport.unavoidableDamage(host, wild, 3.0F);
        assertEquals(16.0F, wild.getHealth());
    }

    @Test
    void avalonTravelLoadsTheDestinationFirst() {
        // Chunk (6, -3) holds the destination: 100.5 / 16 floors to 6, and -40.2 / 16 = -2.51
        // floors to -3. It must be unloaded before the teleport and loaded after it.
        assertFalse(level.getChunkSource().hasChunk(6, -3));
        AvalonKingdomHandler.teleport(host, level, 100.5, 64.0, -40.2);
        assertTrue(level.getChunkSource().hasChunk(6, -3));
        assertEquals(100.5, host.getX());
    }
}
