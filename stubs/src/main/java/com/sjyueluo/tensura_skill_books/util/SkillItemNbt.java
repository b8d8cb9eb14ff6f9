// Stand-in for Tensura Skill Books' book data: the exact skill or the random category a book holds.
package com.sjyueluo.tensura_skill_books.util;

import com.sjyueluo.tensura_skill_books.catalog.SkillCategory;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class SkillItemNbt {
    public static final String SKILL = "skill";
    public static final String RANDOM = "random_category";

    private SkillItemNbt() {
    }

    public static ResourceLocation getSkillId(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return tag.contains(SKILL) ? ResourceLocation.tryParse(tag.getString(SKILL)) : null;
    }

    public static SkillCategory getRandomCategory(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return tag.contains(RANDOM) ? SkillCategory.valueOf(tag.getString(RANDOM)) : null;
    }
}
