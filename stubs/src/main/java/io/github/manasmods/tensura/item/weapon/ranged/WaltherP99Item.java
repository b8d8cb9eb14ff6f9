// Stand-in for Tensura's Walther P99: released, it fires a physical bullet, or a magic one in its
// alternative mode. The gun cools down after a shot, but the copy Sniper hands out (a dummy item)
// trains Sniper instead.
package io.github.manasmods.tensura.item.weapon.ranged;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.entity.projectile.magic.BulletProjectile;
import io.github.manasmods.tensura.registry.item.misc.TensuraDataComponents;
import io.github.manasmods.tensura.registry.skill.UniqueSkills;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class WaltherP99Item extends Item {
    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 0;
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (level.isClientSide() || !(entity instanceof Player player)) return;
        boolean alternative = Boolean.TRUE.equals(stack.get(TensuraDataComponents.ALTERNATIVE_MODE.get()));
        BulletProjectile bullet = new BulletProjectile(level, entity);
        if (alternative) {
            bullet.setDamage(30.0F);
        } else {
            bullet.setDamage(20.0F);
        }
        level.addFreshEntity(bullet);
        if (stack.has(TensuraDataComponents.DUMMY_ITEM.get())) {
            Optional<ManasSkillInstance> sniper = SkillAPI.getSkillsFrom(entity).getSkill(UniqueSkills.SNIPER.get());
            if (sniper.isPresent()) sniper.get().addMasteryPoint(entity);
        } else if (alternative) {
            player.getCooldowns().addCooldown(this, 40);
        } else {
            player.getCooldowns().addCooldown(this, 20);
        }
    }
}
