/*
 * Tests race changes. It covers the Chimera Lord's EP requirement and the blessing skills that
 * spirit magic of LORD level grants. It also covers flight held back until max magicule is high
 * enough for Lesser Dragon and Apewolf, and the clamping of race attack-speed modifiers. Each test
 * runs in a fresh singleplayer world, and races are registered in the test that uses them.
 */
package com.chad.tensurarebalance.trnightmare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.hvnbael.trnightmare.race.NightmareDefaultRace;
import com.github.hvnbael.trnightmare.race.chimerarace.ChimeraLordRace;
import com.github.hvnbael.trnightmare.race.custom.Manas.ManasLineRaceAttributes;
import com.github.hvnbael.trnightmare.race.dragonrace.LesserDragonRace;
import com.github.hvnbael.trnightmare.race.extendedraces.enroki.ApewolfRace;

import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.block.entity.PrayingPathBlockEntity;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.template.DefaultRace;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RacesTest {
    /**
     * Both blessings are registered as plain intrinsic skills under their ids, so their presence
     * on the player can be checked after grants.
     */
    private static final Skill FIRE_BLESSING = TestWorld.skill("trnightmare:fire_blessing", new Skill(Skill.SkillType.INTRINSIC));
    private static final Skill WATER_BLESSING = TestWorld.skill("trnightmare:water_blessing", new Skill(Skill.SkillType.INTRINSIC));

    private ServerPlayer player;

    @BeforeEach
    void join() {
        player = Minecraft.getInstance().startSingleplayer("races", "Rimuru");
    }

    @AfterEach
    void leave() {
        Minecraft.getInstance().leaveSingleplayer();
    }

    @Test
    void chimeraLordNeedsAMillionEpAndALordSpiritBringsItsBlessing() {
        ChimeraLordRace chimera = Registry.register(RaceAPI.getRaceRegistry(), ResourceLocation.parse("trnightmare:chimera_lord"), new ChimeraLordRace());
        // Exactly one requirement, 1000000 EP with weight 1.0, and nothing else.
        assertEquals(Map.of(new EvolutionRequirement.EPRequirement(1_000_000), 1.0F), chimera.getEvolutionRequirements(null, player));

        // A GREATER water spirit is below LORD, so no water blessing follows.
        PrayingPathBlockEntity.grantSpiritMagic(player, Element.WATER, SpiritualMagic.SpiritLevel.GREATER);
        assertFalse(SkillAPI.getSkillsFrom(player).getSkill(WATER_BLESSING).isPresent());
        PrayingPathBlockEntity.grantSpiritMagic(player, Element.FLAME, SpiritualMagic.SpiritLevel.LORD);
        assertTrue(SkillAPI.getSkillsFrom(player).getSkill(FIRE_BLESSING).isPresent());
        // Without a registered dark blessing a Lord of darkness brings nothing.
        PrayingPathBlockEntity.grantSpiritMagic(player, Element.DARKNESS, SpiritualMagic.SpiritLevel.LORD);
        // The fire blessing is the only learned skill, so neither the water grant nor the darkness
        // grant added one.
        assertEquals(1, SkillAPI.getSkillsFrom(player).getLearnedSkills().size());
    }

    @Test
    void bornFlyersWaitForTheirEpAndRaceAttackSpeedIsClamped() {
        LesserDragonRace dragon = Registry.register(RaceAPI.getRaceRegistry(), ResourceLocation.parse("trnightmare:lesser_dragon"), new LesserDragonRace());
        // At the player's starting max magicule the dragon's ability does not grant flight.
        dragon.onActivateAbility(null, player);
        assertFalse(player.getAbilities().mayfly);
        // Raised to 20000 max magicule, the same call now grants mayfly.
        EnergyHelper.setMaxMagicule(player, 20_000);
        dragon.onActivateAbility(null, player);
        assertTrue(player.getAbilities().mayfly);
        // The races whose raceAbility starts flight wait the same way.
        ApewolfRace apewolf = Registry.register(RaceAPI.getRaceRegistry(), ResourceLocation.parse("trnightmare:apewolf"), new ApewolfRace());
        // Flight is reset so the Apewolf check starts from no flight.
        player.getAbilities().mayfly = false;
        EnergyHelper.setMaxMagicule(player, 5_000);
        apewolf.raceAbility(player);
        assertFalse(player.getAbilities().mayfly);
        // 5000 max magicule is refused and 25000 grants flight.
        EnergyHelper.setMaxMagicule(player, 25_000);
        apewolf.raceAbility(player);
        assertTrue(player.getAbilities().mayfly);

        // A configured -3.0 comes out as -0.5, raised to the lower bound.
        NightmareDefaultRace nightmare = new NightmareDefaultRace(new RaceConfig.Default(-3.0));
        assertEquals(-0.5, nightmare.getAttributeModifiers().get(Attributes.ATTACK_SPEED).amount());
        DefaultRace manasLine = new DefaultRace(new RaceConfig.Default(0.25));
        // The race is built with 0.25 and then given 4.0 through the bridge. The resulting 0.5
        // shows the new value was applied and clamped down.
        ManasLineRaceAttributes.Bridge.apply(manasLine, new RaceConfig.Default(4.0));
        assertEquals(0.5, manasLine.getAttributeModifiers().get(Attributes.ATTACK_SPEED).amount());
    }
}
