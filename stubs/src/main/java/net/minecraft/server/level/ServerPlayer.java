// Stand-in for Minecraft's server player: messages go out through its connection.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final MinecraftServer server;
    private final net.minecraft.stats.ServerStatsCounter stats = new net.minecraft.stats.ServerStatsCounter();
    private Entity camera;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public boolean setGameMode(GameType mode) {
        if (gameMode == mode) return false;
        // Only swaps the field in this stub; Minecraft also updates the player's abilities and
        // tells the client.
        gameMode = mode;
        return true;
    }

    /**
     * Copies what survives into the new body: the persistent data always; back from the End
     * (keepEverything), the attribute modifiers and health too.
     */
    public void restoreFrom(ServerPlayer that, boolean keepEverything) {
        getPersistentData().merge(that.getPersistentData());
        // Inventory, experience and food are never carried over in this stub, unlike Minecraft's
        // restoreFrom.
        if (!keepEverything) return;
        for (ResourceLocation id : BuiltInRegistries.ATTRIBUTE.keySet()) {
            Holder<Attribute> attribute = BuiltInRegistries.ATTRIBUTE.getHolder(id).orElseThrow();
            AttributeInstance instance = getAttribute(attribute);
            instance.setBaseValue(that.getAttributeBaseValue(attribute));
            that.getAttribute(attribute).getModifiers().forEach(instance::addOrReplacePermanentModifier);
        }
        setHealth(that.getHealth());
    }

    public net.minecraft.stats.ServerStatsCounter getStats() {
        return stats;
    }

    /** Every tick online counts as play time. */
    @Override
    public void tick() {
        super.tick();
        stats.increment(this, net.minecraft.stats.Stats.CUSTOM.get(net.minecraft.stats.Stats.PLAY_TIME), 1);
    }

    /** A sound only this player hears; the stand-in plays none. */
    public void playNotifySound(net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
    }

    /** The entity the player's view follows. */
    public void setCamera(Entity camera) {
        // Only stores the entity in this stub; Minecraft also sends the client a camera packet.
        this.camera = camera;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        connection.send(new ClientboundSystemChatPacket(message, actionBar));
    }
}
