// Stand-in for Tensura's race helpers.
package io.github.manasmods.tensura.race;

import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.world.entity.LivingEntity;

public final class RaceUtils {
    private RaceUtils() {
    }

    /** A spiritual life form: one in spiritual form. */
    public static boolean isSpiritual(LivingEntity entity) {
        return TensuraStorages.getExistenceFrom(entity).isSpiritualForm();
    }
}
