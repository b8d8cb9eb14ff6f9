// Stand-in for Tensura's energy helper: EP is maximum magicules plus maximum aura.
package io.github.manasmods.tensura.util;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;

public final class EnergyHelper {
    private EnergyHelper() {
    }

    public static double getMaxMagicule(LivingEntity entity) {
        return entity.getAttributeValue(TensuraAttributes.MAX_MAGICULE);
    }

    public static double getMaxAura(LivingEntity entity) {
        return entity.getAttributeValue(TensuraAttributes.MAX_AURA);
    }

    public static double getMaxEP(LivingEntity entity) {
        return getMaxMagicule(entity) + getMaxAura(entity);
    }

    public static double getBaseMaxEP(LivingEntity entity) {
        return entity.getAttribute(TensuraAttributes.MAX_MAGICULE).getBaseValue() + entity.getAttribute(TensuraAttributes.MAX_AURA).getBaseValue();
    }

    /** True when the entity lacks the magicules or the aura a use costs; otherwise both are spent. */
    public static boolean isOutOfEnergy(LivingEntity entity, double magicule, double aura) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence.getMagicule() < magicule || existence.getAura() < aura) return true;
        existence.setMagicule(existence.getMagicule() - magicule);
        existence.setAura(existence.getAura() - aura);
        return false;
    }

    /** Spends the aura when the entity holds that much and returns 0; otherwise spends nothing and returns what it lacks. */
    public static double isOutOfAuraConsuming(LivingEntity entity, double aura) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence.getAura() < aura) return aura - existence.getAura();
        existence.setAura(existence.getAura() - aura);
        return 0.0;
    }

    /** Pays the ability's magicule cost; true, paying nothing, when the pool cannot cover it. */
    public static boolean isOutOfEnergy(LivingEntity entity, ManasSkillInstance instance, int mode) {
        if (entity.hasInfiniteMaterials() || !(instance.getSkill() instanceof TensuraSkill skill)) return false;
        double cost = skill.getMagiculeCost(entity, instance, mode);
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence.getMagicule() < cost) return true;
        existence.setMagicule(existence.getMagicule() - cost);
        existence.markDirty();
        return false;
    }

    /** The EP a mob's death pays: a tenth for mobs from spawners and triggers, which can be farmed. */
    public static double getEPGain(Mob deceased, double baseEP) {
        MobSpawnType type = TensuraStorages.getExistenceFrom(deceased).getSpawnType();
        return type == MobSpawnType.SPAWNER || type == MobSpawnType.TRIGGERED ? baseEP * 0.1D : baseEP;
    }

    public static void setMaxMagicule(LivingEntity entity, double value) {
        entity.getAttribute(TensuraAttributes.MAX_MAGICULE).setBaseValue(value);
    }

    public static void setMaxAura(LivingEntity entity, double value) {
        entity.getAttribute(TensuraAttributes.MAX_AURA).setBaseValue(value);
    }

    /** Adds magicules to what the entity holds (CURRENT) or to its max magicules (MAX). */
    public static void gainMagicule(LivingEntity entity, double amount, GainType type) {
        if (type == GainType.MAX) {
            setMaxMagicule(entity, entity.getAttribute(TensuraAttributes.MAX_MAGICULE).getBaseValue() + amount);
            return;
        }
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        existence.setMagicule(existence.getMagicule() + amount);
    }

    public enum GainType {
        CURRENT,
        MAX
    }
}
