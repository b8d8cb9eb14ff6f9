/*
 * Turns "compact." keys into numbers, mostly from ConfigValues.cfg and ncfg lookups. calc matches
 * fixed keys for a few skills first. Unmatched keys are then tested against prefixes, some of
 * which hand off to sibling calculator classes, and any key left over goes to
 * AdditionalCompactNumbers. Any missing config value, and any viewer-dependent value without a
 * viewer, gives null instead of a number. The private helpers share a small "a~b" grammar in which
 * each side is a config key, optionally prefixed "cfg:" or "ncfg:".
 */
package com.chad.tensurarebalanced.client.skillnumbers;

import com.chad.tensurarebalanced.skillnumbers.ConfigValues;
import com.chad.tensurarebalanced.skillnumbers.NumbersContext;
import com.chad.tensurarebalanced.skillnumbers.ServerRules;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Compact-token dispatcher for every {@code compact.}-prefixed token.
 */
public final class CompactNumbers {
    /**
     * Both prefixes are joined to field names to build full cfg keys.
     */
    private static final String VESTIGES = "starlight_aspect.VestigesOfEidolons.";
    private static final String PHASER = "mysticism_unique.Phaser.";

    private CompactNumbers() {}

    /**
     * The body is "kind:configKey", where kind is damage, cooldown or mastered; a body with no
     * colon gives null.
     */
    private static Double sniper(String body) {
        int sep = body.indexOf(':');
        if (sep < 0) {
            return null;
        }
        String kind = body.substring(0, sep);
        Double base = ConfigValues.cfg(body.substring(sep + 1));
        Double enabled = ConfigValues.ncfg("gates.sniperEnabled");
        if (base == null || enabled == null) {
            return null;
        }
        // Only an exact 0.0 counts as disabled. In that case mastered gives 0, and every other
        // kind, even an unknown one, returns the base unchanged.
        if (enabled == 0.0) {
            return "mastered".equals(kind) ? 0.0 : base;
        }
        if ("damage".equals(kind)) {
            Double multiplier = ConfigValues.ncfg("gates.sniperDamageMultiplier");
            return multiplier == null ? null : base * multiplier;
        }
        // An unknown kind still reaches these lookups, and returns null only after they succeed.
        Double cooldownMultiplier = ConfigValues.ncfg("gates.sniperShotCooldownMultiplier");
        Double fraction = ConfigValues.ncfg("gates.sniperCooldownFraction");
        if (cooldownMultiplier == null || fraction == null) {
            return null;
        }
        double cooldown = base;
        if ("mastered".equals(kind)) {
            // Mastered first scales by the fraction and rounds, then gets the same ceiling
            // multiplier as cooldown. For example, base 40, fraction 0.5 and multiplier 1.5 give
            // round(20) = 20, then ceil(30) = 30, while cooldown gives ceil(60) = 60.
            cooldown = Math.round(base * fraction);
        } else if (!"cooldown".equals(kind)) {
            return null;
        }
        return Math.ceil(cooldown * cooldownMultiplier);
    }

    public static Double calc(NumbersContext c, String key) {
        return switch (key) {
            case "compact.vestiges.solar_normal" -> solar("solarEchoDamageUnmastered");
            case "compact.vestiges.solar_mastered" -> solar("solarEchoDamageMastered");
            case "compact.vestiges.solar_current" -> solar(
                    c.mastered() ? "solarEchoDamageMastered" : "solarEchoDamageUnmastered");
            case "compact.vestiges.solar_delta" -> {
                Double a = solar("solarEchoDamageUnmastered");
                Double b = solar("solarEchoDamageMastered");
                // A delta is mastered minus unmastered, so it is positive when mastery raises the
                // value.
                yield a == null || b == null ? null : b - a;
            }
            case "compact.vestiges.first_current" -> ConfigValues.cfg(
                    VESTIGES + (c.mastered() ? "judgementFirstDamageMastered" : "judgementFirstDamageUnmastered"));
            case "compact.vestiges.second_current" -> ConfigValues.cfg(
                    VESTIGES + (c.mastered() ? "judgementSecondDamageMastered" : "judgementSecondDamageUnmastered"));
            case "compact.vestiges.first_delta" -> delta(
                    VESTIGES + "judgementFirstDamageUnmastered", VESTIGES + "judgementFirstDamageMastered");
            case "compact.vestiges.second_delta" -> delta(
                    VESTIGES + "judgementSecondDamageUnmastered", VESTIGES + "judgementSecondDamageMastered");
            case "compact.vestiges.death_cooldown_delta" -> delta(
                    VESTIGES + "deathBypassCooldownUnmastered", VESTIGES + "deathBypassCooldownMastered");
            case "compact.vestiges.death_cooldown_reduction" -> {
                Double delta = delta(
                        VESTIGES + "deathBypassCooldownUnmastered", VESTIGES + "deathBypassCooldownMastered");
                // The result is negated so that a cooldown which shrinks with mastery reads as a
                // positive reduction: unmastered 600 and mastered 400 give a delta of -200 and a
                // result of 200.
                yield delta == null ? null : -delta;
            }
            case "compact.vestiges.death_cooldown_current" -> ConfigValues.cfg(
                    VESTIGES + (c.mastered() ? "deathBypassCooldownMastered" : "deathBypassCooldownUnmastered"));
            case "compact.vestiges.death_health" -> {
                Double fraction = ConfigValues.cfg(VESTIGES + "deathBypassHealthReturn");
                // maxHealth is read only after the viewer null check, through returnedHealth.
                yield fraction == null || c.viewer() == null
                        ? null
                        : returnedHealth(c.maxHealth(), fraction);
            }
            case "compact.phaser.weapon_normal" -> times(PHASER + "itemEjectDamage", 3.0);
            case "compact.phaser.weapon_mastered" -> times(PHASER + "itemEjectDamageMastered", 3.0);
            case "compact.phaser.weapon_current" -> times(
                    PHASER + (c.mastered() ? "itemEjectDamageMastered" : "itemEjectDamage"), 3.0);
            case "compact.phaser.weapon_delta" -> {
                Double delta = delta(PHASER + "itemEjectDamage", PHASER + "itemEjectDamageMastered");
                // Scaling the delta by 3 equals the difference of the two weapon values, because
                // multiplication distributes.
                yield delta == null ? null : delta * 3.0;
            }
            case "compact.phaser.warp_normal" -> warp(c, false);
            case "compact.phaser.warp_mastered" -> warp(c, true);
            case "compact.phaser.warp_current" -> warp(c, c.mastered());
            // A reduction is normal minus mastered, the opposite sign of warp_delta below.
            case "compact.phaser.warp_reduction" -> {
                Double normal = warp(c, false);
                Double mastered = warp(c, true);
                yield normal == null || mastered == null ? null : normal - mastered;
            }
            case "compact.phaser.warp_delta" -> {
                Double normal = warp(c, false);
                Double mastered = warp(c, true);
                yield normal == null || mastered == null ? null : mastered - normal;
            }
            case "compact.jinchuriki.max_damage_normal" -> jinchurikiDamage(false);
            case "compact.jinchuriki.max_damage_mastered" -> jinchurikiDamage(true);
            case "compact.jinchuriki.max_damage_delta" -> {
                Double normal = jinchurikiDamage(false);
                Double mastered = jinchurikiDamage(true);
                yield normal == null || mastered == null ? null : mastered - normal;
            }
            case "compact.jinchuriki.charge_seconds_normal" -> jinchurikiChargeSeconds(false);
            case "compact.jinchuriki.charge_seconds_mastered" -> jinchurikiChargeSeconds(true);
            case "compact.jinchuriki.charge_seconds_reduction" -> {
                Double normal = jinchurikiChargeSeconds(false);
                Double mastered = jinchurikiChargeSeconds(true);
                yield normal == null || mastered == null ? null : normal - mastered;
            }
            case "compact.jinchuriki.uncontrolled_uses" -> {
                Double controlled = ConfigValues.cfg("mysticism_unique.Jinchuriki.controlledState");
                // The result is the configured controlledState plus one.
                yield controlled == null ? null : controlled + 1.0;
            }
            case "compact.cthulhu.snow_barrier" -> c.viewer() == null ? null : c.maxHealth() * 5.0;
            case "compact.hastur.collision" -> {
                Double scale = ConfigValues.cfg("nightmare_ult.Hastur.blackWindCollisionDamageScale");
                yield scale == null || c.viewer() == null ? null
                        : (c.attribute(Attributes.ATTACK_DAMAGE) + c.attribute(Attributes.MOVEMENT_SPEED) / 0.1 * 4.25) * scale;
            }
            default -> {
                // No tested prefix begins another one (for example "compact.hp:" and
                // "compact.hpdelta:" differ at the colon), so at most one branch matches. Any key
                // that matches none of them falls through to AdditionalCompactNumbers.
                if (key.startsWith("compact.sniper.")) {
                    yield sniper(key.substring("compact.sniper.".length()));
                }
                if (key.startsWith("compact.sins.")) {
                    yield TensuraSinNumbers.calc(c, key);
                }
                if ("compact.antiskill.touch_cooldown".equals(key)) {
                    // The ncfg result passes through as is, including null.
                    yield ConfigValues.ncfg("antiskill.touchCooldownSeconds");
                }
                if (key.startsWith("compact.dreamer.")
                        || key.startsWith("compact.spiritualist.")
                        || key.startsWith("compact.constant.")
                        || key.startsWith("compact.provider.")) {
                    yield MysticComplexNumbers.calc(c, key);
                }
                if (key.startsWith("compact.multidimensional.")) {
                    yield MultidimensionalCompactNumbers.calc(c, key);
                }
                if (key.startsWith("compact.spiritual:")) {
                    Double scale = configured(key.substring("compact.spiritual:".length()));
                    // A null viewer short-circuits before getExistenceFrom is called.
                    IExistence ep = c.viewer() == null ? null : TensuraStorages.getExistenceFrom(c.viewer());
                    yield scale == null || ep == null ? null : ep.getSpiritualHealth() * scale;
                }
                if (key.startsWith("compact.spiritualdelta:")) {
                    Double delta = difference(key.substring("compact.spiritualdelta:".length()), false);
                    IExistence ep = c.viewer() == null ? null : TensuraStorages.getExistenceFrom(c.viewer());
                    // The b-minus-a difference of the two configured values is multiplied by the
                    // viewer's spiritual health.
                    yield delta == null || ep == null ? null : ep.getSpiritualHealth() * delta;
                }
                if (key.startsWith("compact.ascension.")) {
                    yield AscensionCompactNumbers.calc(c, key);
                }
                if (key.startsWith("compact.delta:")) {
                    yield difference(key.substring("compact.delta:".length()), false);
                }
                if (key.startsWith("compact.reduction:")) {
                    yield difference(key.substring("compact.reduction:".length()), true);
                }
                if (key.startsWith("compact.product:")) {
                    yield scaled(key.substring("compact.product:".length()), false, false);
                }
                if (key.startsWith("compact.scaledelta:")) {
                    yield scaled(key.substring("compact.scaledelta:".length()), true, false);
                }
                if (key.startsWith("compact.cooldown:")) {
                    yield scaled(key.substring("compact.cooldown:".length()), false, true);
                }
                if (key.startsWith("compact.cooldownreduction:")) {
                    yield scaled(key.substring("compact.cooldownreduction:".length()), true, true);
                }
                if (key.startsWith("compact.hp:")) {
                    Double fraction = configured(key.substring("compact.hp:".length()));
                    yield fraction == null || c.viewer() == null ? null : c.maxHealth() * fraction;
                }
                if (key.startsWith("compact.hpdelta:")) {
                    Double delta = scaled(key.substring("compact.hpdelta:".length()), true, false);
                    // scaled with difference set gives base × multiplier − base. For example, base
                    // 0.2 and multiplier 1.5 give 0.1, and with max health 40 the result is 4.
                    yield delta == null || c.viewer() == null ? null : c.maxHealth() * delta;
                }
                if (key.startsWith("compact.hpmastered:")) {
                    Double mastered = scaled(key.substring("compact.hpmastered:".length()), false, false);
                    yield mastered == null || c.viewer() == null ? null : c.maxHealth() * mastered;
                }
                yield AdditionalCompactNumbers.calc(c, key);
            }
        };
    }

    /** Difference of the two configured values in `a~b`: `b-a`, or `a-b` when {@code reduction} is set. */
    private static Double difference(String body, boolean reduction) {
        int split = body.indexOf('~');
        // Exactly one '~' is allowed, with text on both sides, so "~b", "a~" and "a~b~c" all give
        // null.
        if (split <= 0 || split == body.length() - 1 || body.indexOf('~', split + 1) >= 0) {
            return null;
        }
        Double left = configured(body.substring(0, split));
        Double right = configured(body.substring(split + 1));
        if (left == null || right == null) {
            return null;
        }
        return reduction ? left - right : right - left;
    }

    /**
     * An "ncfg:" token reads ncfg. A "cfg:" token has its prefix stripped, and a bare token is
     * used as is, both going to cfg.
     */
    private static Double configured(String token) {
        if (token.startsWith("ncfg:")) {
            return ConfigValues.ncfg(token.substring("ncfg:".length()));
        }
        return ConfigValues.cfg(token.startsWith("cfg:") ? token.substring("cfg:".length()) : token);
    }

    /** Shared numeric-pair grammar: `a~b` multiplies; with {@code difference} set, the result is the
     * product's offset from the base (base minus product for rounded cooldowns). */
    private static Double scaled(String body, boolean difference, boolean roundedFloor) {
        int split = body.indexOf('~');
        if (split <= 0 || split == body.length() - 1 || body.indexOf('~', split + 1) >= 0) {
            return null;
        }
        Double base = configured(body.substring(0, split));
        Double multiplier = configured(body.substring(split + 1));
        if (base == null || multiplier == null) {
            return null;
        }
        // With roundedFloor set, the product is rounded and clamped to at least 1. For example,
        // base 100 and multiplier 0.25 give 25, while base 2 and multiplier 0.1 round to 0 and
        // become 1.
        double product = roundedFloor
                ? Math.max(1L, Math.round(base * multiplier)) : base * multiplier;
        // The rounded form returns base minus product, so a shortened cooldown reads as positive
        // (100 and 25 give 75). The plain form returns product minus base, so an increase reads as
        // positive.
        return difference ? (roundedFloor ? base - product : product - base) : product;
    }

    public static boolean solarSplitKnownEnabled() {
        return switch (SkillNumbersClient.source()) {
            // For a server source the flag counts only when it was sent as true; a null sentFlag
            // is treated as off.
            case SERVER -> Boolean.TRUE.equals(ServerRules.sentFlag("bugfixes.solarEchoSplit"));
            case SINGLEPLAYER -> ServerRules.flag("bugfixes.solarEchoSplit");
            case LOCAL -> false;
        };
    }

    private static Double solar(String name) {
        // Each solar value is half the configured echo damage. It is null unless the split flag is
        // known to be on.
        return solarSplitKnownEnabled() ? times(VESTIGES + name, 0.5) : null;
    }

    private static Double times(String key, double multiplier) {
        Double value = ConfigValues.cfg(key);
        return value == null ? null : value * multiplier;
    }

    private static Double delta(String left, String right) {
        Double a = ConfigValues.cfg(left);
        Double b = ConfigValues.cfg(right);
        return a == null || b == null ? null : b - a;
    }

    private static Double warp(NumbersContext c, boolean mastered) {
        Double base = ConfigValues.cfg(PHASER + "kamuiWarpTicks");
        if (base == null) {
            return null;
        }
        // Without a viewer the scale defaults to 1.0. intValue below truncates a fractional tick
        // count before warpTicks is called.
        double scale = c.viewer() == null ? 1.0 : c.attribute(Attributes.SCALE);
        return (double) warpTicks(base.intValue(), scale, mastered);
    }

    private static Double jinchurikiDamage(boolean mastered) {
        Double multiplier = ConfigValues.cfg("mysticism_unique.Jinchuriki."
                + (mastered ? "maxMultiplierMastered" : "maxMultiplier"));
        Double base = ConfigValues.cfg("mysticism_unique.Jinchuriki.baseDamage");
        return multiplier == null || base == null
                ? null
                : base * ((int) (multiplier * 10.0) / 10.0);
    }

    private static Double jinchurikiChargeSeconds(boolean mastered) {
        Double multiplier = ConfigValues.cfg("mysticism_unique.Jinchuriki."
                + (mastered ? "maxMultiplierMastered" : "maxMultiplier"));
        Double holdTime = ConfigValues.cfg("mysticism_unique.Jinchuriki."
                + (mastered ? "holdTimeMastered" : "holdTime"));
        if (multiplier == null || holdTime == null) {
            return null;
        }
        // Hold times under 20 still give one step: 5 / 10 is 0, which is clamped to 1.
        int steps = Math.max(1, holdTime.intValue() / 10);
        // The int product is computed first and then divided by 20.0. For example, holdTime 40
        // gives 4 steps, and multiplier 2.37 gives 23, so the result is 92 / 20 = 4.6.
        return steps * (int) (multiplier * 10.0) / 20.0;
    }

    public static double returnedHealth(double maxHealth, double fraction) {
        // The result is max health times the fraction plus one, clamped to between 0 and max
        // health. For example, max 20 with fraction 0.5 gives 11, and fraction 1 gives 21, clamped
        // to 20.
        return Math.max(0.0, Math.min(maxHealth, maxHealth * fraction + 1.0));
    }

    /** Warp duration in ticks scaled by the viewer's size; mastery halves the base with integer
     * division before scaling. */
    public static int warpTicks(int ticks, double scale, boolean mastered) {
        // With 25 ticks, mastery gives 12 (integer division drops the half), and scale 1.5 then
        // gives ceil(18.0) = 18.
        return (int) Math.ceil((mastered ? ticks / 2 : ticks) * scale);
    }
}
