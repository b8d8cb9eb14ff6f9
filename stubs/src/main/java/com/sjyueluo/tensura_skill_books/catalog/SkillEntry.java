// Stand-in for Tensura Skill Books' catalog entry: a skill id and its category.
package com.sjyueluo.tensura_skill_books.catalog;

import net.minecraft.resources.ResourceLocation;

public record SkillEntry(ResourceLocation id, SkillCategory category) {
}
