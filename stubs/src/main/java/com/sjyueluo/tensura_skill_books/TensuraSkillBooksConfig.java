// Stand-in for Tensura Skill Books' config: every random category on, every skill allowed at weight 1.
package com.sjyueluo.tensura_skill_books;

import com.sjyueluo.tensura_skill_books.catalog.SkillCategory;

import net.minecraft.resources.ResourceLocation;

public final class TensuraSkillBooksConfig {
    private TensuraSkillBooksConfig() {
    }

    public static boolean randomBookEnabled(SkillCategory category) {
        return true;
    }

    public static boolean randomSkillAllowed(ResourceLocation id) {
        return true;
    }

    public static int randomSkillWeight(ResourceLocation id) {
        return 1;
    }
}
