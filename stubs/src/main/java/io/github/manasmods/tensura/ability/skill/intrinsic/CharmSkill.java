// Stand-in for Tensura's Charm: the mind-control checks other charm skills share.
package io.github.manasmods.tensura.ability.skill.intrinsic;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public final class CharmSkill {
    private CharmSkill() {
    }

    /** Only a living target can be mind-controlled. */
    public static boolean canMindControl(LivingEntity target, Level level) {
        return target.isAlive();
    }

    /** The charm of the user fails on a target that cannot be mind-controlled. */
    public static boolean isMindControlFailed(LivingEntity user, LivingEntity target, Level level, boolean distributesCharm) {
        return !canMindControl(target, level);
    }
}
