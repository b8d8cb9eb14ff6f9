package com.chad.tensurarebalanced.mahou;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;

/**
 * A Mahou Tsukai hit typed with an element. Mahou Tsukai deals plain magic that names no
 * attacker, so Tensura could neither credit the caster nor tell what kind of hit it was; the
 * mixins in {@code mixin.mahou} send its hits through this source instead, and Tensura's damage
 * checks and elemental boost read the element from it.
 */
public class MahouDamage extends DamageSource {
    /** The elements Mahou Tsukai's spells deal, each with the Tensura boost that scales it. */
    public enum Element {
        /** Plain magic: no element, so no boost. */
        MAGIC(null),
        FIRE(TensuraAttributes.FIRE_BOOST),
        // Tensura's lightning belongs to wind.
        LIGHTNING(TensuraAttributes.WIND_BOOST),
        LIGHT(TensuraAttributes.LIGHT_BOOST),
        DARKNESS(TensuraAttributes.DARKNESS_BOOST),
        // Holy power is light.
        HOLY(TensuraAttributes.LIGHT_BOOST);

        private final Holder<Attribute> boost;

        Element(Holder<Attribute> boost) {
            this.boost = boost;
        }
    }

    private final Element element;

    private MahouDamage(DamageSource base, Entity direct, Entity causing, Element element) {
        // The base keeps its damage type; only the entities and the element are new.
        super(base.typeHolder(), direct, causing);
        this.element = element;
    }

    /** Mahou Tsukai's magic attack, typed: a magic hit from {@code direct}, credited to the attacker. */
    public static void magicHit(LivingEntity target, float damage, LivingEntity attacker, Entity direct, Element element) {
        target.hurt(source(target.damageSources().magic(), direct, attacker, element), damage);
    }

    /** The base source's damage type with the given entities and element; either entity may be null. */
    public static DamageSource source(DamageSource base, Entity direct, Entity causing, Element element) {
        return new MahouDamage(base, direct, causing, element);
    }

    /** Whether the source is a Mahou Tsukai hit of this element. */
    public static boolean is(DamageSource source, Element element) {
        return source instanceof MahouDamage mahou && mahou.element == element;
    }

    /** The attribute that scales this hit, or null for plain magic. */
    public Holder<Attribute> boost() {
        return element.boost;
    }
}
