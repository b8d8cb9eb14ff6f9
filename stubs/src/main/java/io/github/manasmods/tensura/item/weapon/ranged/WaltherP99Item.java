// Stand-in for Tensura's Walther P99: a released shot trains its user's Sniper skill.
package io.github.manasmods.tensura.item.weapon.ranged;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class WaltherP99Item extends Item {
    private static final ResourceLocation SNIPER = ResourceLocation.fromNamespaceAndPath("tensura", "sniper");

    public void releaseUsing(ItemStack stack, Level level, LivingEntity living, int timeLeft) {
        Optional<ManasSkillInstance> sniper = SkillAPI.getSkillsFrom(living).getSkill(SNIPER);
        if (sniper.isPresent()) sniper.get().addMasteryPoint(living);
    }
}
