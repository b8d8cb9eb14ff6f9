// Stand-in for Tensura's attribute-instance duck interface: the entity an attribute instance belongs to.
package io.github.manasmods.tensura.registry.attribute;

import net.minecraft.world.entity.LivingEntity;

public interface TensuraAttributeInstance {
    LivingEntity tensura$getOwner();
}
