/*
 * Checks balanced race values from the No Game No Life addon without starting a world. The two
 * Flugel races must list Magic Resistance once as their only intrinsic skill. Several race configs
 * must return set numbers for max health and attack. The races are registered once in static
 * fields, through the generic register helper.
 */
package com.chad.tensurarebalance.tennogamenolife;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.b4ndithelps.tennogamenolife.config.race.DragoniaRaceConfig;
import com.github.b4ndithelps.tennogamenolife.config.race.DwarfRaceConfig;
import com.github.b4ndithelps.tennogamenolife.race.Flugel.JibrilRace;
import com.github.b4ndithelps.tennogamenolife.race.Flugel.RaphaelRace;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class NoGameNoLifeTest {
    /**
     * Registered when the class loads, so the race instances below resolve against the race
     * registry.
     */
    private static final JibrilRace JIBRIL = register("tennogamenolife:jibril", new JibrilRace());
    private static final RaphaelRace RAPHAEL = register("tennogamenolife:raphael", new RaphaelRace());

    /**
     * Registers the race under the parsed id and returns the same object, typed as its own race
     * class.
     */
    private static <T extends ManasRace> T register(String id, T race) {
        return Registry.register(RaceAPI.getRaceRegistry(), ResourceLocation.parse(id), race);
    }

    @Test
    void flugelRacesGetMagicResistanceAndBodiesTheBalancedNumbers() {
        // Magic Nullification becomes Magic Resistance, which Jibril already has, so it is listed once.
        assertEquals(List.of(ResistanceSkills.MAGIC_RESISTANCE.get()), JIBRIL.getIntrinsicSkills(new ManasRaceInstance(JIBRIL), null));
        assertEquals(List.of(ResistanceSkills.MAGIC_RESISTANCE.get()), RAPHAEL.getIntrinsicSkills(new ManasRaceInstance(RAPHAEL), null));

        // Lesser Dragonia is expected at 40 max health and 2 attack.
        DragoniaRaceConfig.LesserDragonia dragonia = new DragoniaRaceConfig.LesserDragonia();
        assertEquals(40.0, dragonia.getMaxHealth());
        assertEquals(2.0, dragonia.getAttack());
        // The dwarf configs are each checked for one or both of max health and attack, ending with
        // Ocain at 980 health and 8 attack.
        assertEquals(280.0, new DwarfRaceConfig.VeiguDorauvuniru().getMaxHealth());
        assertEquals(6.0, new DwarfRaceConfig.RoniDorauvuniru().getAttack());
        DwarfRaceConfig.Ocain ocain = new DwarfRaceConfig.Ocain();
        assertEquals(980.0, ocain.getMaxHealth());
        assertEquals(8.0, ocain.getAttack());
    }
}
