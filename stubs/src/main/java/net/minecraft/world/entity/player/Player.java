// Stand-in for Minecraft's player: a living entity with a profile and a game mode.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /** NeoForge's key for the part of the persistent data that survives death. */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";
    private final GameProfile gameProfile;
    private final Abilities abilities = new Abilities();
    private final net.minecraft.world.item.ItemCooldowns cooldowns = new net.minecraft.world.item.ItemCooldowns();
    protected GameType gameMode = GameType.SURVIVAL;
    private final Inventory inventory = new Inventory();

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /** Sends the abilities to the client; the singleplayer host shares them. */
    public void onUpdateAbilities() {
    }

    public net.minecraft.world.item.ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }

    @Override
    public boolean hasInfiniteMaterials() {
        return isCreative();
    }

    /** Drops the stack at the player's feet; the stand-in world keeps no item entities. */
    public void drop(net.minecraft.world.item.ItemStack stack, boolean includeThrowerName) {
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
    }

    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }
}
