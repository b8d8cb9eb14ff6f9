package com.chad.tensurarebalanced.progression;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.data.TensuraSkillTags;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.neoforge.event.AddPackFindersEvent;

/**
 * The pool Unique skills are drawn from. The pool is Tensura's Unique skill tag, which the
 * built-in policy data pack can reshape; {@link #candidates} reads it as it stands after the last
 * data load.
 */
public final class UniquePools {
    /** Folder of the policy data pack inside the core jar, named by the mod that ships it. */
    private static final ResourceLocation POLICY_PACK =
            ResourceLocation.fromNamespaceAndPath("tensura_rebalance_core", "datapacks/unique_policy");

    private UniquePools() {
    }

    /**
     * Adds the policy data pack. It is always enabled and sits on top, so its tags win over the
     * ones Tensura ships. Fired once per pack type; the pack is only offered for server data.
     */
    public static void addPolicyPack(AddPackFindersEvent event) {
        event.addPackFinders(POLICY_PACK, PackType.SERVER_DATA,
                Component.literal("Tensura Rebalanced: Unique pool policy"),
                PackSource.BUILT_IN, true, Pack.Position.TOP);
    }

    /**
     * Every registered skill in the Unique pool, in registry order. Built on each call, so a data
     * reload that changes the tag is seen at once. Callers still filter by skill type and by
     * claim state: a tag may hold skills of any type.
     */
    public static List<ManasSkill> candidates() {
        List<ManasSkill> pool = new ArrayList<>();
        for (ManasSkill skill : SkillAPI.getSkillRegistry()) {
            // Tag membership is asked through an instance, the way the rest of the code tests
            // skill tags.
            if (skill.createDefaultInstance().is(TensuraSkillTags.UNIQUE_SKILLS)) pool.add(skill);
        }
        return pool;
    }
}
