/*
 * Decides which of an entity's SPACE_BOOST and SPACE_RESIST_DEGRADATION modifiers can be
 * attributed to a toggled spacetime skill rather than to some other learned skill. inspect reads
 * the skill's spacetimeInflictionBoost by reflection. It then walks the entity's other toggled or
 * slotted skills and flags any that could supply an equal or stronger boost, or a degradation.
 * Known classes are judged from reflective config reads; other classes are judged by scanning
 * their class-file bytes for the modifier constant names. A modifier is returned only when nothing
 * else could own it and its operation and amount match exactly; most reflective failures resolve
 * toward not claiming ownership.
 */
package com.chad.tensurarebalance.trnightmare.spacetime;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.attribute.TensuraGlobalAttributeIds;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** Detects the space attribute modifiers owned by an active spacetime skill. */
public final class SpacetimeLegacy {

    /** The two modifiers attributable to the inspected skill, or null where not owned. */
    public record Owned(AttributeModifier boost, AttributeModifier degradation) {
    }

    /**
     * Per-class caches, computed once for each class, of whether that class or any superclass
     * below Object may reference the named modifier constant.
     */
    private static final ClassValue<Boolean> UNKNOWN_BOOST = marker("SPACE_BOOST");
    private static final ClassValue<Boolean> UNKNOWN_DEGRADE = marker("SPACE_RESIST_DEGRADATION");

    private SpacetimeLegacy() {
    }

    private static ClassValue<Boolean> marker(String name) {
        return new ClassValue<>() {
            @Override
            protected Boolean computeValue(Class<?> type) {
                // Walks up the hierarchy, stopping before Object, and reads each class's own
                // bytecode resource.
                for (Class<?> current = type; current != null && current != Object.class;
                        current = current.getSuperclass()) {
                    try (InputStream stream = current.getResourceAsStream("/"
                            + current.getName().replace('.', '/') + ".class")) {
                        if (stream == null) {
                            // A class file that cannot be found cannot be ruled out, so it counts
                            // as a match.
                            return true;
                        }
                        // ISO-8859-1 maps each byte to exactly one char, so ASCII names stored in
                        // the constant pool appear verbatim in the decoded text.
                        if (new String(stream.readAllBytes(), StandardCharsets.ISO_8859_1)
                                .contains(name)) {
                            return true;
                        }
                    } catch (Exception conservative) {
                        // Any failure while reading likewise counts as a match.
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Looks for a static CONFIG field on the class or any superclass, and falls back to a static
     * cfg() method declared on the class itself only if no such field exists; failures propagate
     * as reflective exceptions.
     */
    private static Object config(Class<?> type) throws ReflectiveOperationException {
        Class<?> current = type;
        while (current != null) {
            try {
                var field = current.getDeclaredField("CONFIG");
                field.setAccessible(true);
                return field.get(null);
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }
        Method method = type.getDeclaredMethod("cfg");
        method.setAccessible(true);
        return method.invoke(null);
    }

    private static double number(Object config, String field) throws ReflectiveOperationException {
        // Reads a public field of the config's runtime class and widens it to double; a non-Number
        // value throws ClassCastException, which callers catch as a RuntimeException.
        return ((Number) config.getClass().getField(field).get(config)).doubleValue();
    }

    private static boolean inSlot(ManasSkillInstance source, LivingEntity entity) {
        try {
            // Calls the skill's public isInSlot(LivingEntity, ManasSkillInstance) reflectively; a
            // missing method or any result other than true counts as not slotted.
            return Boolean.TRUE.equals(source.getSkill().getClass()
                    .getMethod("isInSlot", LivingEntity.class, ManasSkillInstance.class)
                    .invoke(source.getSkill(), entity, source));
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    /** Positive infinity means a boost cannot be ruled out; 0 means provably not positive. */
    private static double boost(ManasSkillInstance source) {
        Class<?> type = source.getSkill().getClass();
        String name = type.getName();
        try {
            // Skills are matched by class-name suffix, and SpatialManipulationSkill takes its
            // value from the config of the skill registered as tensura:spatial_domination.
            if (name.endsWith(".SpatialManipulationSkill")) {
                Class<?> tensura = SkillAPI.getSkillRegistry()
                        .get(ResourceLocation.parse("tensura:spatial_domination")).getClass();
                return number(config(tensura), "manipulationBoost");
            }
            if (name.endsWith(".SpatialDominationSkill")) {
                return number(config(type), "dominationBoost");
            }
            if (name.endsWith(".SniperSkill") || name.endsWith(".TravelerSkill")) {
                return number(config(type), "manipulationBoost");
            }
            if (name.endsWith(".DragonFactorAbyssSkill")
                    || name.endsWith(".DragonFactorStormSkill")) {
                return number(config(type), "elementalMultiplier");
            }
            if (name.endsWith(".NyarlathotepSkill")) {
                return number(config(type), "damageMultiplier");
            }
            // These two classes are treated as supplying no space boost.
            if (name.equals("com.foxablazeultimate.ability.skill.uriel.UrielSkill")
                    || name.endsWith(".UrielLordOfOathSkill")) {
                return 0.0;
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return Double.POSITIVE_INFINITY;
        }
        // Any unlisted class falls back to the bytecode scan: a possible reference to SPACE_BOOST
        // yields infinity, otherwise 0.
        return UNKNOWN_BOOST.get(type) ? Double.POSITIVE_INFINITY : 0.0;
    }

    public static Owned inspect(ManasSkillInstance spacetime, LivingEntity entity) {
        // An untoggled spacetime skill owns neither modifier.
        if (!spacetime.isToggled()) {
            return new Owned(null, null);
        }
        double provided;
        try {
            provided = number(config(spacetime.getSkill().getClass()), "spacetimeInflictionBoost");
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return new Owned(null, null);
        }
        boolean strongerBoost = false;
        boolean degradation = false;
        for (ManasSkillInstance other : SkillAPI.getSkillsFrom(entity).getLearnedSkills()) {
            if (other.getSkillId().equals(SpacetimePolicy.ID)
                    || (!other.isToggled() && !inSlot(other, entity))) {
                continue;
            }
            String name = other.getSkill().getClass().getName();
            double otherBoost = boost(other);
            // A toggled skill competes with its real value, while an untoggled slotted skill
            // competes only when its boost is unknown; for example, provided 1.5 against a toggled
            // domination boost of 2.0 flags a stronger boost.
            if ((other.isToggled() || Double.isInfinite(otherBoost)) && otherBoost >= provided) {
                strongerBoost = true;
            }
            // A slotted storm-lord skill is compared through the dragon helper's
            // stormDamageMultiplier, and if that value cannot be read the boost is assumed to be
            // stronger.
            if (other.getSkillId().toString().equals("trnightmare:veldora_lord_of_storms")
                    && inSlot(other, entity)) {
                try {
                    Class<?> dragon = Class.forName(
                            "com.github.hvnbael.trnightmare.feature.dragon.TrueDragonHelper");
                    if (number(dragon.getMethod("cfg").invoke(null), "stormDamageMultiplier")
                            >= provided) {
                        strongerBoost = true;
                    }
                } catch (ReflectiveOperationException | RuntimeException missingHelper) {
                    strongerBoost = true;
                }
            }
            if (name.endsWith(".SpatialDominationSkill")) {
                try {
                    // Domination owns the degradation only when it is toggled and mastered and the
                    // entity's max EP reaches the resistDegradationAcquirement threshold.
                    if (other.isToggled() && other.isMastered(entity)
                            && EnergyHelper.getMaxEP(entity) >= number(config(
                                    other.getSkill().getClass()), "resistDegradationAcquirement")) {
                        degradation = true;
                    }
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    degradation = true;
                }
            } else if (UNKNOWN_DEGRADE.get(other.getSkill().getClass())) {
                degradation = true;
            }
        }

        AttributeInstance spaceAttribute = entity.getAttribute(TensuraAttributes.SPACE_BOOST);
        AttributeModifier boost = spaceAttribute == null ? null
                : spaceAttribute.getModifier(TensuraGlobalAttributeIds.ELEMENTAL_BOOST);
        // The boost is kept only as a total multiplier whose amount equals provided minus 1 within
        // 1e-9; for example, provided 1.5 requires an amount of 0.5.
        if (strongerBoost || boost == null || !Double.isFinite(provided)
                || boost.operation() != AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
                || Math.abs(boost.amount() - (provided - 1.0)) > 1.0e-9) {
            boost = null;
        }
        AttributeInstance degradeAttribute = entity.getAttribute(TensuraAttributes.SPACE_RESIST_DEGRADATION);
        AttributeModifier degrade = degradeAttribute == null ? null
                : degradeAttribute.getModifier(TensuraGlobalAttributeIds.DOMINATION_DEGRADATION);
        // Degradation is claimed only for a mastered spacetime skill holding an ADD_VALUE modifier
        // of exactly 1.0, with no other possible owner.
        if (degradation || !spacetime.isMastered(entity) || degrade == null
                || degrade.operation() != AttributeModifier.Operation.ADD_VALUE
                || degrade.amount() != 1.0) {
            degrade = null;
        }
        return new Owned(boost, degrade);
    }
}
