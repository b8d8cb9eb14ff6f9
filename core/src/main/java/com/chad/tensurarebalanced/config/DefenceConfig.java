package com.chad.tensurarebalanced.config;

import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The defence rules in tensura_rebalanced/defence.toml: the N1 bypass tags, the N2/D1
 * awakening conversions, N3 and N4 in the damage helper, the PvP level-1 and PvE mob-victim
 * multipliers and the Iron's additive compat switch.
 *
 * <p>The mixins read plain static fields on every hit, so {@link #refresh()} copies the spec into
 * them on every Loading and Reloading of the file. Until then, and in a standalone addon run
 * where the core never registers this file, the fields hold the spec defaults written next to
 * them.</p>
 */
public final class DefenceConfig {
    /** Built once, at the end of the static block, after every section is popped. */
    public static final ModConfigSpec SPEC;

    private static final ModConfigSpec.BooleanValue N1_ENABLED;
    private static final ModConfigSpec.BooleanValue N1_PLAYER_VICTIMS_ONLY;
    private static final ModConfigSpec.BooleanValue N1_MATCH_DIRECT_ENTITY;
    private static final ModConfigSpec.DoubleValue N1_PIERCER_LEVEL;
    private static final ModConfigSpec.DoubleValue N1_BREAKER_LEVEL;
    private static final ModConfigSpec.BooleanValue N2_ENABLED;
    private static final ModConfigSpec.ConfigValue<List<? extends String>> N2_SKIPPED;
    private static final ModConfigSpec.BooleanValue D1_ENABLED;
    private static final ModConfigSpec.BooleanValue N3_ENABLED;
    private static final ModConfigSpec.BooleanValue N4_ENABLED;
    private static final ModConfigSpec.BooleanValue PVP_LEVEL1_ENABLED;
    private static final ModConfigSpec.DoubleValue PVP_LEVEL1_MULTIPLIER;
    private static final ModConfigSpec.BooleanValue PVE_MOB_VICTIMS_REDUCED;
    private static final ModConfigSpec.BooleanValue PVE_MOB_VICTIMS_SPIRITUAL;
    private static final ModConfigSpec.DoubleValue PVE_MOB_VICTIM_SCALE;
    private static final ModConfigSpec.BooleanValue IRONS_MULTI_ADDITIVE;

    // Baked values. Each initialiser must equal its spec default below, or behaviour would
    // change the moment the file loads.
    public static boolean n1Enabled = true;
    public static boolean n1PlayerVictimsOnly = false;
    public static boolean n1MatchDirectEntity = true;
    public static float n1PiercerLevel = 2.0F;
    public static float n1BreakerLevel = 1.0F;
    public static boolean n2Enabled = true;
    /** Exact skill id strings; the evolve hook compares them with getSkillId().toString(). */
    public static Set<String> n2Skipped = Set.of();
    private static boolean d1Enabled = true;
    public static boolean n3Enabled = true;
    public static boolean n4Enabled = true;
    public static boolean pvpLevel1Enabled = true;
    public static double pvpLevel1Multiplier = 0.5D;
    public static boolean pveMobVictimsReduced = true;
    public static boolean pveMobVictimsSpiritual = true;
    private static double pveMobVictimScale = 1.0D;
    public static boolean ironsMultiAdditive = true;

    static {
        // Every push() below is matched by a pop() before build(), so no section nests inside
        // the one before it.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.comment(
            "N1. Entity types in the tensura_rebalanced:nullification_piercer and",
            "tensura_rebalanced:nullification_breaker entity-type tags raise the resistance-bypass level",
            "of the hits they deal. Level 2 or more goes through a Nullification entirely; level 1 turns",
            "it into Resistance-level mitigation. The level is only ever raised, never lowered."
        ).push("nullification_bypass");
        N1_ENABLED = builder.comment("Master switch for the two tags.").define("enabled", true);
        N1_PLAYER_VICTIMS_ONLY = builder.comment("Raise the level only when a player is hit; hits on mobs keep their own level.")
            .define("playerVictimsOnly", false);
        N1_MATCH_DIRECT_ENTITY = builder.comment(
            "Also look at the direct entity (the projectile, or a ridden dragon) when the credited",
            "attacker is not tagged. The higher of the two levels wins."
        ).define("matchDirectEntity", true);
        // Capped at 2: that level already bypasses everything, and the Ice and Fire addon drops
        // saved dragon origins whose level lies above 2.
        N1_PIERCER_LEVEL = builder.comment("Level of nullification_piercer types. A type in both tags gets the higher of the two levels.")
            .defineInRange("piercerLevel", 2.0D, 0.0D, 2.0D);
        N1_BREAKER_LEVEL = builder.comment("Level of nullification_breaker types.")
            .defineInRange("breakerLevel", 1.0D, 0.0D, 2.0D);
        builder.pop();

        builder.comment(
            "What happens to Resistances while a character awakens (RaceHelper.awakening).",
            "Evolutions outside an awakening are never touched."
        ).push("awakening");
        N2_ENABLED = builder.comment("N2: the Resistances listed in skipEvolution do not evolve into their Nullification during an awakening.")
            .define("skipEvolutionEnabled", true);
        N2_SKIPPED = builder.comment("N2: Resistance skill ids, written exactly as the skill id prints, e.g. \"namespace:skill_name\".")
            .defineListAllowEmpty("skipEvolution", List.of(), o -> o instanceof String s && ResourceLocation.tryParse(s) != null);
        D1_ENABLED = builder.comment(
            "D1: Nullifications an awakening grants are switched on automatically.",
            "Only takes effect while N1 (nullification_bypass.enabled) and N2 (skipEvolutionEnabled) are on too,",
            "since an always-on Nullification without those two makes its holder immune to what should hurt it."
        ).define("autoEnableNullifications", true);
        builder.pop();

        builder.comment("N3. Tensura magic is not a physical attack, unless the damage source was converted to physical.")
            .push("magic_not_physical");
        N3_ENABLED = builder.comment("Master switch.").define("enabled", true);
        builder.pop();

        builder.comment(
            "N4. Spiritual damage against a target with Spiritual Attack Nullification toggled on follows",
            "the same rules as the other Nullifications: N1 levels, the PvP level-1 multiplier and the",
            "PvE mob-victim reduction below."
        ).push("spiritual_nullification");
        N4_ENABLED = builder.comment("Master switch.").define("enabled", true);
        builder.pop();

        builder.comment("Player versus player hits, players' subordinates included.").push("pvp");
        PVP_LEVEL1_ENABLED = builder.comment(
            "A level-1 bypass (or a resistance-bypassing source) against a player's Nullification uses",
            "level1Multiplier below instead of Tensura's resistanceDamageMultiplier."
        ).define("level1Enabled", true);
        PVP_LEVEL1_MULTIPLIER = builder.comment("Share of the damage that goes through: 0 blocks all of it, 1 none of it.")
            .defineInRange("level1Multiplier", 0.5D, 0.0D, 1.0D);
        builder.pop();

        builder.comment(
            "Players (or their subordinates) hitting an unowned mob that holds a Nullification.",
            "Stock Tensura blocks such hits entirely."
        ).push("pve");
        PVE_MOB_VICTIMS_REDUCED = builder.comment("Reduce the hit instead of blocking it.")
            .define("mobVictimsReduced", true);
        PVE_MOB_VICTIMS_SPIRITUAL = builder.comment("Apply the same reduction to spiritual damage against Spiritual Attack Nullification (needs N4).")
            .define("mobVictimsSpiritual", true);
        PVE_MOB_VICTIM_SCALE = builder.comment(
            "The multiplier used for mob victims is Tensura's own Nullification damage multiplier times this.",
            "1 treats the mob like a player under PvP; 0 blocks the hit after all."
        ).defineInRange("mobVictimScale", 1.0D, 0.0D, 1.0D);
        builder.pop();

        builder.comment("BP4-9/B3. Iron's Spellbooks compat of tensuraaddon.").push("irons_spellbooks");
        IRONS_MULTI_ADDITIVE = builder.comment(
            "Apply ascension's Iron's race multipliers as ADD_VALUE instead of ADD_MULTIPLIED_BASE,",
            "so Apotheosis spell-power affixes cannot compound against them."
        ).define("raceMultipliersAdditive", true);
        builder.pop();

        SPEC = builder.build();
    }

    private DefenceConfig() {}

    /**
     * Copies the loaded spec into the static fields. RebalanceCore calls it on Loading and
     * Reloading of this file only, so every get() here reads a loaded value.
     */
    public static void refresh() {
        n1Enabled = N1_ENABLED.get();
        n1PlayerVictimsOnly = N1_PLAYER_VICTIMS_ONLY.get();
        n1MatchDirectEntity = N1_MATCH_DIRECT_ENTITY.get();
        n1PiercerLevel = N1_PIERCER_LEVEL.get().floatValue();
        n1BreakerLevel = N1_BREAKER_LEVEL.get().floatValue();
        n2Enabled = N2_ENABLED.get();
        // A fresh immutable set replaces the old one, so a reader on another thread sees either
        // the old list or the new one, never a half-filled set.
        n2Skipped = Set.copyOf(N2_SKIPPED.get());
        d1Enabled = D1_ENABLED.get();
        n3Enabled = N3_ENABLED.get();
        n4Enabled = N4_ENABLED.get();
        pvpLevel1Enabled = PVP_LEVEL1_ENABLED.get();
        pvpLevel1Multiplier = PVP_LEVEL1_MULTIPLIER.get();
        pveMobVictimsReduced = PVE_MOB_VICTIMS_REDUCED.get();
        pveMobVictimsSpiritual = PVE_MOB_VICTIMS_SPIRITUAL.get();
        pveMobVictimScale = PVE_MOB_VICTIM_SCALE.get();
        ironsMultiAdditive = IRONS_MULTI_ADDITIVE.get();
    }

    /**
     * The damage multiplier for a mob victim, derived from the stock Nullification multiplier the
     * caller passes. For example, stock 0.25 with mobVictimScale 1 gives 0.25.
     */
    public static double pveMobVictimMultiplier(double stock) {
        return stock * pveMobVictimScale;
    }

    /**
     * D1 records newly granted Nullification forms only while its own switch is on and the N1
     * bypass and the N2 skip list are on as well (see the [awakening] comment).
     */
    public static boolean isD1Active() {
        return d1Enabled && n1Enabled && n2Enabled;
    }
}
