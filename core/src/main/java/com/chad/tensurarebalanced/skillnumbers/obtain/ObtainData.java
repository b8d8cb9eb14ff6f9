/*
 * Loads skill-obtain data from the JSON files under skill_numbers_obtain in the tensura_rebalanced
 * namespace on each resource reload, and serves it through one shared instance.
 * onResourceManagerReload fills fresh local collections and hands them to readFile for each file,
 * which parses guide sections, training texts, race edges and routes; readSpecialEdges then adds
 * edges from one fixed file in another namespace. Only after all reading are the collections made
 * immutable and swapped into volatile fields, so each getter sees either the old or the new whole
 * collection. A version counter rises with each reload, and a dependent cache is cleared.
 */
package com.chad.tensurarebalanced.skillnumbers.obtain;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ObtainData implements ResourceManagerReloadListener {

    /**
     * Single shared instance; the private constructor keeps it the only one, so the reload
     * listener and all readers share the same state.
     */
    public static final ObtainData INSTANCE = new ObtainData();

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/SkillNumbers");

    private static final String FOLDER = "skill_numbers_obtain";

    /**
     * Each field is replaced whole on reload and never mutated, and volatile makes the new
     * reference visible to reader threads.
     */
    private volatile Map<String, TrainText> training = Map.of();
    private volatile List<ObtainRoute> routes = List.of();
    private volatile Map<String, List<String>> ultimateRoutes = Map.of();
    private volatile Map<ResourceLocation, List<ResourceLocation>> raceEdges = Map.of();
    private volatile long version = 0;

    private ObtainData() {}

    public TrainText training(ResourceLocation skillId) {
        // Keys are the id's string form, namespace:path, as written in the JSON keys.
        return skillId == null ? null : training.get(skillId.toString());
    }

    public List<ObtainRoute> routes() {
        return routes;
    }

    /** The reviewed unlock guide for a skill, in reading order.
     *  Step lines may reference other skills by id; {@link UltimateObtain} turns those
     *  into skill names. Empty when the pack has no guide for it. */
    public List<String> ultimateRoutes(ResourceLocation skillId) {
        return skillId == null ? List.of() : ultimateRoutes.getOrDefault(skillId.toString(), List.of());
    }

    /** from -> targets, i.e. what awakening a race leads to. */
    public Map<ResourceLocation, List<ResourceLocation>> raceEdges() {
        return raceEdges;
    }

    /** Bumped on every reload. */
    public long version() {
        return version;
    }

    @Override
    public void onResourceManagerReload(ResourceManager resources) {
        Map<String, TrainText> newTraining = new LinkedHashMap<>();
        List<ObtainRoute> newRoutes = new ArrayList<>();
        Map<String, List<String>> newUltimateRoutes = new LinkedHashMap<>();
        Map<ResourceLocation, List<ResourceLocation>> newEdges = new LinkedHashMap<>();

        int files = 0;
        try {
            // The filter keeps only JSON files in the tensura_rebalanced namespace, even though
            // other namespaces may have the same folder.
            Map<ResourceLocation, Resource> found = resources.listResources(FOLDER,
                    id -> id.getNamespace().equals("tensura_rebalanced") && id.getPath().endsWith(".json"));
            for (Map.Entry<ResourceLocation, Resource> entry : found.entrySet()) {
                files++;
                readFile(entry.getKey(), entry.getValue(), newTraining, newRoutes, newEdges, newUltimateRoutes);
            }
        } catch (RuntimeException exception) {
            LOG.warn("Skill Numbers: could not list the obtain files", exception);
        }

        // Rebirth's own special edges are added to the ones read from the obtain files.
        readSpecialEdges(resources, newEdges);

        // Map.copyOf gives an unmodifiable map with unspecified iteration order, so the
        // LinkedHashMap insertion order is not carried over.
        training = Map.copyOf(newTraining);
        routes = List.copyOf(newRoutes);
        ultimateRoutes = Map.copyOf(newUltimateRoutes);
        Map<ResourceLocation, List<ResourceLocation>> sealed = new LinkedHashMap<>();
        // The target lists are copied one by one, because Map.copyOf alone would leave the inner
        // ArrayLists mutable.
        newEdges.forEach((from, targets) -> sealed.put(from, List.copyOf(targets)));
        raceEdges = Map.copyOf(sealed);
        version++;

        // Drop the resistance cache that depends on this data.
        ResistanceObtain.invalidate();

        LOG.info("Skill Numbers: loaded {} training texts, {} obtain routes and {} race edges from {} file(s)",
                newTraining.size(), newRoutes.size(),
                newEdges.values().stream().mapToInt(List::size).sum(), files);
    }

    private static void readFile(ResourceLocation fileId, Resource resource,
                                 Map<String, TrainText> training,
                                 List<ObtainRoute> routes,
                                 Map<ResourceLocation, List<ResourceLocation>> edges,
                                 Map<String, List<String>> ultimateRoutes) {
        // Parse and I/O errors reach the catch below and skip the rest of the file, but entries
        // already put into the shared collections by earlier sections stay.
        try (var reader = resource.openAsReader()) {
            JsonElement root = JsonParser.parseReader(reader);
            if (!root.isJsonObject()) {
                LOG.warn("Skill Numbers: {} is not a JSON object, skipped", fileId);
                return;
            }
            JsonObject file = root.getAsJsonObject();

            // Both sections go into the same map, so a key in abilityRoutes overwrites the same
            // key from ultimateRoutes, and a later file overwrites an earlier one.
            for (String section : List.of("ultimateRoutes", "abilityRoutes")) {
            JsonElement ultimateSection = file.get(section);
            if (ultimateSection != null && ultimateSection.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : ultimateSection.getAsJsonObject().entrySet()) {
                    try {
                        // Keys that are not valid ids and values that are not lists are skipped.
                        if (ResourceLocation.tryParse(entry.getKey()) == null
                                || !entry.getValue().isJsonArray()) {
                            continue;
                        }
                    List<String> steps = new ArrayList<>();
                    for (JsonElement step : entry.getValue().getAsJsonArray()) {
                        // Only non-blank strings become steps, so ["a", 3, " "] yields just ["a"],
                        // and a list with no such strings adds no entry.
                        if (step.isJsonPrimitive() && step.getAsJsonPrimitive().isString()
                                && !step.getAsString().isBlank()) {
                            steps.add(step.getAsString());
                        }
                    }
                    if (!steps.isEmpty()) {
                        ultimateRoutes.put(entry.getKey(), List.copyOf(steps));
                    }
                    } catch (RuntimeException exception) {
                        // One malformed guide must not cost the rest of the file.
                        LOG.warn("Skill Numbers: Ultimate route for {} in {} is malformed, skipped",
                                entry.getKey(), fileId);
                    }
                }
            }
            }

            JsonElement trainSection = file.get("train");
            if (trainSection != null && trainSection.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : trainSection.getAsJsonObject().entrySet()) {
                    // Keys starting with '_' are for human readers and not skill ids.
                    if (entry.getKey().startsWith("_")) {
                        continue;
                    }
                    // Null comes back for a missing, blank or non-object value as well as a
                    // missing 'what'; all of these are logged with the same message.
                    TrainText text = parseTrain(entry.getValue());
                    if (text == null) {
                        LOG.warn("Skill Numbers: training text for {} in {} has no 'what', skipped", entry.getKey(), fileId);
                    } else {
                        training.put(entry.getKey(), text);
                    }
                }
            }

            // An edge whose from or to is not a primitive makes getAsString throw, which ends this
            // file's reading through the outer catch.
            readEdges(file.get("raceEdges"), edges);

            JsonElement routeSection = file.get("routes");
            if (routeSection != null && routeSection.isJsonArray()) {
                int index = 0;
                for (JsonElement element : routeSection.getAsJsonArray()) {
                    // Counted before parsing so the logged number is 1-based and matches the
                    // position even for skipped routes.
                    index++;
                    try {
                        // A non-object element makes getAsJsonObject throw, which the per-route
                        // catch turns into a warning.
                        ObtainRoute route = parseRoute(element.getAsJsonObject());
                        if (route == null) {
                            LOG.warn("Skill Numbers: route #{} in {} has no grants or no text, skipped", index, fileId);
                        } else {
                            routes.add(route);
                        }
                    } catch (RuntimeException exception) {
                        // One malformed route must not cost the rest of the file.
                        LOG.warn("Skill Numbers: route #{} in {} is malformed, skipped: {}", index, fileId, exception.toString());
                    }
                }
            }
        } catch (Exception exception) {
            LOG.warn("Skill Numbers: could not read {}, skipped: {}", fileId, exception.toString());
        }
    }

    private static void readEdges(JsonElement section, Map<ResourceLocation, List<ResourceLocation>> edges) {
        if (section == null || !section.isJsonArray()) {
            return;
        }
        for (JsonElement element : section.getAsJsonArray()) {
            // Elements without both keys are ignored instead of failing the whole list.
            if (!element.isJsonObject() || !element.getAsJsonObject().has("from") || !element.getAsJsonObject().has("to")) {
                continue;
            }
            ResourceLocation from = ResourceLocation.tryParse(element.getAsJsonObject().get("from").getAsString());
            ResourceLocation to = ResourceLocation.tryParse(element.getAsJsonObject().get("to").getAsString());
            if (from == null || to == null) {
                continue;
            }
            // Targets are kept unique in first-seen order, so two identical from/to pairs give one
            // target.
            List<ResourceLocation> targets = edges.computeIfAbsent(from, id -> new ArrayList<>());
            if (!targets.contains(to)) {
                targets.add(to);
            }
        }
    }

    /** Reads the "edges" list of Rebirth's special edges file, if it is present. */
    private static void readSpecialEdges(ResourceManager resources,
                                         Map<ResourceLocation, List<ResourceLocation>> edges) {
        // A fixed location outside this loader's folder and namespace, read after the obtain files
        // so its edges are merged into the same lists.
        ResourceLocation special = ResourceLocation.fromNamespaceAndPath(
                "tensura_interface", "rebirth/special_edges.json");
        try {
            var resource = resources.getResource(special);
            if (resource.isEmpty()) {
                return;
            }
            try (var reader = resource.get().openAsReader()) {
                var root = JsonParser.parseReader(reader);
                if (root.isJsonObject()) {
                    readEdges(root.getAsJsonObject().get("edges"), edges);
                }
            }
        } catch (Exception exception) {
            // Logged only at debug; edges added before a failure stay in the map.
            LOG.debug("Skill Numbers: {} not read: {}", special, exception.toString());
        }
    }

    private static TrainText parseTrain(JsonElement element) {
        if (element == null) {
            return null;
        }
        // Any primitive counts, so a number 5 becomes the text "5".
        if (element.isJsonPrimitive()) {
            // A bare string is the 'what' with nothing else said.
            String what = element.getAsString();
            return what.isBlank() ? null : TrainText.plain(what);
        }
        if (!element.isJsonObject()) {
            return null;
        }
        JsonObject object = element.getAsJsonObject();
        String what = text(object, "what");
        if (what == null) {
            return null;
        }
        // Optional fields come back null when missing, non-primitive or blank; irons accepts one
        // string or a list.
        return new TrainText(what, text(object, "counts"), text(object, "not"),
                text(object, "note"), strings(object.get("irons")));
    }

    private static String text(JsonObject object, String key) {
        JsonElement element = object.get(key);
        if (element == null || !element.isJsonPrimitive()) {
            return null;
        }
        String value = element.getAsString();
        // Blank values count as absent, so callers only ever see null or text with content.
        return value.isBlank() ? null : value;
    }

    private static ObtainRoute parseRoute(JsonObject object) {
        List<String> grants = strings(object.get("grants"));
        // A non-primitive text makes getAsString throw, which the caller catches per route.
        String text = object.has("text") ? object.get("text").getAsString() : null;
        if (grants.isEmpty() || text == null || text.isBlank()) {
            return null;
        }
        // Without an id the text doubles as the route's id.
        String id = object.has("id") ? object.get("id").getAsString() : text;
        ObtainRoute.Kind kind = ObtainRoute.Kind.parse(object.has("kind") ? object.get("kind").getAsString() : null);
        return new ObtainRoute(id, List.copyOf(grants), kind, text,
                List.copyOf(strings(object.get("needs"))),
                Set.copyOf(strings(object.get("flags"))));
    }

    /** A field may be one id or a list of them. */
    private static List<String> strings(JsonElement element) {
        List<String> result = new ArrayList<>();
        if (element == null) {
            return result;
        }
        if (element.isJsonPrimitive()) {
            // A single value becomes a one-item list, so "x:y" gives ["x:y"]; in arrays,
            // non-primitive items such as objects are skipped.
            result.add(element.getAsString());
        } else if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                if (child.isJsonPrimitive()) {
                    result.add(child.getAsString());
                }
            }
        }
        return result;
    }
}
