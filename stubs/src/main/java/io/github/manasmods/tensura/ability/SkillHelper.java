// Stand-in for Tensura's skill helper: knock-back pushes the target away from the attacker.
package io.github.manasmods.tensura.ability;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class SkillHelper {
    private SkillHelper() {
    }

    /** Moves the target {@code strength} blocks away from the attacker, horizontally. */
    public static void knockBack(LivingEntity attacker, LivingEntity target, float strength) {
        Vec3 away = target.position().subtract(attacker.position());
        double length = Math.hypot(away.x(), away.z());
        if (length == 0) return;
        target.setPos(target.getX() + away.x() / length * strength, target.getY(), target.getZ() + away.z() / length * strength);
    }
}
