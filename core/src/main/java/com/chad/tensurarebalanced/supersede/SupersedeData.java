/*
 * Builds the supersede map from predecessor skill to successor skills out of a bundled JSON
 * resource, then applies config additions and removals, and derives the inverse map from the
 * result. forward() and reverse() build lazily on first use and again after invalidate(). The
 * synchronized build() rechecks a volatile flag, so only one thread builds at a time. Each id from
 * the file and from config additions must be registered in the skill registry, and ids that are
 * not are collected and logged once per build. Any failure during a build leaves both maps empty,
 * and the published maps and lists are immutable copies.
 */
package com.chad.tensurarebalanced.supersede;

import com.chad.tensurarebalanced.config.GatesConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The supersede edges, worked out once on first read and then held.
 *
 * The edges come from the bundled {@code assets/.../supersedes.json}, each id
 * checked against the skill registry. The config layers on top of that.
 */
public final class SupersedeData {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/Supersede");

    /**
     * The leading slash makes Class.getResourceAsStream resolve from the classpath root, not from
     * this class's package.
     */
    private static final String PATH = "/assets/tensura_rebalanced/supersedes.json";

    /** {@code predecessor -> the skills that take its place}. */
    private static volatile Map<ResourceLocation, List<ResourceLocation>> forward = Map.of();

    /** {@code successor -> the skills it takes the place of}. */
    private static volatile Map<ResourceLocation, List<ResourceLocation>> reverse = Map.of();

    /**
     * Read without a lock by forward() and reverse(), and written only inside synchronized
     * methods.
     */
    private static volatile boolean built = false;

    private SupersedeData() {
    }

    /** Rebuild on the next read. */
    public static synchronized void invalidate() {
        // The current maps keep being returned until the next forward() or reverse() call, which
        // rereads the file and the config.
        built = false;
    }

    public static Map<ResourceLocation, List<ResourceLocation>> forward() {
        // Unlocked fast path, and build() checks the flag again under the lock.
        if (!built) {
            build();
        }
        return forward;
    }

    public static Map<ResourceLocation, List<ResourceLocation>> reverse() {
        if (!built) {
            build();
        }
        return reverse;
    }

    private static synchronized void build() {
        // Another thread may have finished building while this one waited for the lock.
        if (built) {
            return;
        }
        Map<ResourceLocation, List<ResourceLocation>> work = new LinkedHashMap<>();
        List<String> skipped = new ArrayList<>();
        // readFile catches its own exceptions, so this catch covers failures in applyConfig and
        // any LinkageError. Clearing work leaves both maps empty.
        try {
            readFile(work, skipped);
            applyConfig(work, skipped);
        } catch (RuntimeException | LinkageError e) {
            // Drop any partial result so the rules are off entirely.
            LOG.warn("supersedes.json could not be built, the supersede rules are off: {}", e.toString());
            work.clear();
        }
        Map<ResourceLocation, List<ResourceLocation>> back = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, List<ResourceLocation>> entry : work.entrySet()) {
            for (ResourceLocation successor : entry.getValue()) {
                // Inverts the edges: forward {a:[c], b:[c]} gives reverse {c:[a, b]}, with
                // predecessors added in work's iteration order.
                back.computeIfAbsent(successor, k -> new ArrayList<>()).add(entry.getKey());
            }
        }

        LinkedHashMap<ResourceLocation, List<ResourceLocation>> forwardCopy = new LinkedHashMap<>();
        // Lists are frozen before publishing, so callers cannot change the held edges.
        work.forEach((k, v) -> forwardCopy.put(k, List.copyOf(v)));
        forward = Map.copyOf(forwardCopy);

        LinkedHashMap<ResourceLocation, List<ResourceLocation>> reverseCopy = new LinkedHashMap<>();
        back.forEach((k, v) -> reverseCopy.put(k, List.copyOf(v)));
        reverse = Map.copyOf(reverseCopy);
        // Last, so a second thread never reads an empty half while the first is
        // mid fill.
        built = true;

        if (skipped.isEmpty()) {
            // The count is of predecessors, not of edges.
            LOG.info("supersedes: {} superseded skills loaded", forward.size());
        } else {
            LOG.info("supersedes: {} superseded skills loaded, {} id(s) skipped because no loaded mod registers them: {}",
                    forward.size(), skipped.size(), String.join(", ", skipped));
        }
    }

    private static void readFile(Map<ResourceLocation, List<ResourceLocation>> work, List<String> skipped) {
        try (InputStream in = SupersedeData.class.getResourceAsStream(PATH)) {
            // A missing resource is only logged, and the config can still add edges to the empty
            // map.
            if (in == null) {
                LOG.warn("supersedes: {} is missing from the jar, no skill will be marked superseded", PATH);
                return;
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                JsonElement root = JsonParser.parseReader(reader);
                if (!root.isJsonObject()) {
                    LOG.warn("supersedes: {} is not a JSON object, ignored", PATH);
                    return;
                }
                for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject().entrySet()) {
                    // Keys starting with an underscore are skipped without a registry check or a
                    // skipped entry.
                    if (entry.getKey().startsWith("_")) {
                        continue;
                    }
                    ResourceLocation predecessor = registered(entry.getKey(), skipped);
                    if (predecessor == null) {
                        continue;
                    }
                    List<ResourceLocation> successors = successors(entry.getValue(), skipped);
                    // A predecessor whose successors are all unregistered is dropped, even when
                    // the predecessor itself is registered.
                    if (successors.isEmpty()) {
                        continue;
                    }
                    work.put(predecessor, successors);
                }
            }
        } catch (Exception e) {
            LOG.warn("supersedes: could not read {}: {}", PATH, e.toString());
        }
    }

    private static List<ResourceLocation> successors(JsonElement value, List<String> skipped) {
        List<ResourceLocation> out = new ArrayList<>();
        if (value == null) {
            return out;
        }
        // A single primitive counts as one successor id.
        if (value.isJsonPrimitive()) {
            ResourceLocation one = registered(value.getAsString(), skipped);
            if (one != null) {
                out.add(one);
            }
            return out;
        }
        if (value.isJsonArray()) {
            for (JsonElement element : value.getAsJsonArray()) {
                // Nested arrays or objects in the list are ignored, and a repeated id is kept
                // once.
                if (!element.isJsonPrimitive()) {
                    continue;
                }
                ResourceLocation one = registered(element.getAsString(), skipped);
                if (one != null && !out.contains(one)) {
                    out.add(one);
                }
            }
        }
        return out;
    }

    private static void applyConfig(Map<ResourceLocation, List<ResourceLocation>> work, List<String> skipped) {
        // Each addition must be "predecessor>successor" with both ids registered and distinct. For
        // example, " Tensura:A > tensura:b " becomes the pair ["tensura:a", "tensura:b"].
        for (String raw : GatesConfig.supersedesAdditional) {
            String[] pair = split(raw);
            if (pair == null) {
                LOG.warn("supersedes: [supersedes] additional entry '{}' is not \"predecessor>successor\", skipped", raw);
                continue;
            }
            ResourceLocation predecessor = registered(pair[0], skipped);
            ResourceLocation successor = registered(pair[1], skipped);
            if (predecessor == null || successor == null || predecessor.equals(successor)) {
                continue;
            }
            // Copied because the default is an immutable List.of(), and the new list replaces the
            // entry.
            List<ResourceLocation> list = new ArrayList<>(work.getOrDefault(predecessor, List.of()));
            if (!list.contains(successor)) {
                list.add(successor);
            }
            work.put(predecessor, list);
        }

        // Removals run after additions, so a removal can also undo a config addition.
        for (String raw : GatesConfig.supersedesRemoved) {
            String[] pair = split(raw);
            if (pair == null) {
                // Bare id: the whole entry comes out.
                ResourceLocation whole = ResourceLocation.tryParse(raw.trim().toLowerCase(Locale.ROOT));
                if (whole != null) {
                    work.remove(whole);
                } else {
                    LOG.warn("supersedes: [supersedes] removed entry '{}' is not an id or \"a>b\" pair, skipped", raw);
                }
                continue;
            }
            // Pair ids in removals are not checked against the registry, and a failed parse is
            // silently skipped.
            ResourceLocation predecessor = ResourceLocation.tryParse(pair[0]);
            ResourceLocation successor = ResourceLocation.tryParse(pair[1]);
            if (predecessor == null || successor == null) {
                continue;
            }
            List<ResourceLocation> list = new ArrayList<>(work.getOrDefault(predecessor, List.of()));
            list.remove(successor);
            // Removing the last successor drops the predecessor key entirely, so it is no longer
            // superseded.
            if (list.isEmpty()) {
                work.remove(predecessor);
            } else {
                work.put(predecessor, list);
            }
        }
    }

    private static String[] split(String raw) {
        if (raw == null) {
            return null;
        }
        String trimmed = raw.trim().toLowerCase(Locale.ROOT);
        int i = trimmed.indexOf('>');
        // The first '>' must have at least one character on each side. ">b" (index 0) and "a>"
        // (index at the end) are both rejected, and "a>b>c" splits as ["a", "b>c"].
        if (i <= 0 || i >= trimmed.length() - 1) {
            return null;
        }
        return new String[]{trimmed.substring(0, i).trim(), trimmed.substring(i + 1).trim()};
    }

    private static ResourceLocation registered(String raw, List<String> skipped) {
        // Null or blank input is rejected without a skipped entry.
        if (raw == null || raw.isBlank()) {
            return null;
        }
        // Trimmed and lowercased first, so "Tensura:Foo" matches "tensura:foo". A bare name
        // without a namespace parses under "minecraft".
        ResourceLocation id = ResourceLocation.tryParse(raw.trim().toLowerCase(Locale.ROOT));
        if (id == null) {
            skipped.add(raw.trim() + " (malformed)");
            return null;
        }
        try {
            // A null lookup means no loaded registry entry for this id, so it is reported as
            // skipped.
            if (SkillAPI.getSkillRegistry().get(id) == null) {
                skipped.add(id.toString());
                return null;
            }
        } catch (RuntimeException | LinkageError e) {
            // A skill we cannot confirm is not marked.
            skipped.add(id + " (registry unavailable)");
            // An id the registry cannot confirm is reported with a note and left out.
            return null;
        }
        return id;
    }
}
