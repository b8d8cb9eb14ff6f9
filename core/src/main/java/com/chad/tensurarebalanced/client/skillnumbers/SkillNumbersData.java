/*
 * Builds an id-to-entry map of skill descriptions from every JSON file under skill_numbers in the
 * tensura_rebalanced namespace on each client resource reload. Each top-level object field becomes
 * a SkillEntry keyed by its field name, which get matches against a ResourceLocation's string
 * form. The map is filled privately and then published whole through a volatile field, so readers
 * see either the old set or the new one, never a half-built one.
 */
package com.chad.tensurarebalanced.client.skillnumbers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
 * Loads the corrected skill descriptions from the {@code skill_numbers} assets
 * folder.
 *
 * <p>Paths are found with {@link ResourceManager#listResources}.
 */
public final class SkillNumbersData implements ResourceManagerReloadListener {
    public static final SkillNumbersData INSTANCE = new SkillNumbersData();

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/SkillNumbers");
    private static final String FOLDER = "skill_numbers";

    /**
     * Starts empty so get and entries work before the first reload; each reload replaces the field
     * rather than mutating it, and both Map.of and Map.copyOf give immutable maps.
     */
    private volatile Map<String, SkillEntry> entries = Map.of();

    private SkillNumbersData() {
    }

    public Map<String, SkillEntry> entries() {
        return this.entries;
    }

    /**
     * Returns null both for a null id and for an unknown one; the key is id.toString(), so a field
     * named tensura_rebalanced:foo matches the id tensura_rebalanced:foo.
     */
    public SkillEntry get(ResourceLocation id) {
        return id == null ? null : this.entries.get(id.toString());
    }

    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        // When two files or two fields share a key, whichever is read later overwrites the earlier
        // entry.
        Map<String, SkillEntry> next = new LinkedHashMap<>();
        int files = 0;

        try {
            // A listing failure is logged and falls through, so the reload still publishes
            // whatever was collected, possibly nothing, instead of keeping the previous map.
            Map<ResourceLocation, Resource> found = manager.listResources(FOLDER,
                    location -> location.getNamespace().equals("tensura_rebalanced")
                            && location.getPath().endsWith(".json"));

            for (Map.Entry<ResourceLocation, Resource> entry : found.entrySet()) {
                // Counts every file found, including ones readFile later skips, so the logged
                // figure is files seen rather than files accepted.
                files++;
                readFile(entry.getKey(), entry.getValue(), next);
            }
        } catch (RuntimeException e) {
            LOG.warn("Skill Numbers: could not list the corrected description files", e);
        }

        this.entries = Map.copyOf(next);

        // Force derived rows to rebuild against the new data.
        SkillNumbers.invalidate();

        LOG.info("Skill Numbers: loaded {} corrected skill descriptions from {} file(s)", next.size(), files);
    }

    private static void readFile(ResourceLocation location, Resource resource,
                                 Map<String, SkillEntry> out) {
        try (BufferedReader reader = resource.openAsReader()) {
            JsonElement root = JsonParser.parseReader(reader);

            // A top-level array or primitive yields no entries, and the remaining files are still
            // read.
            if (!root.isJsonObject()) {
                LOG.warn("Skill Numbers: {} is not a JSON object, skipped", location);
                return;
            }

            for (Map.Entry<String, JsonElement> field : root.getAsJsonObject().entrySet()) {
                String key = field.getKey();

                // Underscore-prefixed fields are file-level notes, not entries.
                if (key.startsWith("_")) {
                    continue;
                }

                try {
                    // Non-object values are dropped without a warning.
                    if (field.getValue().isJsonObject()) {
                        out.put(key, parse(field.getValue().getAsJsonObject()));
                    }
                } catch (RuntimeException e) {
                    // One malformed entry must not take down the rest of the file.
                    LOG.warn("Skill Numbers: entry '{}' in {} is malformed, skipped: {}",
                            key, location, e.toString());
                }
            }
        } catch (Exception e) {
            // Covers I/O and JSON syntax errors; the whole file is skipped, but entries already
            // taken from other files stay.
            LOG.warn("Skill Numbers: could not read {}, skipped: {}", location, e.toString());
        }
    }

    /**
     * Missing string fields become null and missing line fields become empty lists.
     */
    private static SkillEntry parse(JsonObject object) {
        return SkillEntry.of(
                string(object, "wiki"),
                string(object, "summary"),
                lines(object, "text"),
                lines(object, "block"),
                string(object, "scales"));
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // Numbers and booleans come back in their string form; objects, arrays and JSON null give
        // null.
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    /**
     * Accepts either a single string or an array of strings; non-string array
     * elements are ignored.
     */
    private static List<String> lines(JsonObject object, String key) {
        JsonElement value = object.get(key);
        List<String> out = new ArrayList<>();

        if (value == null) {
            return out;
        }

        // A single string gives a one-element list, so "text": "a" equals "text": ["a"]; a JSON
        // null or an object value matches neither branch and gives an empty list.
        if (value.isJsonPrimitive()) {
            out.add(value.getAsString());
        } else if (value.isJsonArray()) {
            for (JsonElement element : value.getAsJsonArray()) {
                if (element.isJsonPrimitive()) {
                    out.add(element.getAsString());
                }
            }
        }

        return out;
    }
}
