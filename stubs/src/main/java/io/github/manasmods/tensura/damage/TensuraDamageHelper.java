// Stand-in for Tensura's damage helper: what kind a hit is, and spiritual damage, which lowers the
// target's spiritual health instead of its health.
package io.github.manasmods.tensura.damage;

import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.data.TensuraEntityTags;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public final class TensuraDamageHelper {
    private TensuraDamageHelper() {
    }

    /** A hit landed by an entity: a body's blow, or whatever it threw or cast. */
    public static boolean isPhysicalAttack(DamageSource source) {
        return source.getDirectEntity() != null;
    }

    /** Tensura's magic: hits cast as a kind of magic, or of the magic damage type. */
    public static boolean isTensuraMagic(DamageSource source) {
        return source.tensura$getMagicType() != null || source.is(DamageTypes.MAGIC);
    }

    /** Entities of the no-spiritual-damage tag take no spiritual damage. */
    public static boolean hasSpiritualDamageImmunity(Level level, LivingEntity target, Entity attacker) {
        return target.getType().is(TensuraEntityTags.NO_SPIRITUAL_DAMAGE);
    }

    /** Spiritual damage, which a toggled Spiritual Attack Nullification blocks. */
    public static boolean directSpiritualHurt(LivingEntity target, Entity attacker, DamageSource source, float amount) {
        if (SkillUtils.isSkillToggled(target, ResistanceSkills.SPIRITUAL_ATTACK_NULLIFICATION.get())) return false;
        return directSpiritualHurt(target, attacker, source, amount, 0.0F);
    }

    /** Spiritual damage lessened by {@code reduction}, the share of it that is taken away. */
    public static boolean directSpiritualHurt(LivingEntity target, Entity attacker, DamageSource source, float amount, float reduction) {
        if (hasSpiritualDamageImmunity(target.level(), target, attacker)) return false;
        IExistence existence = TensuraStorages.getExistenceFrom(target);
        existence.setSpiritualHealth(Math.max(0.0D, existence.getSpiritualHealth() - amount * (1.0F - reduction)));
        return true;
    }

    public static boolean isFireDamage(DamageSource source) {
        return "fire".equals(source.tensura$getElement()) || source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.ON_FIRE)
                || source.is(DamageTypes.LAVA);
    }

    public static boolean isHeat(DamageSource source) {
        return isFireDamage(source);
    }

    public static boolean isLightningDamage(DamageSource source) {
        return "lightning".equals(source.tensura$getElement()) || source.is(DamageTypes.LIGHTNING_BOLT);
    }

    public static boolean isLightDamage(DamageSource source) {
        return "light".equals(source.tensura$getElement());
    }

    public static boolean isDarkDamage(DamageSource source) {
        return "darkness".equals(source.tensura$getElement());
    }

    public static boolean isHoly(DamageSource source) {
        return "holy".equals(source.tensura$getElement());
    }

    /** Spiritual damage from an attacker, straight to spiritual health. */
    public static boolean directSpiritualHurt(LivingEntity target, Entity attacker, float amount) {
        IExistence existence = TensuraStorages.getExistenceFrom(target);
        existence.setSpiritualHealth(Math.max(0.0, existence.getSpiritualHealth() - amount));
        return true;
    }
}
