// Stand-in for Minecraft's (data-driven) enchantment: here only its damage protection, a number of
// protection points per level against one damage type.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import org.apache.commons.lang3.mutable.MutableFloat;

public class Enchantment {
    private final ResourceKey<DamageType> protectsFrom;
    private final float pointsPerLevel;

    public Enchantment(ResourceKey<DamageType> protectsFrom, float pointsPerLevel) {
        this.protectsFrom = protectsFrom;
        this.pointsPerLevel = pointsPerLevel;
    }

    /** Adds this enchantment's protection points, at the given level, for damage it protects from. */
    public void modifyDamageProtection(ServerLevel level, int enchantmentLevel, ItemStack item, Entity entity,
            DamageSource source, MutableFloat protection) {
        if (source.is(protectsFrom)) protection.add(pointsPerLevel * enchantmentLevel);
    }
}
