// Stand-in for Minecraft's command source: the server, the entity running it and its permission
// level; feedback goes to that entity (or is kept when the server runs it).
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final int permission;
    private final List<Component> feedback = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, Entity entity, int permission) {
        this.server = server;
        this.entity = entity;
        this.permission = permission;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Entity getEntity() {
        return entity;
    }

    public boolean hasPermission(int level) {
        return permission >= level;
    }

    public List<Component> feedback() {
        return List.copyOf(feedback);
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        send(message.get());
    }

    public void sendFailure(Component message) {
        send(message);
    }

    private void send(Component message) {
        feedback.add(message);
        if (entity instanceof ServerPlayer player) player.sendSystemMessage(message);
    }
}
