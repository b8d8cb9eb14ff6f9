// Stand-in for Tensura Skill Books' book factory: a study book for one skill.
package com.sjyueluo.tensura_skill_books.util;

import com.sjyueluo.tensura_skill_books.catalog.SkillEntry;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class StudyBookStackFactory {
    private StudyBookStackFactory() {
    }

    public static ItemStack skillBook(SkillEntry skill) {
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("tensura_skill_books", "skill_study_book")));
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putString(SkillItemNbt.SKILL, skill.id().toString()));
        return stack;
    }
}
