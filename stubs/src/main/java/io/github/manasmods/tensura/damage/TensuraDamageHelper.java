// Stand-in for Tensura's damage checks: what kind of hit a damage source is.
package io.github.manasmods.tensura.damage;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;

public final class TensuraDamageHelper {
    private TensuraDamageHelper() {
    }

    public static boolean isTensuraMagic(DamageSource source) {
        return source.tensura$getMagicType() != null;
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
}
