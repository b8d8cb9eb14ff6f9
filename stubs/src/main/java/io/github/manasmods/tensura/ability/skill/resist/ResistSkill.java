// Stand-in for Tensura's resistance skill: a resistance or nullification of damage, which can
// evolve from its resistance form into its nullification form.
package io.github.manasmods.tensura.ability.skill.resist;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import io.github.manasmods.tensura.event.TensuraSkillEvents;
import io.github.manasmods.tensura.registry.skill.UniqueSkills;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ResistSkill extends Skill {
    public static final Config CONFIG = new Config();

    private final ResistType resistType;
    private final ManasSkill nullification;

    public ResistSkill(ResistType resistType, ManasSkill nullification) {
        super(SkillType.RESISTANCE);
        this.resistType = resistType;
        this.nullification = nullification;
    }

    public ResistType getResistType() {
        return resistType;
    }

    /** Which hits this skill resists: the stand-in's resist skills resist every hit. */
    public boolean isDamageResisted(LivingEntity entity, DamageSource source, ManasSkillInstance instance) {
        return true;
    }

    /** Whether Nullifications are switched off in the level: never, in the stand-in. */
    public static boolean isNullificationDisabled(Level level) {
        return false;
    }

    /** A hit gets past Nullifications from bypass level 2, by an Anti-Skill holder's touch, or by a mage's magic. */
    public boolean isNullificationBypass(DamageSource source) {
        return ((TensuraDamageSource) source).tensura$getResistanceBypassLevel() >= 2.0F || antiSkillTouch(source)
                || shouldBypass(source, this);
    }

    /** A hit gets past Resistances from bypass level 1, by an Anti-Skill holder's touch, or by a mage's magic. */
    public boolean isResistanceBypass(DamageSource source) {
        return ((TensuraDamageSource) source).tensura$getResistanceBypassLevel() >= 1.0F || antiSkillTouch(source)
                || shouldBypass(source, this);
    }

    /** Great Mage: the magic of a living caster gets past resist skills. */
    public static boolean shouldBypass(DamageSource source, ResistSkill skill) {
        return source.getEntity() instanceof LivingEntity && TensuraDamageHelper.isTensuraMagic(source);
    }

    private static boolean antiSkillTouch(DamageSource source) {
        return source.getEntity() instanceof LivingEntity attacker && UniqueSkills.ANTI_SKILL.get().isInSlot(attacker);
    }

    /** The stand-in has no HP threshold: every hit is mitigated by the multiplier alone. */
    protected double getHpMultiplierForResistance(boolean nullification) {
        return 0.0D;
    }

    protected double getResistanceDamageMultiplier(boolean nullification) {
        return nullification ? CONFIG.nullificationDamageMultiplier : CONFIG.resistanceDamageMultiplier;
    }

    protected ManasSkill getNullificationForm() {
        return nullification;
    }

    /** A hit on the holder, false cancels it: a toggled Nullification cancels every hit it resists and nothing bypasses. */
    public boolean onBeingDamaged(ManasSkillInstance instance, LivingEntity entity, DamageSource source, float amount) {
        if (!instance.isToggled() || !isDamageResisted(entity, source, instance)) return true;
        return resistType != ResistType.NULLIFICATION || isNullificationDisabled(entity.level()) || isNullificationBypass(source);
    }

    /**
     * The damage the holder takes: while the resistance is still being learned (negative mastery)
     * the damage counts towards learning it; each toggled resist skill scales it, unless the hit
     * bypasses resistances. True lets the damage through.
     */
    public boolean onTakenDamage(ManasSkillInstance instance, LivingEntity entity, DamageSource source, Changeable<Float> amount) {
        if (instance.getMastery() < 0) instance.setMastery(Math.min(0, instance.getMastery() + amount.get()));
        if (!instance.isToggled() || !isDamageResisted(entity, source, instance) || isResistanceBypass(source)) return true;
        amount.set(amount.get() * (float) getResistanceDamageMultiplier(resistType == ResistType.NULLIFICATION));
        return true;
    }

    /** Grants the nullification form of this resistance, if it has one the entity lacks. */
    public void evolveToNullification(ManasSkillInstance instance, LivingEntity entity) {
        if (nullification == null || SkillAPI.getSkillsFrom(entity).getSkill(nullification).isPresent()) return;
        SkillAPI.getSkillsFrom(entity).learnSkill(nullification.createDefaultInstance());
    }

    /**
     * A learning step of a resistance still being learned (negative mastery): mastery rises by
     * rarity times novelty, up to 0, where the skill is learned. False when nothing changed.
     */
    public boolean addLearnPoint(ManasSkillInstance instance, LivingEntity entity, int rarity, double novelty) {
        if (instance.getMastery() >= 0) return false;
        Changeable<Double> mastery = Changeable.of(instance.getMastery() + rarity * novelty);
        if (TensuraSkillEvents.SKILL_LEARNING.learn(instance, entity, rarity, novelty, mastery).isFalse()) return false;
        double before = instance.getMastery();
        instance.setMastery(Math.min(0.0D, mastery.get()));
        instance.markDirty();
        return instance.getMastery() != before;
    }

    /** Tensura's resistance config: the share of damage that goes through each form. */
    public static class Config {
        public double resistanceDamageMultiplier = 0.5D;
        public double nullificationDamageMultiplier = 0.25D;
    }

    public enum ResistType {
        RESISTANCE,
        NULLIFICATION
    }
}
