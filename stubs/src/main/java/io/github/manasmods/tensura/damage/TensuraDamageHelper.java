// Stand-in for Tensura's damage helper: spiritual damage goes straight to spiritual health.
package io.github.manasmods.tensura.damage;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class TensuraDamageHelper {
    private TensuraDamageHelper() {
    }

    public static boolean directSpiritualHurt(LivingEntity target, Entity attacker, float amount) {
        IExistence existence = TensuraStorages.getExistenceFrom(target);
        existence.setSpiritualHealth(Math.max(0.0, existence.getSpiritualHealth() - amount));
        return true;
    }
}
