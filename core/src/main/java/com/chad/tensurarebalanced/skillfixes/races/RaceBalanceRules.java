package com.chad.tensurarebalanced.skillfixes.races;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.ability.skill.extra.EarthManipulationSkill;
import io.github.manasmods.tensura.ability.skill.extra.WaterManipulationSkill;
import io.github.manasmods.tensura.ability.skill.extra.WindManipulationSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Data rules for race-balance fixes. */
public final class RaceBalanceRules {

    /**
     * Compared against the race's registry id string.
     */
    private static final Set<String> SUN_SAFE = Set.of(
        "ascension:skeleton_warrior", "ascension:mage_skeleton", "ascension:death_knight",
        "ascension:elder_lich", "ascension:dullahan", "ascension:lich",
        "ascension:dark_lord_dullahan", "ascension:lich_king"
    );

    // Races born with flight; players of these races need enough max EP before they may fly.
    private static final Set<String> BIRTH_FLIGHT = Set.of(
        "tensura:lesser_daemon", "trnightmare:lesser_dragon", "trnightmare:apewolf", "trnightmare:origin_dragon",
        "trnightmare:death_meister", "trnightmare:meister", "trnightmare:soul_witch", "trnightmare:weapon",
        "mysticism:dragonoid", "mysticism:lesser_angel", "mysticism:lesser_elemental"
    );

    private RaceBalanceRules() {}

    private static String id(ManasRace race) {
        ResourceLocation registry = race.getRegistryName();
        // A race without a registry name gets an id that matches none of the listed ids.
        return registry == null ? "" : registry.toString();
    }

    /** Replaces the EP requirement of a few races with a higher minimum; other races keep their requirements. */
    public static Map<EvolutionRequirement, Float> ordinaryRequirements(ManasRace race,
                                                                        Map<EvolutionRequirement, Float> defaults) {
        // A minimum of 0 means the race is not adjusted, and the caller's map is returned as is.
        double minimum = switch (id(race)) {
            case "ascension:dullahan", "ascension:lich" -> 2_000_000;
            case "trnightmare:chimera_lord" -> 1_000_000;
            default -> 0;
        };
        if (minimum == 0) return defaults;

        // Insertion order follows the defaults. Only the EP requirement key is swapped, and its
        // value is kept.
        Map<EvolutionRequirement, Float> adjusted = new LinkedHashMap<>();
        defaults.forEach((requirement, value) -> adjusted.put(
            requirement instanceof EvolutionRequirement.EPRequirement ? new EvolutionRequirement.EPRequirement(minimum) : requirement,
            value));
        return adjusted;
    }

    /** For the Flügel races, replaces Magic Nullification with Magic Resistance, without duplicates. */
    public static List<ManasSkill> flugelSkills(ManasRace race, List<ManasSkill> skills) {
        // Every other race gets its input list back unchanged.
        if (!Set.of("tennogamenolife:jibril", "tennogamenolife:raphael").contains(id(race))) return skills;

        List<ManasSkill> adjusted = new ArrayList<>();
        ManasSkill nullification = ResistanceSkills.MAGIC_NULLIFICATION.get();
        for (ManasSkill skill : skills) {
            // If the list already holds Magic Resistance, it appears only once, at its first
            // position.
            ManasSkill entry = skill == nullification ? ResistanceSkills.MAGIC_RESISTANCE.get() : skill;
            if (!adjusted.contains(entry)) adjusted.add(entry);
        }
        return adjusted;
    }

    /** Adds the matching elemental manipulation skill to the learnable skills of wind, earth and water races. */
    public static List<TensuraSkill> thematicLearnables(ManasRace race, List<TensuraSkill> learnable) {
        TensuraSkill skill = switch (id(race)) {
            case "tensura:enlightened_elf", "tensura:elf_saint", "tensura:divine_elf",
                 "tensura:harpy_queen", "tensura:spirit_bird", "tensura:divine_bird" ->
                ExtraSkills.WIND_MANIPULATION.get();
            case "tensura:enlightened_dwarf", "tensura:dwarf_saint", "tensura:divine_dwarf" ->
                ExtraSkills.EARTH_MANIPULATION.get();
            case "tensura:enlightened_merfolk", "tensura:merfolk_saint", "tensura:divine_fish" ->
                ExtraSkills.WATER_MANIPULATION.get();
            default -> null;
        };
        // The input list is returned untouched when nothing is added. Otherwise the skill is
        // appended to a copy.
        if (skill == null || learnable.contains(skill)) return learnable;

        List<TensuraSkill> adjusted = new ArrayList<>(learnable);
        adjusted.add(skill);
        return adjusted;
    }

    public static boolean sunlightSafe(ManasRace race) {
        return SUN_SAFE.contains(id(race));
    }

    /** The max EP a race born with flight needs before it may fly, or 0 for other races. */
    public static double directAbilityFlightMinimum(String raceId) {
        // Each of these races needs 20,000 max EP before it may fly.
        return BIRTH_FLIGHT.contains(raceId) ? 20_000.0D : 0.0D;
    }

    /** Whether a survival player of a race born with flight is still below that race's flight EP minimum. */
    public static boolean blockBirthFlight(ManasRace race, LivingEntity entity) {
        // Creative and spectator players are never blocked. A race with a minimum of 0 is never
        // blocked.
        return entity instanceof Player player
            && !player.isCreative() && !player.isSpectator()
            && directAbilityFlightMinimum(id(race)) > 0
            && EnergyHelper.getMaxEP(player) < directAbilityFlightMinimum(id(race));
    }
}
