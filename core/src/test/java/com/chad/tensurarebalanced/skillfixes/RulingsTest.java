/*
 * Checks rulings on base and addon abilities: Megiddo's player-sparing switch, Naberius refusing
 * player skills, Overlord's monster friendliness behind a legacy switch, possession limits,
 * Susanoo's unsaved cuts on players, sentient boss targeting and the random race pool. Each test
 * starts the "rulings" world as Rimuru and builds its targets through TestWorld. It calls ability
 * methods directly with hand-built instances, damage sources and NBT archives.
 */
package com.chad.tensurarebalanced.skillfixes;

import static com.chad.tensurarebalanced.skillfixes.TestWorld.boss;
import static com.chad.tensurarebalanced.skillfixes.TestWorld.join;
import static com.chad.tensurarebalanced.skillfixes.TestWorld.lastMessage;
import static com.chad.tensurarebalanced.skillfixes.TestWorld.goblin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.config.skillfixes.LegacySwitchesSection;
import com.github.hvnbael.trnightmare.main.intrinsics.DragonPossessionSkill;
import com.github.hvnbael.trnightmare.main.ultimates.SusanooSkill;
import com.github.wal_bos.moreoverlord.handler.OverlordUndeadHandler;
import com.github.wal_bos.moreskills.ability.skill.shades.NaberiusSkill;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.magic.spiritual.water.MegiddoMagic;
import io.github.manasmods.tensura.ability.skill.intrinsic.PossessionSkill;
import io.github.manasmods.tensura.entity.magic.barrier.MegiddoBubbleEntity;
import io.github.manasmods.tensura.menu.ReincarnationMenu;
import io.github.manasmods.tensura.race.TensuraRace;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RulingsTest {
    private static final MegiddoMagic MEGIDDO = register("tensura:megiddo", new MegiddoMagic());
    /**
     * A plain ManasSkill under tensura:thought_acceleration, the id the Naberius archives below
     * name.
     */
    private static final ManasSkill SKILL = register("tensura:thought_acceleration", new ManasSkill());

    private final Minecraft minecraft = Minecraft.getInstance();
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer host;

    private static <T extends ManasSkill> T register(String id, T skill) {
        return Registry.register(SkillAPI.getSkillRegistry(), ResourceLocation.parse(id), skill);
    }

    @BeforeEach
    void start() {
        host = minecraft.startSingleplayer("rulings", "Rimuru");
        server = minecraft.getSingleplayerServer();
        level = server.overworld();
    }

    @AfterEach
    void leave() {
        minecraft.leaveSingleplayer();
    }

    @Test
    void megiddoSparesPlayersOnceItsCasterFlipsTheChoice() {
        ServerPlayer veldora = join(server, "Veldora", 2);
        TestWorld.Goblin goblin = goblin(level, 3);
        ManasSkillInstance megiddo = MEGIDDO.createDefaultInstance();
        SkillAPI.getSkillsFrom(host).learnSkill(megiddo);

        // Mode 1 flips the choice and reports it. Mode 0 then casts, and one tick lets the bubble
        // enter the level and act.
        MEGIDDO.onPressed(megiddo, host, 0, 1);
        assertEquals("Megiddo now spares players.", lastMessage(host));
        MEGIDDO.onPressed(megiddo, host, 0, 0);
        server.tickServer();
        // The bubble is taken as the first match in a box reaching 9 blocks from the origin; the
        // cast is expected to have put it there.
        MegiddoBubbleEntity bubble = level.getEntitiesOfClass(MegiddoBubbleEntity.class, new AABB(-9, -9, -9, 9, 9, 9)).get(0);
        // After one tick Veldora is untouched at 20 while the goblin has dropped to 10, and
        // shouldTarget agrees.
        assertEquals(20.0F, veldora.getHealth());
        assertEquals(10.0F, goblin.getHealth());
        assertFalse(bubble.shouldTarget(veldora));
        assertTrue(bubble.shouldTarget(goblin));

        // Flipped back, the bubble burns players as the base mod does.
        MEGIDDO.onPressed(megiddo, host, 0, 1);
        assertEquals("Megiddo now strikes players.", lastMessage(host));
        // Flipping back also changes the bubble already in the world: it now targets Veldora, and
        // the next tick costs Veldora 10 health.
        assertTrue(bubble.shouldTarget(veldora));
        server.tickServer();
        assertEquals(10.0F, veldora.getHealth());
    }

    @Test
    void naberiusNeitherArchivesNorRestoresNorCopiesPlayerSkills() {
        NaberiusSkill naberius = new NaberiusSkill();
        TestWorld.Goblin goblin = goblin(level, 3);
        SkillAPI.getSkillsFrom(host).learnSkill(SKILL.createDefaultInstance());
        SkillAPI.getSkillsFrom(goblin).learnSkill(SKILL.createDefaultInstance());
        // Capturing from a player yields nothing; capturing from a goblin yields its one skill.
        assertTrue(naberius.captureSkillList(host).isEmpty());
        assertEquals(1, naberius.captureSkillList(goblin).size());

        CompoundTag playerArchive = new CompoundTag();
        playerArchive.putBoolean("is_player", true);
        ListTag skills = new ListTag();
        skills.add(StringTag.valueOf("tensura:thought_acceleration"));
        playerArchive.put("skills", skills);
        // copy() makes the mob archive a separate tag, so marking it as not a player leaves the
        // player archive flagged true.
        CompoundTag mobArchive = playerArchive.copy();
        mobArchive.putBoolean("is_player", false);
        ListTag archives = new ListTag();
        archives.add(playerArchive);

        TestWorld.Goblin vessel = goblin(level, 4);
        // A player archive is refused both when applied directly and when copied from a list,
        // giving 0 skills each time, and its skill list keeps its single entry. The same archive
        // marked as not a player applies its 1 skill.
        assertEquals(0, naberius.applyStoredSkillsToEntity(vessel, playerArchive));
        assertEquals(0, naberius.copyArchivedSkillsToEntity(host, vessel, archives));
        assertEquals(1, playerArchive.getList("skills", Tag.TAG_STRING).size());
        assertEquals(1, naberius.applyStoredSkillsToEntity(vessel, mobArchive));
    }

    @Test
    void overlordNoLongerCountsMonstersAsFriendly() {
        TestWorld.Goblin goblin = goblin(level, 3);
        assertFalse(OverlordUndeadHandler.isFriendlyUndeadOrMonster(goblin));
        // The legacy switch is turned off only inside the try; finally turns it back on so later
        // tests again see goblins as unfriendly.
        LegacySwitchesSection.OVERLORD_NO_MONSTER_IMMUNITY.set(false);
        try {
            assertTrue(OverlordUndeadHandler.isFriendlyUndeadOrMonster(goblin));
        } finally {
            LegacySwitchesSection.OVERLORD_NO_MONSTER_IMMUNITY.set(true);
        }
    }

    @Test
    void possessionOfPlayersAndBossesIsStoppedWithANotice() {
        ServerPlayer veldora = join(server, "Veldora", 2);
        TestWorld.Boss boss = boss(level, 5);
        TestWorld.Goblin goblin = goblin(level, 3);
        ManasSkillInstance possession = new PossessionSkill().createDefaultInstance();

        // canPossess refuses a player and sends the notice, yet accepts a goblin under the same
        // values.
        assertFalse(PossessionSkill.canPossess(veldora, host, possession.getSkill(), 0, 1e9, 1e9, 1e9, false));
        assertEquals("This body cannot be possessed.", lastMessage(host));
        assertTrue(PossessionSkill.canPossess(goblin, host, possession.getSkill(), 0, 1e9, 1e9, 1e9, false));
        // Possessing the player and dragon-possessing the boss are both expected to stop: both
        // targets live and the host stays at x 0.0.
        PossessionSkill.possess(possession, host, TensuraStorages.getExistenceFrom(host), veldora, 1e9, 1e9);
        DragonPossessionSkill.possess(possession, host, TensuraStorages.getExistenceFrom(host), boss);
        assertTrue(veldora.isAlive() && boss.isAlive());
        assertEquals(0.0, host.getX());
        PossessionSkill.possess(possession, host, TensuraStorages.getExistenceFrom(host), goblin, 1e9, 1e9);
        assertTrue(goblin.isRemoved());
    }

    @Test
    void susanooCutsOnlyTheLivesOfPlayers() {
        SusanooSkill susanoo = new SusanooSkill();
        TestWorld.Goblin goblin = goblin(level, 3);
        // minusBreakCounter gets a player-attack source so the host counts as the attacker;
        // applyTrueChaoticFate then strikes the goblin for 6.
        susanoo.minusBreakCounter(null, goblin, level.damageSources().source(DamageTypes.PLAYER_ATTACK, host, host), Changeable.of(6.0F));
        susanoo.applyTrueChaoticFate(null, host, goblin, 6.0F);

        // The host's max health reads 14 but no modifier is saved, while the goblin saves exactly
        // one, so only the goblin's cut reaches its save.
        AttributeInstance playerHealth = host.getAttribute(Attributes.MAX_HEALTH);
        assertEquals(14.0, playerHealth.getValue());
        assertTrue(playerHealth.save().getList("modifiers", Tag.TAG_COMPOUND).isEmpty());
        assertEquals(1, goblin.getAttribute(Attributes.MAX_HEALTH).save().getList("modifiers", Tag.TAG_COMPOUND).size());
    }

    @Test
    void passiveSentientBossTakesOnlyWhoeverAttackedIt() {
        TestWorld.Boss boss = boss(level, 5);
        // A passive boss that nobody has hurt has no target after re-evaluating.
        boss.reevaluateThreatTarget();
        assertNull(boss.getTarget());

        // One point of player-attack damage from the host makes the host the target on the next
        // evaluation.
        boss.hurt(level.damageSources().source(DamageTypes.PLAYER_ATTACK, host, host), 1.0F);
        boss.reevaluateThreatTarget();
        assertSame(host, boss.getTarget());

        // An aggressive boss targets players, but never one in creative mode.
        TestWorld.Boss aggressive = boss(level, 6);
        // Once set to aggressive, a second boss takes the host without being hurt; in creative
        // mode the host is no longer eligible.
        aggressive.setBehavior("aggressive");
        aggressive.reevaluateThreatTarget();
        assertSame(host, aggressive.getTarget());
        host.setGameMode(GameType.CREATIVE);
        assertFalse(aggressive.isTargetEligible(host));
    }

    @Test
    void randomReincarnationAlsoRollsListedAddonRaces() {
        // Both races are registered here. The pool must hold the base human and the addon gnome,
        // in the order the menu was given them.
        ManasRace human = Registry.register(RaceAPI.getRaceRegistry(), ResourceLocation.parse("tensura:human"), new TensuraRace());
        ManasRace gnome = Registry.register(RaceAPI.getRaceRegistry(), ResourceLocation.parse("mysticism:gnome"), new TensuraRace());
        assertEquals(List.of(human, gnome), new ReincarnationMenu(List.of(human, gnome)).getRandomRacePool());
    }
}
