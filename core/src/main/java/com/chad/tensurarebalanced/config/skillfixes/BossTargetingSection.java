package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code [boss_targeting]} of skillfixes.toml: the targeting and damage rules BossTargetRules
 * applies to bosses. Each getter returns the entry's default until the file is loaded.
 */
public final class BossTargetingSection {
    /**
     * Behaviour keys of sentient bosses that stay passive until attacked, unless the file says
     * otherwise. Also the fallback of {@link #passiveBehaviours()}, so it is one fixed instance.
     * It is initialised before the static block below, which may run define().
     */
    public static final List<String> DEFAULT_PASSIVE_BEHAVIOURS = List.of("passive", "neutral");

    /** Fallback of {@link #additionalBosses()}: one fixed instance, like the list above. */
    private static final List<String> NO_ADDITIONAL_BOSSES = List.of();

    // Assigned by define() only; an initialiser would wipe them when this class is touched first.
    private static ModConfigSpec.BooleanValue ENABLED;
    private static ModConfigSpec.BooleanValue IGNORE_CREATIVE;
    private static ModConfigSpec.BooleanValue CREATIVE_RULE_ALL_MOBS;
    private static ModConfigSpec.BooleanValue BOSSES_IGNORE_BOSSES;
    private static ModConfigSpec.BooleanValue BLOCK_BOSS_ON_BOSS_DAMAGE;
    private static ModConfigSpec.BooleanValue FRIENDLY_BOSSES_EXEMPT;
    private static ModConfigSpec.BooleanValue USE_COMMON_BOSSES_TAG;
    private static ModConfigSpec.ConfigValue<List<? extends String>> ADDITIONAL_BOSSES;
    private static ModConfigSpec.BooleanValue PASSIVE_UNTIL_ATTACKED;
    private static ModConfigSpec.ConfigValue<List<? extends String>> PASSIVE_BEHAVIOURS;
    private static ModConfigSpec.IntValue ATTACKER_MEMORY_SECONDS;
    private static ModConfigSpec.BooleanValue THROTTLE_IDLE_THREAT_SCAN;

    static {
        // Reading SPEC runs SkillFixesConfig's static block, which calls define() below before it
        // builds the spec. When that block is the one touching this class, the read returns at
        // once and does nothing.
        ModConfigSpec spec = SkillFixesConfig.SPEC;
    }

    private BossTargetingSection() {}

    /** Called once, by SkillFixesConfig's static block, before SPEC is built. */
    public static void define(ModConfigSpec.Builder builder) {
        builder.comment(
            "Who bosses may target and damage. A boss is a sentient trnightmare boss, a type in the common",
            "bosses tag (if useCommonBossesTag), a boss tracked in world.toml, or a type in additionalBosses."
        ).push("boss_targeting");
        ENABLED = builder.comment("Master switch for every rule in this section.")
            .define("enabled", true);
        IGNORE_CREATIVE = builder.comment("Bosses do not target players in creative or spectator mode.")
            .define("ignoreCreative", true);
        CREATIVE_RULE_ALL_MOBS = builder.comment("Apply ignoreCreative to every mob, not only to bosses.")
            .define("creativeRuleAllMobs", false);
        BOSSES_IGNORE_BOSSES = builder.comment("Two wild bosses do not target each other.")
            .define("bossesIgnoreBosses", true);
        BLOCK_BOSS_ON_BOSS_DAMAGE = builder.comment("Two wild bosses do not damage each other.")
            .define("blockBossOnBossDamage", true);
        FRIENDLY_BOSSES_EXEMPT = builder.comment(
                "A friendly boss does not count as wild. Off, only a player-owned boss is not wild.")
            .define("friendlyBossesExempt", true);
        USE_COMMON_BOSSES_TAG = builder.comment("Entity types in the common bosses tag count as bosses.")
            .define("useCommonBossesTag", true);
        ADDITIONAL_BOSSES = builder.comment("More entity type ids to count as bosses, e.g. \"minecraft:warden\". Unknown ids are skipped and counted in the log.")
            .defineListAllowEmpty("additionalBosses", NO_ADDITIONAL_BOSSES, o -> o instanceof String);
        PASSIVE_UNTIL_ATTACKED = builder.comment(
                "Sentient bosses whose behaviour is in passiveBehaviours only target what their behaviour allows,",
                "or whoever attacked them within attackerMemorySeconds.")
            .define("passiveUntilAttacked", true);
        PASSIVE_BEHAVIOURS = builder.comment("Sentient boss behaviour keys the passive rule covers; case and surrounding spaces are ignored.")
            .defineListAllowEmpty("passiveBehaviours", DEFAULT_PASSIVE_BEHAVIOURS, o -> o instanceof String);
        ATTACKER_MEMORY_SECONDS = builder.comment("How long a sentient boss remembers its last attacker, in seconds.")
            .defineInRange("attackerMemorySeconds", 30, 0, 3600);
        THROTTLE_IDLE_THREAT_SCAN = builder.comment(
                "A sentient boss with no target and no recent attacker scans for threats only every 7th tick.")
            .define("throttleIdleThreatScan", true);
        builder.pop();
    }

    public static boolean enabled() { return SkillFixesConfig.get(ENABLED, true); }
    public static boolean ignoreCreative() { return SkillFixesConfig.get(IGNORE_CREATIVE, true); }
    public static boolean creativeRuleAllMobs() { return SkillFixesConfig.get(CREATIVE_RULE_ALL_MOBS, false); }
    public static boolean bossesIgnoreBosses() { return SkillFixesConfig.get(BOSSES_IGNORE_BOSSES, true); }
    public static boolean blockBossOnBossDamage() { return SkillFixesConfig.get(BLOCK_BOSS_ON_BOSS_DAMAGE, true); }
    public static boolean friendlyBossesExempt() { return SkillFixesConfig.get(FRIENDLY_BOSSES_EXEMPT, true); }
    public static boolean useCommonBossesTag() { return SkillFixesConfig.get(USE_COMMON_BOSSES_TAG, true); }
    public static boolean passiveUntilAttacked() { return SkillFixesConfig.get(PASSIVE_UNTIL_ATTACKED, true); }
    public static int attackerMemorySeconds() { return SkillFixesConfig.get(ATTACKER_MEMORY_SECONDS, 30); }
    public static boolean throttleIdleThreatScan() { return SkillFixesConfig.get(THROTTLE_IDLE_THREAT_SCAN, true); }

    /**
     * The same instance until the file is loaded or reloaded: the config value caches what it
     * read, and the fallback is a constant. BossTargetRules.refresh() relies on that, as it
     * compares the lists with ==.
     */
    public static List<? extends String> additionalBosses() { return SkillFixesConfig.get(ADDITIONAL_BOSSES, NO_ADDITIONAL_BOSSES); }

    /** Identity-stable in the same way as {@link #additionalBosses()}. */
    public static List<? extends String> passiveBehaviours() { return SkillFixesConfig.get(PASSIVE_BEHAVIOURS, DEFAULT_PASSIVE_BEHAVIOURS); }
}
