// Stand-in for Minecraft's player: a living entity with a profile and a game mode.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    protected GameType gameMode = GameType.SURVIVAL;
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final Abilities abilities = new Abilities();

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

    @Override
    public void tick() {
        // Ticks only the cooldowns above the living-entity tick; Minecraft's player tick also
        // handles sleep, food and much else.
        super.tick();
        cooldowns.tick();
    }

    /** Drops the stack at the player's feet; the stand-in world keeps no item entities. */
    public void drop(ItemStack stack, boolean includeThrowerName) {
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public String getScoreboardName() {
        return gameProfile.getName();
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    /**
     * Game mode is a field of this stub; in Minecraft, isCreative and isSpectator are abstract in
     * Player and answered by subclasses.
     */
    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean hasInfiniteMaterials() {
        return isCreative();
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

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }
}
