// Stand-in for Minecraft's entity: its level, id, age and persistent data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public abstract class Entity {
    public int tickCount;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    private boolean removed;

    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Component getName() {
        return Component.literal(getClass().getSimpleName());
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public MinecraftServer getServer() {
        return level == null ? null : level.getServer();
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    public void tick() {
        tickCount++;
    }
}
