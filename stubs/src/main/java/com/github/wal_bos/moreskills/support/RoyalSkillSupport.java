// Stand-in for More Skills' royal skill support: who counts as an enemy, and damage that lands even
// when the hit itself is refused.
package com.github.wal_bos.moreskills.support;

import net.minecraft.world.entity.LivingEntity;

public final class RoyalSkillSupport {
    private RoyalSkillSupport() {
    }

    public static boolean validEnemy(LivingEntity self, LivingEntity target) {
        return target != self && target.isAlive();
    }

    public static void unavoidableDamage(LivingEntity self, LivingEntity target, float amount) {
        if (!target.hurt(self.damageSources().generic(), amount)) target.setHealth(target.getHealth() - amount);
    }
}
