// Stand-in for Minecraft's tag loading: a tag is the JSON file data/<ns>/tags/<registry>/<path>.json
// on the class path (values are ids or #tags), read once.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public final class TagLoader {
    private static final Map<TagKey<?>, Set<ResourceLocation>> TAGS = new ConcurrentHashMap<>();

    private TagLoader() {
    }

    public static boolean contains(TagKey<?> tag, ResourceLocation id) {
        return members(tag).contains(id);
    }

    public static Set<ResourceLocation> members(TagKey<?> tag) {
        Set<ResourceLocation> cached = TAGS.get(tag);
        if (cached != null) return cached;
        Set<ResourceLocation> members = new HashSet<>();
        String registry = tag.registry().location().getPath();
        String file = "data/" + tag.location().getNamespace() + "/tags/" + registry + "/" + tag.location().getPath() + ".json";
        // Only the first such file on the class path counts, and replace and required are ignored,
        // whereas Minecraft merges a tag's files from all packs and drops missing optional
        // entries.
        try (InputStream in = TagLoader.class.getClassLoader().getResourceAsStream(file)) {
            if (in != null) {
                for (JsonElement value : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("values")) {
                    String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                    if (entry.startsWith("#")) members.addAll(members(new TagKey<>(tag.registry(), ResourceLocation.parse(entry.substring(1)))));
                    else members.add(ResourceLocation.parse(entry));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TAGS.put(tag, members);
        return members;
    }
}
