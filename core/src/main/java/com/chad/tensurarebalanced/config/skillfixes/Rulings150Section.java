package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code [rulings_150]} of skillfixes.toml: rulings on how skills may treat players (Bewilder,
 * Megiddo, Naberius). Each getter returns the entry's default until the file is loaded.
 */
public final class Rulings150Section {
    // Assigned by define() only; an initialiser would wipe them when this class is touched first.
    private static ModConfigSpec.BooleanValue BEWILDER_NEVER_TARGET_PLAYERS;
    private static ModConfigSpec.BooleanValue MEGIDDO_PLAYER_TOGGLE;
    private static ModConfigSpec.BooleanValue NABERIUS_ARCHIVE_PLAYER_SKILLS;

    static {
        // Reading SPEC runs SkillFixesConfig's static block, which calls define() below before it
        // builds the spec. When that block is the one touching this class, the read returns at
        // once and does nothing.
        ModConfigSpec spec = SkillFixesConfig.SPEC;
    }

    private Rulings150Section() {}

    /** Called once, by SkillFixesConfig's static block, before SPEC is built. */
    public static void define(ModConfigSpec.Builder builder) {
        builder.comment("Rulings on what skills may do to players.").push("rulings_150");
        BEWILDER_NEVER_TARGET_PLAYERS = builder.comment(
                "Bewilder never charms, mass-charms or kills players as thralls; the caster is told why.")
            .define("bewilderNeverTargetPlayers", true);
        MEGIDDO_PLAYER_TOGGLE = builder.comment(
                "Megiddo's second key flips whether the caster's Megiddo spares players.")
            .define("megiddoPlayerToggle", true);
        NABERIUS_ARCHIVE_PLAYER_SKILLS = builder.comment(
                "Naberius may capture, restore and copy the skill archives of players. Off, player archives",
                "are neither captured, restored nor copied; other entities keep the addon's behaviour.")
            .define("naberiusArchivePlayerSkills", false);
        builder.pop();
    }

    public static boolean bewilderNeverTargetPlayers() { return SkillFixesConfig.get(BEWILDER_NEVER_TARGET_PLAYERS, true); }
    public static boolean megiddoPlayerToggle() { return SkillFixesConfig.get(MEGIDDO_PLAYER_TOGGLE, true); }
    public static boolean naberiusArchivePlayerSkills() { return SkillFixesConfig.get(NABERIUS_ARCHIVE_PLAYER_SKILLS, false); }
}
