// Stand-in for Great Sage's game rule: whether announcements about an entity are public. Off, as
// in a new world.
package dev.dedek.greatsage;

import net.minecraft.world.entity.LivingEntity;

public final class GreatSageGameRules {
    public static boolean publicAnnouncements;

    private GreatSageGameRules() {
    }

    public static boolean allowed(LivingEntity entity) {
        return publicAnnouncements;
    }
}
