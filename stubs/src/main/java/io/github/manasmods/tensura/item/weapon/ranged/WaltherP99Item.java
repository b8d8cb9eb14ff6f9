// Stand-in for Tensura's Walther P99: released, it fires a physical bullet, or a magic one in its
// alternative mode. A shot trains its user's Sniper skill; in other hands the gun cools down itself.
package io.github.manasmods.tensura.item.weapon.ranged;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.entity.projectile.magic.BulletProjectile;
import io.github.manasmods.tensura.registry.item.misc.TensuraDataComponents;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class WaltherP99Item extends Item {
    private static final ResourceLocation SNIPER = ResourceLocation.fromNamespaceAndPath("tensura", "sniper");

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 0;
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity living, int timeLeft) {
        if (level.isClientSide()) return;
        boolean alternative = Boolean.TRUE.equals(stack.get(TensuraDataComponents.ALTERNATIVE_MODE.get()));
        BulletProjectile bullet = new BulletProjectile(level, living);
        if (alternative) {
            bullet.setDamage(30.0F);
        } else {
            bullet.setDamage(20.0F);
        }
        level.addFreshEntity(bullet);
        Optional<ManasSkillInstance> sniper = SkillAPI.getSkillsFrom(living).getSkill(SNIPER);
        if (sniper.isPresent()) {
            sniper.get().addMasteryPoint(living);
        } else if (living instanceof Player player) {
            if (alternative) {
                player.getCooldowns().addCooldown(this, 40);
            } else {
                player.getCooldowns().addCooldown(this, 20);
            }
        }
    }
}
