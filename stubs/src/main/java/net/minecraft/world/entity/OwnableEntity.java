// Stand-in for Minecraft's ownable entity (tamed animals).
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    UUID getOwnerUUID();
}
