// Stand-in for Tensura's subordinate helper: the owner recorded in the entity's existence.
package io.github.manasmods.tensura.util;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public final class SubordinateHelper {
    private SubordinateHelper() {
    }

    /** The temporary owner while there is one, else the permanent owner. */
    public static UUID getSubordinateOwnerUUID(LivingEntity entity) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        return existence.getTemporaryOwner() != null ? existence.getTemporaryOwner() : existence.getPermanentOwner();
    }

    /** The owner, while it is in the entity's (server) level. */
    public static LivingEntity getSubordinateOwner(LivingEntity entity) {
        UUID owner = getSubordinateOwnerUUID(entity);
        return owner != null && entity.level() instanceof ServerLevel level && level.getEntity(owner) instanceof LivingEntity living ? living : null;
    }
}
