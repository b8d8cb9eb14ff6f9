package com.chad.tensurarebalanced.progression;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * What an Ultimate costs in mastered foundations, as data.
 *
 * <p>Detection is by these IDs exactly — an addon with the same skill under another ID is a
 * <em>different</em> key and never satisfies a check.
 */
public final class UltimatePrerequisites {

    /**
     * One Ultimate and the mastered skills it requires.
     *
     * @param ultimate the Ultimate skill the player gains on meeting the requirement
     * @param mastered the skills that must all be mastered, by resource location
     */
    public record Entry(ResourceLocation ultimate, List<ResourceLocation> mastered) {
    }

    /**
     * Insertion order is kept, so ultimates are reported in table order. Putting an existing
     * Ultimate id again replaces its prerequisites.
     */
    private static final Map<ResourceLocation, Entry> ENTRIES = new LinkedHashMap<>();
    /**
     * This is the union of every prerequisite across all entries, each id held once.
     */
    private static final Set<ResourceLocation> WATCHED = new LinkedHashSet<>();

    static {
        // elitetensura
        put("elitetensura:basiliskskin_ultimate", "elitetensura:crocodile_skin");
        // Great sage is also a prerequisite of another Ultimate below, so mastering it can report
        // for both.
        put("elitetensura:raphealskill", "tensura:great_sage", "tensura:godly_craftsman");
        put("elitetensura:hephaestus", "tensura:godly_craftsman", "tensura:creator");
        put("elitetensura:gaia", "tensura:earth_wall", "tensura:stone_shot");
        put("elitetensura:ouroboros", "tensura:survivor", "tensura:gourmet");
        // The same two prerequisites also gate a Beelzebub from another namespace. One mastery can
        // therefore report twice.
        put("elitetensura:beelzebuth", "tensura:gluttony", "tensura:merciless");
        put("elitetensura:voidsovereign", "elitetensura:voidedge");
        // foxablazeultimate
        put("foxablazeultimate:satanael", "tensura:wrath");
        put("foxablazeultimate:mammon", "tensura:greed");
        put("foxablazeultimate:hell_sniper", "tensura:sniper");
        put("foxablazeultimate:fortuna", "tensura:mathematician", "tensura:usurper");
        put("foxablazeultimate:raphael", "tensura:great_sage", "tensura:degenerate");
        put("foxablazeultimate:beelzebub", "tensura:gluttony", "tensura:merciless");
        // trstarlight
        put("trstarlight:lethe_lady_of_phantasm", "trstarlight:vestiges_of_eidolons",
                "trstarlight:remnants_of_ascension", "tensura:law_manipulation", "tensura:haze");
        // tensuramoreskills
        put("tensuramoreskills:arthur_once_and_future_king", "tensura:chosen_one");
        // The prerequisite here is itself an Ultimate in this table. Mastering it is watched like
        // any other foundation.
        put("tensuramoreskills:avalon_god_of_eternal_kingdom", "tensuramoreskills:arthur_once_and_future_king");
        put("tensuramoreskills:witch_of_vainglory", "tensura:tuner");
        put("tensuramoreskills:schwi_ex_machina", "tensura:mathematician");
        put("tensuramoreskills:mammon_casino", "tensura:greed");
        put("tensuramoreskills:divine_general_mahoraga", "tensuramoreskills:adaptability");
        put("tensuramoreskills:kronairos_lord_of_the_endless", "tensura:infinity_prison");
        put("tensuramoreskills:axiom_lord_of_reflected_judgment", "tensura:reflector");
        put("tensuramoreskills:elfaria_the_hallowed_icemaiden", "tensuramoreskills:albis_vina");
        put("tensuramoreskills:abhoth_lord_of_pestilence", "tensuramoreskills:fungus_infection");
        put("tensuramoreskills:pain_lord_of_six_paths", "tensura:oppressor");
        put("tensuramoreskills:true_authority_of_greed", "tensura:greed");
        put("tensuramoreskills:michael_angel_of_locks", "tensura:infinity_prison");
        put("tensuramoreskills:witch_of_envy_satella", "tensuramoreskills:satella");
    }

    private UltimatePrerequisites() {
    }

    /** An id that does not parse is skipped rather than crashing the table — a typo forfeits one Ultimate, not all of them. */
    private static void put(String ultimate, String... mastered) {
        ResourceLocation key = ResourceLocation.tryParse(ultimate);
        // If the Ultimate id does not parse, the whole entry is skipped.
        if (key == null) return;
        List<ResourceLocation> parsed = new ArrayList<>(mastered.length);
        for (String id : mastered) {
            ResourceLocation prerequisite = ResourceLocation.tryParse(id);
            // If a prerequisite id does not parse, only that prerequisite is dropped, and the
            // Ultimate then needs fewer masteries.
            if (prerequisite == null) continue;
            parsed.add(prerequisite);
            WATCHED.add(prerequisite);
        }
        // If no prerequisite parsed, no entry is made. The stored list is an unmodifiable copy.
        if (!parsed.isEmpty()) ENTRIES.put(key, new Entry(key, List.copyOf(parsed)));
    }

    /** Every Ultimate this table currently requires mastery for, keyed by the Ultimate's id. */
    public static Map<ResourceLocation, Entry> entries() {
        // This returns the backing map itself, not a copy, so a change made through it affects
        // every caller.
        return ENTRIES;
    }

    /** Every prerequisite id any Ultimate needs — the only skills worth diffing on. */
    public static Set<ResourceLocation> watched() {
        // Like entries(), this returns the live set.
        return WATCHED;
    }
}
