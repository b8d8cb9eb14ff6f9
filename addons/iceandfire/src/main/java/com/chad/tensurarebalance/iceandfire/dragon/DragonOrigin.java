/*
 * Records who answers for a dragon's damage or hazard: the dragon's UUID, the controlling player
 * or owner, the rider, an element index (0 fire, 1 ice, 2 lightning) and a resistance-bypass
 * level. The record is taken from a live dragon by of, turned back into entities on demand by
 * actor, authority and direct, and passed through NBT by save and load. This lets it live in
 * entity persistent data and in DragonHazards.
 */
package com.chad.tensurarebalance.iceandfire.dragon;

import com.chad.tensurarebalanced.defence.NullificationBypassHandler;
import com.iafenvoy.iceandfire.entity.DragonBaseEntity;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public record DragonOrigin(UUID dragon, UUID controller, UUID rider, int element, float bypass) {
    public static DragonOrigin of(DragonBaseEntity entity) {
        String type = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getPath();
        // Only the registry path is compared. "ice_dragon" gives 1, "lightning_dragon" gives 2,
        // and any other path, such as a fire dragon's, gives 0.
        int element = type.equals("ice_dragon") ? 1 : type.equals("lightning_dragon") ? 2 : 0;
        Player player = entity.getRidingPlayer();
        // A riding player takes precedence over the owner as controller. With neither a rider nor
        // an owner, controller is null.
        UUID controller = player != null ? player.getUUID() : entity.getOwnerUUID();
        return new DragonOrigin(entity.getUUID(), controller, player == null ? null : player.getUUID(), element, NullificationBypassHandler.levelFor(entity));
    }

    public Entity actor(ServerLevel level) {
        // When a rider was recorded, the actor is that player looked up among online players,
        // which is null if they are offline. Otherwise the actor is the dragon, or null if it is
        // gone.
        return this.rider == null ? this.direct(level) : level.getServer().getPlayerList().getPlayer(this.rider);
    }

    public Entity authority(ServerLevel level) {
        Entity direct = this.direct(level);
        // A dragon with no controller answers for itself.
        if (this.controller == null) return direct;
        ServerPlayer player = level.getServer().getPlayerList().getPlayer(this.controller);
        if (player != null) return player;
        // With the controlling player offline, the dragon can stand in only while it still exists
        // and its owner is still the recorded controller. Otherwise the result is null, which
        // DragonRules treats as a denial.
        return direct instanceof DragonBaseEntity dragon && this.controller.equals(dragon.getOwnerUUID()) ? dragon : null;
    }

    public Entity direct(ServerLevel level) {
        Entity entity = level.getEntity(this.dragon);
        // Only this level is searched, and an entity already marked removed counts as absent.
        return entity == null || entity.isRemoved() ? null : entity;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("dragon", this.dragon);
        // Null UUIDs are left out of the tag, and load reads their absence back as null.
        if (this.controller != null) tag.putUUID("controller", this.controller);
        if (this.rider != null) tag.putUUID("rider", this.rider);
        tag.putInt("element", this.element);
        tag.putFloat("bypass", this.bypass);
        return tag;
    }

    public static DragonOrigin load(CompoundTag tag) {
        // A tag without a dragon UUID yields null instead of throwing, and every caller shown
        // drops a null origin.
        if (!tag.hasUUID("dragon")) return null;
        int element = tag.getInt("element");
        float bypass = tag.getFloat("bypass");
        // Missing element and bypass tags read as 0. Element must be 0 to 2, because it indexes
        // the damage-type array in DragonRules, and bypass must be finite and between 0 and 2.
        if (element < 0 || element > 2 || !Float.isFinite(bypass) || bypass < 0 || bypass > 2) return null;
        return new DragonOrigin(tag.getUUID("dragon"), tag.hasUUID("controller") ? tag.getUUID("controller") : null,
                tag.hasUUID("rider") ? tag.getUUID("rider") : null, element, bypass);
    }
}
