// Stand-in for Tensura's spatial movement: a skill that warps its user and opens portals.
package io.github.manasmods.tensura.ability.subclass;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;

public interface ISpatialMovement {
    boolean canWarp(ManasSkillInstance instance, LivingEntity entity);

    boolean canPortal(ManasSkillInstance instance, LivingEntity entity);

    /** Magicules a portal to a destination this many blocks away costs. */
    double getPortalCost(double distance);

    /** Dimension ids no portal may lead to. */
    default List<String> getBlacklistDimensions() {
        return List.of();
    }
}
