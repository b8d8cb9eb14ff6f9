package com.chad.tensurarebalanced.client.skillnumbers;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The compact rows of the numbers block, from the {@code skill_numbers_compact} folder: each key a
 * skill id, each value one line or a list of them, with the same tokens as the block. A skill's
 * rows follow its block lines. Keys starting with '_' are notes.
 */
public final class SkillCompactData implements ResourceManagerReloadListener {
    public static final SkillCompactData INSTANCE = new SkillCompactData();

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/SkillNumbers");
    private static final String FOLDER = "skill_numbers_compact";

    /** Replaced whole on each reload, like SkillNumbersData's entries. */
    private volatile Map<String, List<String>> rows = Map.of();

    private SkillCompactData() {
    }

    public List<String> rows(ResourceLocation id) {
        return rows.getOrDefault(id.toString(), List.of());
    }

    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        Map<String, List<String>> next = new LinkedHashMap<>();
        Map<ResourceLocation, Resource> found = manager.listResources(FOLDER,
                location -> location.getNamespace().equals("tensura_rebalanced") && location.getPath().endsWith(".json"));
        for (Map.Entry<ResourceLocation, Resource> file : found.entrySet()) {
            // A file that does not parse is skipped whole; the other files still load.
            try (BufferedReader reader = file.getValue().openAsReader()) {
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    if (entry.getKey().startsWith("_")) {
                        continue;
                    }
                    List<String> lines = new ArrayList<>();
                    if (entry.getValue().isJsonPrimitive()) {
                        lines.add(entry.getValue().getAsString());
                    } else if (entry.getValue().isJsonArray()) {
                        for (JsonElement line : entry.getValue().getAsJsonArray()) {
                            if (line.isJsonPrimitive()) {
                                lines.add(line.getAsString());
                            }
                        }
                    }
                    next.put(entry.getKey(), List.copyOf(lines));
                }
            } catch (Exception e) {
                LOG.warn("Skill Numbers: could not read {}, skipped: {}", file.getKey(), e.toString());
            }
        }
        rows = Map.copyOf(next);
        // Built entries hold the old rows.
        SkillNumbers.invalidate();
    }
}
