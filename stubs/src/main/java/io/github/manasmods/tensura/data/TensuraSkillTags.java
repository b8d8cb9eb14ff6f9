// Stand-in for Tensura's skill tags.
package io.github.manasmods.tensura.data;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class TensuraSkillTags {
    public static final TagKey<ManasSkill> UNIQUE_SKILLS = create("unique_skills");
    public static final TagKey<ManasSkill> BATTLEWILL = create("battlewill");
    public static final TagKey<ManasSkill> ULTIMATE_SKILLS = create("ultimate_skills");
    public static final TagKey<ManasSkill> NO_PLUNDERING = create("no_plundering");

    private TensuraSkillTags() {
    }

    private static TagKey<ManasSkill> create(String name) {
        return TagKey.create(ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("manascore", "skills")),
                ResourceLocation.fromNamespaceAndPath("tensura", name));
    }
}
