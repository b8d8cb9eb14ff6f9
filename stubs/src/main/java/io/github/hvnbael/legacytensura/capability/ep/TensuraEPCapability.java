// Stand-in for Legacy Tensura's EP capability: syncing sends an entity's energy to the clients.
package io.github.hvnbael.legacytensura.capability.ep;

import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.world.entity.LivingEntity;

public final class TensuraEPCapability {
    private TensuraEPCapability() {
    }

    public static void sync(LivingEntity entity) {
        TensuraStorages.getExistenceFrom(entity).markDirty();
    }
}
