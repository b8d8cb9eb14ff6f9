// Stand-in for the Tensura Skill Books mod's entry: registers its study book item.
package com.sjyueluo.tensura_skill_books;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.fml.common.Mod;

@Mod("tensura_skill_books")
public final class TensuraSkillBooks {
    public TensuraSkillBooks() {
        Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("tensura_skill_books", "skill_study_book"), new Item());
    }
}
