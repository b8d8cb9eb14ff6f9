/*
 * Builds one NeoForge config spec in the static block, with each rule group pushed and popped as
 * its own section, then exposes every entry through a static getter routed through value(). The
 * two pass-through id lists are turned into ResourceLocation sets on demand. Each set is cached
 * together with the list instance it was parsed from, in one volatile record per list, and is
 * parsed again only when the config hands back a different list object.
 */
package com.chad.tensurarebalanced.config;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds the antiskill spec, file {@code tensura_rebalanced/antiskill.toml}, and its static
 * getters: the Anti-Skill defence and touch rules, plus the small skill fixes filed beside them
 * (Devastator, retired skills, Phaser, recycle refund, Witch's Greed).
 *
 * <p>Every getter returns the entry's default while the spec is not loaded. Standalone addons call
 * these getters too, and there the core mod never registers this file.
 */
public final class AntiSkillConfig {
    /**
     * Built last in the static block; value() asks it whether the file is loaded before reading
     * any entry.
     */
    public static final ModConfigSpec SPEC;

    private static final ModConfigSpec.BooleanValue ENABLED;
    private static final ModConfigSpec.BooleanValue LET_PHYSICAL_THROUGH;
    private static final ModConfigSpec.BooleanValue LET_BATTLEWILL_THROUGH;
    private static final ModConfigSpec.ConfigValue<List<? extends String>> PASS_THROUGH_SKILL_IDS;
    private static final ModConfigSpec.ConfigValue<List<? extends String>> PASS_THROUGH_DAMAGE_TYPE_IDS;
    private static final ModConfigSpec.IntValue TOUCH_COOLDOWN_TICKS;
    private static final ModConfigSpec.BooleanValue SUPPRESS_PHYSICAL_DEFENCE;
    private static final ModConfigSpec.BooleanValue TOUCH_ONLY_BARRIER_BREAK;
    private static final ModConfigSpec.BooleanValue DEVASTATOR_CAP;
    private static final ModConfigSpec.DoubleValue DEVASTATOR_MAX_SHP_FRACTION;
    private static final ModConfigSpec.BooleanValue RETIRED_SKILL_GUARDS;
    private static final ModConfigSpec.BooleanValue PHASER_REFRESH_FIX;
    private static final ModConfigSpec.IntValue PHASER_COOLDOWN_SECONDS;
    private static final ModConfigSpec.BooleanValue RECYCLE_REFUND_NO_MAX_GAIN;
    private static final ModConfigSpec.BooleanValue WITCHES_GREED_FIX;
    private static final ModConfigSpec.IntValue WITCHES_GREED_COOLDOWN_SECONDS;

    /** The raw list a set was parsed from, so it is parsed again only when the config changes. */
    private record Ids(List<? extends String> source, Set<ResourceLocation> ids) {}

    // One field holds both halves, so a reader never pairs one list with another list's set.
    private static volatile Ids skillIds = new Ids(null, Set.of());
    private static volatile Ids damageTypeIds = new Ids(null, Set.of());

    static {
        // Each push below is matched by a pop before build(), so the six sections sit side by side
        // instead of nesting inside one another.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.comment(
            "Anti-Skill's defence and touch. With enabled off, Anti-Skill's own handling runs for every",
            "hit and the pass-through rules below are ignored."
        ).push("antiskill");
        ENABLED = builder.comment("Master switch for the pass-through rules.")
            .define("enabled", true);
        LET_PHYSICAL_THROUGH = builder.comment("Physical hits pass Anti-Skill's defence.")
            .define("letPhysicalThrough", true);
        LET_BATTLEWILL_THROUGH = builder.comment("Battlewill hits pass Anti-Skill's defence.")
            .define("letBattlewillThrough", true);
        // The isId validator rejects any entry that does not parse as a ResourceLocation, and the
        // empty default means no skill passes through until ids are listed.
        PASS_THROUGH_SKILL_IDS = builder.comment("Hits from these skills pass Anti-Skill's defence. Full ids, e.g. \"tensura:sniper\".")
            .defineListAllowEmpty("passThroughSkillIds", List.of(), AntiSkillConfig::isId);
        PASS_THROUGH_DAMAGE_TYPE_IDS = builder.comment("Hits of these damage types pass Anti-Skill's defence. Full ids, e.g. \"minecraft:arrow\".")
            .defineListAllowEmpty("passThroughDamageTypeIds", List.of(), AntiSkillConfig::isId);
        // The upper bound of 72_000 ticks is one hour at 20 ticks a second.
        TOUCH_COOLDOWN_TICKS = builder.comment(
                "Anti-Skill's touch effect is added for one holder and target at most once per this many ticks;",
                "20 ticks is one second. 0 applies it on every touch, as stock.")
            .defineInRange("touchCooldownTicks", 100, 0, 72_000);
        SUPPRESS_PHYSICAL_DEFENCE = builder.comment("A resistance skill does nothing while its holder's defence is suppressed by Anti-Skill.")
            .define("suppressPhysicalDefence", true);
        TOUCH_ONLY_BARRIER_BREAK = builder.comment("An Anti-Skill holder insta-breaks a barrier only bare-handed, unless Cook is toggled.")
            .define("touchOnlyBarrierBreak", true);
        builder.pop();

        builder.comment("traddon's Devastator, End of Days: each spiritual hit is capped.").push("devastator");
        // The cap switch carries no comment of its own; the section comment above describes it.
        DEVASTATOR_CAP = builder.define("cap", true);
        // For example, 0.25 on a target with 200 max spiritual health lets one hit deal at most
        // 50.
        DEVASTATOR_MAX_SHP_FRACTION = builder.comment("Each hit deals at most this fraction of the target's max spiritual health.")
            .defineInRange("maxShpFraction", 0.25D, 0.0D, 1.0D);
        builder.pop();

        builder.comment(
            "Grants and fusions that would hand out a disabled skill are stopped (foxablazeultimate's",
            "Beelzebub fusion, trnightmare's Veldora friendship ultimate)."
        ).push("retired_skills");
        RETIRED_SKILL_GUARDS = builder.define("guards", true);
        builder.pop();

        builder.comment("mysticism's Phaser: Intangibility (slot 2) gets a real cooldown that a press cannot refresh.").push("phaser");
        PHASER_REFRESH_FIX = builder.define("refreshFix", true);
        // The upper bound of 86_400 seconds is one day.
        PHASER_COOLDOWN_SECONDS = builder.defineInRange("cooldownSeconds", 60, 0, 86_400);
        builder.pop();

        builder.comment("trnightmare's skill recycling refunds no max magicule, so recycling cannot raise it.").push("recycle_refund");
        RECYCLE_REFUND_NO_MAX_GAIN = builder.define("noMaxGain", true);
        builder.pop();

        builder.comment("trnightmare's Witch's Greed: after Lion's Vessel the skill cools down for 120 seconds plus cooldownSeconds.").push("witches_greed");
        WITCHES_GREED_FIX = builder.define("fix", true);
        // With the default 30, Witch's Greed cools down for 120 + 30 = 150 seconds after Lion's
        // Vessel.
        WITCHES_GREED_COOLDOWN_SECONDS = builder.defineInRange("cooldownSeconds", 30, 0, 86_400);
        builder.pop();

        SPEC = builder.build();
    }

    private AntiSkillConfig() {}

    /**
     * Like every getter here, these read through value(), so they return the spec default until
     * the file is loaded.
     */
    public static boolean enabled() { return value(ENABLED); }
    public static boolean letPhysicalThrough() { return value(LET_PHYSICAL_THROUGH); }
    public static boolean letBattlewillThrough() { return value(LET_BATTLEWILL_THROUGH); }

    /**
     * Read on every hit an Anti-Skill holder takes, so the set is kept and rebuilt only when the
     * config hands back a different list.
     */
    public static Set<ResourceLocation> passThroughSkillIds() {
        // Reading the volatile field once means the comparison and the returned set come from the
        // same Ids pair, even if another thread swaps the field meanwhile.
        Ids cached = skillIds;
        List<? extends String> raw = value(PASS_THROUGH_SKILL_IDS);
        // This compares references, not contents: a reload that returns a new list with equal ids
        // still triggers one parse. The initial Ids holds a null source, so the first call always
        // parses.
        if (cached.source() != raw) {
            cached = parse(raw);
            // Two threads may both parse and write here. Each writes a complete Ids, so the race
            // costs only a repeated parse.
            skillIds = cached;
        }
        return cached.ids();
    }

    /**
     * Same caching scheme as passThroughSkillIds, kept in its own field so the two lists never
     * share a cache entry.
     */
    public static Set<ResourceLocation> passThroughDamageTypeIds() {
        Ids cached = damageTypeIds;
        List<? extends String> raw = value(PASS_THROUGH_DAMAGE_TYPE_IDS);
        if (cached.source() != raw) {
            cached = parse(raw);
            damageTypeIds = cached;
        }
        return cached.ids();
    }

    /** In ticks; 0 or less means no cooldown. */
    public static int touchCooldownTicks() { return value(TOUCH_COOLDOWN_TICKS); }
    public static boolean suppressPhysicalDefence() { return value(SUPPRESS_PHYSICAL_DEFENCE); }
    public static boolean touchOnlyBarrierBreak() { return value(TOUCH_ONLY_BARRIER_BREAK); }
    public static boolean devastatorCap() { return value(DEVASTATOR_CAP); }
    public static double devastatorMaxShpFraction() { return value(DEVASTATOR_MAX_SHP_FRACTION); }
    public static boolean retiredSkillGuards() { return value(RETIRED_SKILL_GUARDS); }
    public static boolean phaserRefreshFix() { return value(PHASER_REFRESH_FIX); }
    /** In seconds, as setCoolDown takes them. */
    public static int phaserCooldownSeconds() { return value(PHASER_COOLDOWN_SECONDS); }
    public static boolean recycleRefundNoMaxGain() { return value(RECYCLE_REFUND_NO_MAX_GAIN); }
    public static boolean witchesGreedFix() { return value(WITCHES_GREED_FIX); }
    /** Added to the fixed 120 seconds by the callers. */
    public static int witchesGreedCooldownSeconds() { return value(WITCHES_GREED_COOLDOWN_SECONDS); }

    /**
     * Falling back to getDefault() lets standalone addons call these getters with the file never
     * registered.
     */
    private static <T> T value(ModConfigSpec.ConfigValue<T> entry) {
        return SPEC.isLoaded() ? entry.get() : entry.getDefault();
    }

    /**
     * Used as the element validator for both id lists: a non-String, or a String that tryParse
     * cannot turn into an id, fails.
     */
    private static boolean isId(Object entry) {
        return entry instanceof String s && ResourceLocation.tryParse(s) != null;
    }

    /**
     * A HashSet underneath, not Set.copyOf, so contains(null) answers false instead of throwing
     * when a skill has no registry name.
     */
    private static Ids parse(List<? extends String> raw) {
        Set<ResourceLocation> ids = new HashSet<>();
        // An entry that does not parse is left out rather than failing the whole set. Duplicate
        // ids collapse into one.
        for (String entry : raw) {
            ResourceLocation id = ResourceLocation.tryParse(entry);
            if (id != null) {
                ids.add(id);
            }
        }
        // The raw list is kept as the source, so the next getter call can tell by reference
        // whether the config has changed.
        return new Ids(raw, Collections.unmodifiableSet(ids));
    }
}
