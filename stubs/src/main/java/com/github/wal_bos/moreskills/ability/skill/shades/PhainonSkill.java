// Stand-in for More Skills' Phainon: acquired only at 5e11 max magicules, for 5e12 magicules.
package com.github.wal_bos.moreskills.ability.skill.shades;

import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.LivingEntity;

public class PhainonSkill {
    public boolean checkAcquiringRequirement(LivingEntity entity) {
        return EnergyHelper.getMaxMagicule(entity) >= 5.0E11;
    }

    public double getDefaultAcquiringMagiculeCost() {
        return 5.0E12;
    }
}
