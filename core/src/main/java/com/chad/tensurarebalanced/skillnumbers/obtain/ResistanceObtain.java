package com.chad.tensurarebalanced.skillnumbers.obtain;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * The "How to obtain" section of a Resistance or Nullification, from the obtain files: how to
 * train it and every route that grants it (a price, the races and skills that give it, a
 * conversion). Built once per skill and held until {@link ObtainData} reloads.
 */
public final class ResistanceObtain {
    private static final Map<ResourceLocation, List<String>> CACHE = new ConcurrentHashMap<>();

    private ResistanceObtain() {
    }

    public static void invalidate() {
        CACHE.clear();
    }

    /** The section as plain lines, empty when the files say nothing about the skill. */
    public static List<String> lines(ResourceLocation skillId) {
        return CACHE.computeIfAbsent(skillId, ResistanceObtain::build);
    }

    private static List<String> build(ResourceLocation skillId) {
        TrainText train = ObtainData.INSTANCE.training(skillId);
        List<ObtainRoute> routes = ObtainData.INSTANCE.routes().stream()
                .filter(route -> route.grants().contains(skillId.toString())).toList();
        if (train == null && routes.isEmpty()) {
            return List.of();
        }
        List<String> lines = new ArrayList<>();
        lines.add("How to obtain:");
        if (train != null) {
            lines.add("Training: " + train.what());
            if (train.counts() != null) lines.add("Counts: " + train.counts());
            if (train.not() != null) lines.add("Does not count: " + train.not());
            if (!train.irons().isEmpty()) lines.add("Iron's Spells that count: " + String.join(", ", train.irons()));
            if (train.note() != null) lines.add(train.note());
        }
        for (ObtainRoute route : routes) {
            String line = route.kind().label() + ": " + route.text();
            if (!route.needs().isEmpty()) {
                line += " Needs: " + String.join(", ", route.needs().stream().map(ResistanceObtain::name).toList()) + ".";
            }
            lines.add(UltimateObtain.plain(line));
        }
        return List.copyOf(lines);
    }

    /** A needed skill by name where it is registered, else by its id as written. */
    private static String name(String id) {
        ResourceLocation parsed = ResourceLocation.tryParse(id);
        ManasSkill skill = parsed == null ? null : SkillAPI.getSkillRegistry().get(parsed);
        return skill == null ? id : skill.getName().getString();
    }
}
