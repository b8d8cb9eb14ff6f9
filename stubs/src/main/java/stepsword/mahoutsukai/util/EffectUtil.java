// Stand-in for Mahou Tsukai's attack helpers: a magic hit and a plain hit, neither naming the
// attacker.
package stepsword.mahoutsukai.util;

import net.minecraft.world.entity.LivingEntity;

public final class EffectUtil {
    private EffectUtil() {
    }

    public static void magicAttack(LivingEntity target, float damage, LivingEntity attacker) {
        target.hurt(target.damageSources().magic(), damage);
    }

    public static void genericAttack(LivingEntity target, LivingEntity attacker, float damage) {
        target.hurt(target.damageSources().generic(), damage);
    }
}
