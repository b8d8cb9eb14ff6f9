/*
 * Declares the NeoForge config spec for paying party members a share of a player's kill EP, and
 * exposes one typed getter per setting. The static initializer defines every value under a single
 * "party_ep_split" section and then builds SPEC from the same builder. Each getter checks
 * SPEC.isLoaded() before reading its value, so callers can use them at any point in startup. When
 * the spec is not loaded, each getter returns a hard-coded value that matches the default given to
 * its define call.
 */
package com.chad.tensurarebalanced.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Party-share settings for the EP-on-kill paid to FTB Teams co-members.
 * Every getter falls back to the default value until SPEC is loaded.
 */
public final class PartyConfig {
    /**
     * isLoaded() on this spec only turns true once NeoForge has loaded a config file against it,
     * so every getter below depends on this one field.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.EnumValue<Mode> MODE;
    public static final ModConfigSpec.DoubleValue RADIUS;
    public static final ModConfigSpec.IntValue MIN_RECIPIENTS;
    public static final ModConfigSpec.IntValue MAX_RECIPIENTS;
    public static final ModConfigSpec.BooleanValue INCLUDE_ALLIES;
    public static final ModConfigSpec.BooleanValue SHARE_PLAYER_KILLS;
    public static final ModConfigSpec.BooleanValue PER_RECIPIENT_DECAY;
    public static final ModConfigSpec.BooleanValue KILLER_ONLY_SOUL_POINTS;
    public static final ModConfigSpec.BooleanValue REQUIRE_RECENT_DAMAGE;
    public static final ModConfigSpec.DoubleValue RECENT_DAMAGE_SECONDS;
    public static final ModConfigSpec.BooleanValue ACTIONBAR_FEEDBACK;
    public static final ModConfigSpec.IntValue FEEDBACK_COOLDOWN_TICKS;
    public static final ModConfigSpec.BooleanValue HUD_SHOWS_SHARE;

    /**
     * defineEnum stores the constant's name in the file, so renaming a constant makes existing
     * saved values stop matching.
     */
    public enum Mode { SHARE_FULL, SPLIT }

    static {
        // The push in the next statement and the pop near the end must stay paired, or later keys
        // would land outside the party_ep_split section or the build would see an unbalanced path.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.comment(
                "Party EP: when a player kills something, the online members of their FTB Teams party who are",
                "standing nearby are paid for the kill too.",
                "Only the BASE kill EP is shared. Everything that depends on the killer's own skills, race or",
                "gear - predation-type EP (Predator, Gluttony, Beelzebuth...), elitetensura's Predator's Mark",
                "engraving and its subordinate share, mysticism's Sentry, and the ascension / Ronova /",
                "trnightmare boss rewards - stays with the killer in full and is never paid to anyone else.",
                "Needs FTB Teams; with the mod absent nothing here has any effect.")
                .push("party_ep_split");

        ENABLED = b.comment("Master switch for the whole feature.").define("enabled", true);
        MODE = b.comment(
                "How the base kill EP reaches the party.",
                "SHARE_FULL (default): every eligible member gets the FULL amount, worked out for them as if",
                "  they had made the kill themselves. Kill a 50k-EP target and each of them gains what that",
                "  target is worth to them - the same ~9% of face value a solo kill pays. Nothing is divided,",
                "  and the killer receives exactly what they would have received alone.",
                "SPLIT: the old behaviour. The base amount is divided between the eligible members, so the",
                "  party total is the same as a solo kill's.")
                .defineEnum("mode", Mode.SHARE_FULL);
        // The range check clamps out-of-range values from the file, so a radius from this key is
        // always between 0 and 1024 blocks.
        RADIUS = b.comment(
                "How far a party member may be from the killer and still be paid, in blocks.",
                "48 covers a boss arena and a spread-out party without reaching a neighbouring base.")
                .defineInRange("radius", 48.0, 0.0, 1024.0);
        // The lower bound is 2, so a kill with only the killer in range can never count as shared
        // even if the file says 1.
        MIN_RECIPIENTS = b.comment(
                "Fewer eligible recipients than this means nothing happens at all: the killer is paid by the",
                "untouched vanilla code path. 2 means 'share as soon as one teammate is in range'.")
                .defineInRange("minRecipients", 2, 2, 64);
        // 0 is the only value meaning "no cap"; any value from 1 to 64 is a real limit.
        MAX_RECIPIENTS = b.comment(
                "Hard cap on recipients; 0 is unlimited. The killer is always kept, the rest are dropped by",
                "distance (nearest first). Guards against a 20-player team turning every kill into 20 payouts.")
                .defineInRange("maxRecipients", 0, 0, 64);
        INCLUDE_ALLIES = b.comment(
                "Also pay online members of teams allied to the killer's party (FTB rank ALLY or better).",
                "Off means party members only, which is what FTB's own getOnlineMembers() returns.")
                .define("includeAllies", false);

        SHARE_PLAYER_KILLS = b.comment(
                "Share the EP from killing a PLAYER. Off by default: PvP EP is a flat percentage of the",
                "victim's max EP with no diminishing returns, so paying it to a whole party turns one",
                "volunteer alt into a repeatable group payout.")
                .define("sharePlayerKills", false);

        PER_RECIPIENT_DECAY = b.comment(
                "Work out each recipient's diminishing-returns factor from their own EP instead of copying the",
                "killer's. This is what makes SHARE_FULL mean 'what this kill is worth to YOU': a newcomer",
                "standing next to a veteran is paid what the mob is worth to a newcomer, not what is left of",
                "it after the veteran's 90% reduction floor. Turning it off pays everyone the killer's number.")
                .define("perRecipientDecay", true);
        KILLER_ONLY_SOUL_POINTS = b.comment(
                "Only the killer collects Demon Lord Seed soul points from the kill. Soul points are NOT",
                "derived from the EP amount, so without this every recipient would collect the full amount and",
                "a party of three would reach Harvest Festival three times as fast off the same mobs.")
                .define("killerOnlySoulPoints", true);
        REQUIRE_RECENT_DAMAGE = b.comment(
                "Anti-leech: a party member other than the killer is only paid if they (or a subordinate of",
                "theirs) damaged the victim within recentDamageSeconds. Off by default, as a plain radius rule",
                "was what was asked for; turn it on if AFK alts inside the radius become a problem.")
                .define("requireRecentDamage", false);
        // Bounds of 0.5 to 300 seconds become 10 to 6000 ticks through recentDamageTicks().
        RECENT_DAMAGE_SECONDS = b.comment(
                "Window for requireRecentDamage, in seconds.")
                .defineInRange("recentDamageSeconds", 10.0, 0.5, 300.0);

        ACTIONBAR_FEEDBACK = b.comment(
                "Send each recipient a short actionbar notice telling them what they got.")
                .define("actionbarFeedback", true);
        // The bound of at least 1 keeps the cooldown from being zero ticks.
        FEEDBACK_COOLDOWN_TICKS = b.comment(
                "Minimum ticks between actionbar notices for one player. Gains inside the cooldown are added up",
                "and shown in the next notice, so an AoE that kills 30 mobs produces one line, not 30.")
                .defineInRange("feedbackCooldownTicks", 20, 1, 200);

        HUD_SHOWS_SHARE = b.comment(
                "SPLIT mode only: make the analysis HUD's 'EP OnKill' line preview the divided share rather",
                "than the solo value. In SHARE_FULL the killer's number is the solo value already, so the line",
                "is correct either way and this key does nothing.")
                .define("hudShowsShare", true);

        b.pop();
        // Building only after pop() means SPEC covers every key defined above; a value defined
        // after this line would not belong to it.
        SPEC = b.build();
    }

    /**
     * The private constructor stops instances; all state is static and shared.
     */
    private PartyConfig() { }

    /**
     * Switches whose default is off use SPEC.isLoaded() && value, so they read false until the
     * spec loads.
     */
    public static boolean enabled() { return SPEC.isLoaded() && ENABLED.get(); }
    /**
     * Every fallback here must be kept in step with its define call by hand, because nothing links
     * the two.
     */
    public static Mode mode() { return SPEC.isLoaded() ? MODE.get() : Mode.SHARE_FULL; }
    public static double radius() { return SPEC.isLoaded() ? RADIUS.get() : 48.0; }
    public static int minRecipients() { return SPEC.isLoaded() ? MIN_RECIPIENTS.get() : 2; }
    public static int maxRecipients() { return SPEC.isLoaded() ? MAX_RECIPIENTS.get() : 0; }
    public static boolean includeAllies() { return SPEC.isLoaded() && INCLUDE_ALLIES.get(); }
    public static boolean sharePlayerKills() { return SPEC.isLoaded() && SHARE_PLAYER_KILLS.get(); }
    /**
     * Switches whose default is on use !SPEC.isLoaded() || value, so they read true until the spec
     * loads.
     */
    public static boolean perRecipientDecay() { return !SPEC.isLoaded() || PER_RECIPIENT_DECAY.get(); }
    public static boolean killerOnlySoulPoints() { return !SPEC.isLoaded() || KILLER_ONLY_SOUL_POINTS.get(); }
    public static boolean requireRecentDamage() { return SPEC.isLoaded() && REQUIRE_RECENT_DAMAGE.get(); }
    /**
     * Converts seconds to game ticks at 20 per second, rounding to the nearest tick. For example,
     * the default 10.0 gives 200, and 2.53 gives 50.6, which rounds to 51. Math.round returns a
     * long, but the largest allowed value is 300 × 20 = 6000, so the cast to int cannot overflow.
     */
    public static int recentDamageTicks() {
        double seconds = SPEC.isLoaded() ? RECENT_DAMAGE_SECONDS.get() : 10.0;
        return (int) Math.round(seconds * 20.0);
    }
    public static boolean actionbarFeedback() { return !SPEC.isLoaded() || ACTIONBAR_FEEDBACK.get(); }
    /**
     * With no spec loaded this returns 20 ticks, the same as the key's default.
     */
    public static int feedbackCooldownTicks() { return SPEC.isLoaded() ? FEEDBACK_COOLDOWN_TICKS.get() : 20; }
    /**
     * This follows the default-on pattern, so the SPLIT-mode HUD preview shows the divided share
     * until the spec loads.
     */
    public static boolean hudShowsShare() { return !SPEC.isLoaded() || HUD_SHOWS_SHARE.get(); }
}
