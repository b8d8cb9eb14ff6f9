// Stand-in for Minecraft's combat rules: damage left after enchantment protection.
package net.minecraft.world.damagesource;

public final class CombatRules {
    private CombatRules() {
    }

    /** Each protection point takes 4 % off, up to 20 points (80 %). */
    public static float getDamageAfterMagicAbsorb(float damage, float protection) {
        return damage * (1.0F - Math.clamp(protection, 0.0F, 20.0F) / 25.0F);
    }
}
