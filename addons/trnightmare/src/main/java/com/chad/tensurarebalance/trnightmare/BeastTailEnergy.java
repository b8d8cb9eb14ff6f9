/*
 * Splits a fixed share of an entity's aura and magicule pools off to a beast-tail clone and later
 * returns it. read snapshots base max attributes and current stored values, and split writes the
 * reduced values to the owner and the share to the tail. The share is also stored as a compound
 * under SHARE in the tail's persistent data. reunite consumes that record, moveTo carries it to a
 * replacement tail, and reservedEP sums it. Every energy change goes through write.
 */
package com.chad.tensurarebalance.trnightmare;

import com.github.hvnbael.trnightmare.registry.IntrinsicSkills;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.entity.human.CloneEntity;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.LivingEntity;

public record BeastTailEnergy(
        double maxAura,
        double maxMagicules,
        double aura,
        double magicules) {

    private static final double FRACTION = 0.09D;
    private static final String SHARE = "tensura_beast_tail_share";

    public static BeastTailEnergy read(LivingEntity entity) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        return new BeastTailEnergy(
                entity.getAttributeBaseValue(TensuraAttributes.MAX_AURA),
                entity.getAttributeBaseValue(TensuraAttributes.MAX_MAGICULE),
                existence.getAura(),
                existence.getMagicule()
        );
    }

    // Moves a fixed fraction of the owner's energy to the tail and records it so it can be returned later.
    public void split(LivingEntity owner, CloneEntity tail) {
        double maxAuraShare = maxAura * FRACTION;
        double maxMagiculeShare = maxMagicules * FRACTION;
        // Current shares are clamped to the max shares. For max aura 1000 and aura 500, the tail
        // gets max 90 and aura 45, and the owner keeps 910 and 455. A negative current value gives
        // a share of 0.
        double auraShare = Math.clamp(aura * FRACTION, 0D, maxAuraShare);
        double magiculeShare = Math.clamp(magicules * FRACTION, 0D, maxMagiculeShare);

        CompoundTag share = new CompoundTag();
        share.putDouble("maxAura", maxAuraShare);
        share.putDouble("maxMagicules", maxMagiculeShare);
        share.putDouble("aura", auraShare);
        share.putDouble("magicules", magiculeShare);
        // The record is stored so that reunite and reservedEP later know the amounts that were
        // split off.
        tail.getPersistentData().put(SHARE, share);

        write(tail, maxAuraShare, maxMagiculeShare, auraShare, magiculeShare);
        write(owner,
                maxAura - maxAuraShare,
                maxMagicules - maxMagiculeShare,
                aura - auraShare,
                magicules - magiculeShare);
    }

    /**
     * A clone without the record gives 0, because a missing compound reads as empty and its
     * missing doubles read as 0.
     */
    public static double reservedEP(CloneEntity tail) {
        CompoundTag share = tail.getPersistentData().getCompound(SHARE);
        return share.getDouble("maxAura") + share.getDouble("maxMagicules");
    }

    // Returns the recorded share to the owner, capped by what the tail still holds, and discards the tail.
    public static void reunite(LivingEntity owner, CloneEntity tail) {
        CompoundTag tailData = tail.getPersistentData();
        // A tail without the record returns no energy, but it is still discarded below.
        if (tailData.contains(SHARE, Tag.TAG_COMPOUND)) {
            CompoundTag reserved = tailData.getCompound(SHARE);
            // The record is removed before the owner is written, so a second reunite on the same
            // tail finds nothing to return.
            tailData.remove(SHARE);

            BeastTailEnergy ownerEnergy = read(owner);
            BeastTailEnergy tailEnergy = read(tail);
            // Max values come back in full, but current values come back only up to what the tail
            // still holds. With 45 aura reserved, a tail at 20 returns 20 and a tail at 60 returns
            // 45.
            write(owner,
                    ownerEnergy.maxAura + reserved.getDouble("maxAura"),
                    ownerEnergy.maxMagicules + reserved.getDouble("maxMagicules"),
                    ownerEnergy.aura + Math.clamp(tailEnergy.aura, 0D, reserved.getDouble("aura")),
                    ownerEnergy.magicules + Math.clamp(tailEnergy.magicules, 0D, reserved.getDouble("magicules"))
            );
        }

        SkillAPI.getSkillsFrom(owner)
                .getSkill(IntrinsicSkills.BEAST_UNIFICATION.get())
                .ifPresent(instance -> {
                    CompoundTag data = instance.getTag();
                    // The Original reference is cleared only when it names this tail, and
                    // markDirty flags the changed skill tag.
                    if (data != null && data.hasUUID("Original") && tail.getUUID().equals(data.getUUID("Original"))) {
                        data.remove("Original");
                        instance.markDirty();
                    }
                });

        tail.discard();
    }

    public void moveTo(CloneEntity oldSource, CloneEntity newSource) {
        CompoundTag oldData = oldSource.getPersistentData();
        if (oldData.contains(SHARE, Tag.TAG_COMPOUND)) {
            newSource.getPersistentData().put(SHARE, oldData.getCompound(SHARE).copy());
            oldData.remove(SHARE);
        }
        // The new source receives this record's values, which the caller reads from the old
        // source, so the replacement continues with the tail's current energy.
        write(newSource, maxAura, maxMagicules, aura, magicules);
    }

    private static void write(LivingEntity entity,
                              double entityMaxAura,
                              double entityMaxMagicules,
                              double entityAura,
                              double entityMagicules) {
        EnergyHelper.setMaxAura(entity, entityMaxAura);
        EnergyHelper.setMaxMagicule(entity, entityMaxMagicules);

        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        // Max values are set first because current values are clamped against the max read back
        // here, which keeps each stored value within 0 to max.
        existence.setAura(Math.max(0D, Math.min(entityAura, EnergyHelper.getMaxAura(entity))));
        existence.setMagicule(Math.max(0D, Math.min(entityMagicules, EnergyHelper.getMaxMagicule(entity))));
        existence.markDirty();
    }
}
