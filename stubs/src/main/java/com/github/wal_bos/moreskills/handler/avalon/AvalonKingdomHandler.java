// Stand-in for More Skills' Avalon Kingdom: sends an entity to the kingdom's position and back.
package com.github.wal_bos.moreskills.handler.avalon;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public final class AvalonKingdomHandler {
    private AvalonKingdomHandler() {
    }

    public static boolean teleport(LivingEntity entity, ServerLevel kingdom, double x, double y, double z) {
        entity.getPersistentData().putDouble("AvalonReturnX", entity.getX());
        entity.getPersistentData().putDouble("AvalonReturnY", entity.getY());
        entity.getPersistentData().putDouble("AvalonReturnZ", entity.getZ());
        return entity.teleportTo(kingdom, x, y, z, Set.of(), 0.0F, 0.0F);
    }

    public static boolean returnEntity(LivingEntity entity, ServerLevel home) {
        return entity.teleportTo(home, entity.getPersistentData().getDouble("AvalonReturnX"),
                entity.getPersistentData().getDouble("AvalonReturnY"), entity.getPersistentData().getDouble("AvalonReturnZ"), Set.of(), 0.0F, 0.0F);
    }
}
