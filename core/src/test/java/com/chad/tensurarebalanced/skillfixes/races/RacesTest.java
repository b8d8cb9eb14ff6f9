/*
 * Checks race changes against a live singleplayer world hosted by the client. The races are
 * registered into the race registry as static fields before any test runs. Each test gets a fresh
 * world and host player in start and drops them in leave. The tests cover a flight ability gated
 * on magicules, intrinsic skills and evolution EP requirements, config defaults for addon races,
 * and the login migration that rewrites race attribute modifiers saved at old amounts.
 */
package com.chad.tensurarebalanced.skillfixes.races;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.b4ndithelps.tennogamenolife.config.race.DragoniaRaceConfig;
import com.github.b4ndithelps.tennogamenolife.race.Flugel.JibrilRace;
import com.github.hvnbael.trnightmare.main.races.chimerarace.ChimeraLordRace;
import com.mojang.authlib.GameProfile;
import com.mortal_cultivation.config.race.MonkeyRaceConfig;
import com.mortal_cultivation.race.MonkeyRace;
import com.simplygray.tensuraaddon.race.undead.DullahanRace;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.race.TensuraRace;
import io.github.manasmods.tensura.race.demon.LesserDaemonRace;
import io.github.manasmods.tensura.race.template.DefaultRace;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RacesTest {
    private static final LesserDaemonRace DAEMON = register("tensura:lesser_daemon", new LesserDaemonRace());
    private static final JibrilRace JIBRIL = register("tennogamenolife:jibril", new JibrilRace());
    private static final DullahanRace DULLAHAN = register("ascension:dullahan", new DullahanRace());
    private static final ChimeraLordRace CHIMERA_LORD = register("trnightmare:chimera_lord", new ChimeraLordRace());
    private static final TensuraRace DIVINE_ELF = register("tensura:divine_elf", new TensuraRace());
    private static final DefaultRace LESSER_DRAGONIA = register("tennogamenolife:lesser_dragonia", new DefaultRace(40.0, 2.0));
    /** Its config is read after the race is made, as the game does; until then the race builds on the old 25. */
    private static final MonkeyRaceConfig.SunWukong[] SUN_WUKONG_CONFIG = new MonkeyRaceConfig.SunWukong[1];
    /**
     * The one-element array lets a test supply the config after the race is built: the supplier
     * falls back to 25 while the slot is empty and reads the stored config afterwards, which is 12
     * by default.
     */
    private static final MonkeyRace SUN_WUKONG = register("mortal_cultivation:sun_wukong_race",
            new MonkeyRace(() -> SUN_WUKONG_CONFIG[0] == null ? 25.0 : SUN_WUKONG_CONFIG[0].baseAttackDamage));

    private final Minecraft minecraft = Minecraft.getInstance();
    private MinecraftServer server;
    private ServerPlayer host;

    /**
     * Registers under the parsed id and returns the race with the type it was passed, so each
     * static field holds the registered instance.
     */
    private static <T extends ManasRace> T register(String id, T race) {
        return Registry.register(RaceAPI.getRaceRegistry(), ResourceLocation.parse(id), race);
    }

    @BeforeEach
    void start() {
        // Each test starts a new world named races, and host is the player that startSingleplayer
        // returns.
        host = minecraft.startSingleplayer("races", "Rimuru");
        server = minecraft.getSingleplayerServer();
    }

    @AfterEach
    void leave() {
        minecraft.leaveSingleplayer();
    }

    @Test
    void birthFlightWaitsForTheRaceMinimumEp() {
        // A fresh host has too few magicules, so activation changes nothing; after the maximum is
        // raised to 20,000 the same call sets flying.
        ManasRaceInstance daemon = new ManasRaceInstance(DAEMON);
        assertFalse(DAEMON.canActivateAbility(daemon, host));
        DAEMON.onActivateAbility(daemon, host);
        assertFalse(host.getAbilities().mayfly);

        EnergyHelper.setMaxMagicule(host, 20_000.0);
        assertTrue(DAEMON.canActivateAbility(daemon, host));
        DAEMON.onActivateAbility(daemon, host);
        assertTrue(host.getAbilities().flying);
    }

    @Test
    void raceRulesSwapFlugelDefencesRaiseEvolutionEpAndAddThematicSkills() {
        assertEquals(List.of(ResistanceSkills.MAGIC_RESISTANCE.get()), JIBRIL.getIntrinsicSkills(new ManasRaceInstance(JIBRIL), host));
        // Evolution requirements are a map from requirement to weight, and a single 2,000,000 EP
        // requirement at weight 1 must be the whole map.
        assertEquals(Map.of(new EvolutionRequirement.EPRequirement(2_000_000), 1.0F), DULLAHAN.getEvolutionRequirements(null, host));
        assertEquals(Map.of(new EvolutionRequirement.EPRequirement(1_000_000), 1.0F), CHIMERA_LORD.getEvolutionRequirements(null, host));
        assertEquals(List.of(ExtraSkills.WIND_MANIPULATION.get()), DIVINE_ELF.getIntrinsicLearnable(null, host));
    }

    @Test
    void addonRaceBodiesTakeTheBalancedNumbers() {
        DragoniaRaceConfig.LesserDragonia dragonia = new DragoniaRaceConfig.LesserDragonia();
        // A new LesserDragonia config gives max health 40 and attack 2, the same numbers the
        // LESSER_DRAGONIA race above is built with.
        assertEquals(40.0, dragonia.getMaxHealth());
        assertEquals(2.0, dragonia.getAttack());
        assertEquals(12.0, new MonkeyRaceConfig.SunWukong().baseAttackDamage);
    }

    @Test
    void raceBodyMigrationSwapsOldModifiersAtLogin() {
        // Stored before the players log in, so the race's supplier yields the config's 12 rather
        // than the fallback 25.
        SUN_WUKONG_CONFIG[0] = new MonkeyRaceConfig.SunWukong();
        ServerPlayer goku = saved("Goku", SUN_WUKONG, Attributes.ATTACK_DAMAGE, 25.0);
        ServerPlayer shiro = saved("Shiro", LESSER_DRAGONIA, Attributes.MAX_HEALTH, 80.0);
        // Health 100 fits only while max health still includes the saved 80. Once the modifier is
        // cut to 40, health ends at 60, which is the player's base 20 plus 40.
        shiro.setHealth(100.0F);
        // Both players were built offline by saved, and only here do they go through login, where
        // the old modifiers are swapped.
        server.getPlayerList().placeNewPlayer(goku);
        server.getPlayerList().placeNewPlayer(shiro);

        assertEquals(12.0, raceModifier(goku, SUN_WUKONG, Attributes.ATTACK_DAMAGE));
        assertEquals(40.0, raceModifier(shiro, LESSER_DRAGONIA, Attributes.MAX_HEALTH));
        assertEquals(60.0F, shiro.getHealth());
        // A later login finds nothing left to move.
        RaceBalanceTemplates.apply(goku);
        assertEquals(12.0, raceModifier(goku, SUN_WUKONG, Attributes.ATTACK_DAMAGE));
    }

    /** A player of the race, before login, with the race modifier saved at an old amount. */
    private ServerPlayer saved(String name, ManasRace race, Holder<Attribute> attribute, double amount) {
        // The player is not yet in the player list, so the race and modifier are set as if loaded
        // from an old save.
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), name));
        RaceAPI.getRaceFrom(player).setRace(new ManasRaceInstance(race));
        // Uses the race's own modifier id, so the saved modifier is the one the race owns,
        // differing only in its old amount.
        ResourceLocation id = race.getAttributeModifiers().get(attribute).id();
        player.getAttribute(attribute).addPermanentModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE));
        return player;
    }

    private static double raceModifier(ServerPlayer player, ManasRace race, Holder<Attribute> attribute) {
        // Looks the modifier up by the race's id for that attribute and returns its current
        // amount.
        return player.getAttribute(attribute).getModifier(race.getAttributeModifiers().get(attribute).id()).amount();
    }
}
