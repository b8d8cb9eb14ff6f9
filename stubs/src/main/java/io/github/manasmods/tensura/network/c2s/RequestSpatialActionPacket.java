// Stand-in for Tensura's spatial action request: a player asks its spatial skill for a portal to a
// destination; the skill's portal cost is paid from magicules and the portal opens there.
package io.github.manasmods.tensura.network.c2s;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.subclass.ISpatialMovement;
import io.github.manasmods.tensura.entity.magic.misc.WarpPortalEntity;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public final class RequestSpatialActionPacket {
    private RequestSpatialActionPacket() {
    }

    /** A fixed portal stands half a block higher. */
    public static void handlePortal(ServerPlayer player, ManasSkillInstance instance, ISpatialMovement skill,
                                    double x, double y, double z, ResourceKey<Level> dimension, boolean fixed) {
        if (!skill.canPortal(instance, player)) return;
        double cost = skill.getPortalCost(Math.sqrt(player.distanceToSqr(x, y, z)));
        if (EnergyHelper.isOutOfEnergy(player, cost, 0.0)) return;
        Level level = player.level();
        WarpPortalEntity portal = WarpPortalEntity.TYPE.create(level);
        portal.setOwner(player);
        portal.setSkill(instance);
        portal.setMpCost(cost);
        portal.setPos(x, y + (fixed ? 0.5 : 0.0), z);
        level.addFreshEntity(portal);
    }
}
