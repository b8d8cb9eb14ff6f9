package com.chad.tensurarebalanced.configsync;

import com.chad.tensurarebalanced.config.skillfixes.ConfigSyncSection;
import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.manascore.config.api.SyncToClient;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keys ManasCore's whole-config sync payload so that configs sharing a short
 * class name do not overwrite each other, and keeps oversized entries out of it.
 *
 * <p>A sync payload maps a config's key to its TOML text. When two registered
 * {@code @SyncToClient} configs share a short class name, those configs are
 * keyed by full class name instead. Entries longer than {@link #WRITE_UTF_CAP}
 * characters can be sent without comments ({@code compactAboveChars}) and, if
 * still too long, left out of the sync ({@code dropOversized}).
 */
public final class ConfigSyncKeys {
    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/ConfigSync");

    /** Registry counts and the short class names shared by more than one synced config. */
    private record Groups(int registered, int synced, Map<String, List<Class<? extends ManasConfig>>> ambiguous) { }

    /** Longest config text, in characters, that is still sent to players. */
    public static final int WRITE_UTF_CAP = 32767;

    /**
     * The cached grouping is reused only while the registry holds the same number of configs it
     * was built from.
     */
    private static volatile Groups groups;
    /**
     * Holds the last grouping written to the log. Map equality compares contents, so the summary
     * is logged again only when the grouping really changes.
     */
    private static volatile Map<String, List<Class<? extends ManasConfig>>> logged;

    /**
     * Each key is logged at most once per kind of message for the life of the process, however
     * often a payload is built.
     */
    private static final Set<String> COMPACT_LOGGED = ConcurrentHashMap.newKeySet();
    private static final Set<String> DROP_LOGGED = ConcurrentHashMap.newKeySet();
    private static final Set<String> MISMATCH_LOGGED = ConcurrentHashMap.newKeySet();

    private ConfigSyncKeys() { }

    /** Re-key the payload, then enforce the size cap. */
    public static void qualify(Map<Class<? extends ManasConfig>, ManasConfig> configs, Map<String, String> payload) {
        if (payload == null) {
            return;
        }
        try {
            if (ConfigSyncSection.qualifyAmbiguousKeys()) {
                for (Map.Entry<String, List<Class<? extends ManasConfig>>> clash : groups(configs).ambiguous().entrySet()) {
                    // The short-name entry holds the text of only one of the clashing configs. It
                    // is removed, and every class in the group is written again under its full
                    // name from its own live config. A class with no config, or no loaded values,
                    // gets no entry at all.
                    payload.remove(clash.getKey());
                    for (Class<? extends ManasConfig> configClass : clash.getValue()) {
                        ManasConfig config = configs.get(configClass);
                        if (config == null || config.getConfig() == null) {
                            continue;
                        }
                        payload.put(configClass.getName(), new TomlWriter().writeToString(config.getConfig()));
                    }
                }
            }
            // Runs after re-keying so the size checks see the final keys. It also runs when
            // re-keying is switched off.
            limitSize(configs, payload);
        } catch (RuntimeException e) {
            // Whatever the payload holds when the exception is thrown is what gets sent. Entries
            // already re-keyed or trimmed stay that way.
            LOG.error("ManasCore config sync: could not re-key the payload, sending it as built", e);
        }
    }

    /**
     * Re-key a payload built for a single config class, and enforce the same
     * size cap.
     */
    public static void qualifyOne(Map<Class<? extends ManasConfig>, ManasConfig> configs,
                                  Class<? extends ManasConfig> configClass, Map<String, String> payload) {
        if (payload == null || payload.isEmpty() || configClass == null) {
            return;
        }
        try {
            if (ConfigSyncSection.qualifyAmbiguousKeys()
                    && groups(configs).ambiguous().containsKey(configClass.getSimpleName())) {
                // Moves the text that is already built to the full-name key instead of writing the
                // config again.
                String sent = payload.remove(configClass.getSimpleName());
                if (sent != null) {
                    payload.put(configClass.getName(), sent);
                }
            }
            limitSize(configs, payload);
        } catch (RuntimeException e) {
            LOG.error("ManasCore config sync: could not re-key the payload for {}, sending it as built",
                    configClass.getName(), e);
        }
    }

    /**
     * Loads every synced config from the payload. {@code true} when the payload
     * was applied here; {@code false} leaves it to ManasCore's stock handling.
     */
    public static boolean apply(Map<Class<? extends ManasConfig>, ManasConfig> configs,
                                Map<String, String> payload) {
        // Returning false leaves the whole payload to the stock handling. That is always the case
        // while re-keying is off.
        if (payload == null || payload.isEmpty() || !ConfigSyncSection.qualifyAmbiguousKeys()) {
            return false;
        }
        // Without the registry a shared short name cannot be told from a unique
        // one, so the payload is left to the stock handling.
        Map<String, List<Class<? extends ManasConfig>>> ambiguous;
        try {
            ambiguous = groups(configs).ambiguous();
        } catch (RuntimeException e) {
            LOG.error("ManasCore config sync: could not read the config registry, applying the payload the stock way", e);
            return false;
        }
        configs.forEach((configClass, config) -> {
            if (!configClass.isAnnotationPresent(SyncToClient.class)) {
                return;
            }
            // The full class name is checked first; only a class whose short
            // name is unique falls back to the short name.
            String value = payload.get(configClass.getName());
            if (value == null) {
                // A shared short name never reads the short-name entry, because that text could
                // belong to any class in the group.
                if (ambiguous.containsKey(configClass.getSimpleName())) {
                    return;
                }
                value = payload.get(configClass.getSimpleName());
            }
            if (value != null) {
                config.loadFromString(value);
            }
        });
        // Returns true even when no entry matched, so the stock handling does not run on top of
        // this.
        return true;
    }

    private static Groups groups(Map<Class<? extends ManasConfig>, ManasConfig> configs) {
        Groups cached = groups;
        // A registry that grew or shrank forces a rebuild. An unchanged count is taken as an
        // unchanged registry.
        if (cached != null && cached.registered() == configs.size()) {
            return cached;
        }
        // Short names are kept sorted here and each group is sorted by full name below, so the
        // groups and the log line come out in the same order on every run.
        Map<String, List<Class<? extends ManasConfig>>> bySimpleName = new TreeMap<>();
        int registered = 0;
        int synced = 0;
        for (Class<? extends ManasConfig> configClass : configs.keySet()) {
            registered++;
            if (!configClass.isAnnotationPresent(SyncToClient.class)) {
                continue;
            }
            synced++;
            bySimpleName.computeIfAbsent(configClass.getSimpleName(), name -> new ArrayList<>()).add(configClass);
        }
        Map<String, List<Class<? extends ManasConfig>>> ambiguous = new LinkedHashMap<>();
        for (Map.Entry<String, List<Class<? extends ManasConfig>>> entry : bySimpleName.entrySet()) {
            if (entry.getValue().size() > 1) {
                entry.getValue().sort(Comparator.comparing(Class::getName));
                ambiguous.put(entry.getKey(), List.copyOf(entry.getValue()));
            }
        }
        Groups resolved = new Groups(registered, synced, Collections.unmodifiableMap(ambiguous));
        groups = resolved;
        report(resolved);
        return resolved;
    }

    /**
     * Synchronized so that comparing with logged and replacing it happen as one step when several
     * threads resolve at once.
     */
    private static synchronized void report(Groups resolved) {
        if (resolved.ambiguous().equals(logged)) {
            return;
        }
        logged = resolved.ambiguous();
        if (resolved.ambiguous().isEmpty()) {
            LOG.info("ManasCore config sync: {} synced configs, every short class name unique - nothing to re-key", resolved.synced());
            return;
        }
        StringJoiner groups = new StringJoiner("; ");
        resolved.ambiguous().forEach((simpleName, classes) -> {
            StringJoiner names = new StringJoiner(", ", simpleName + " = ", "");
            classes.forEach(configClass -> names.add(configClass.getName()));
            groups.add(names.toString());
        });
        LOG.info("ManasCore config sync: {} synced configs, {} short class name(s) shared - synced by full class name instead: {}",
                resolved.synced(), resolved.ambiguous().size(), groups);
    }

    private static void limitSize(Map<Class<? extends ManasConfig>, ManasConfig> configs, Map<String, String> payload) {
        int compactAbove = ConfigSyncSection.compactAboveChars();
        boolean dropOversized = ConfigSyncSection.dropOversized();
        // With both limits off, the payload goes out unchanged however large it is.
        if (compactAbove <= 0 && !dropOversized) {
            return;
        }

        // The key index is built only once some entry actually needs compacting, and at most once
        // per call.
        Map<String, Class<? extends ManasConfig>> byKey = null;
        Iterator<Map.Entry<String, String>> entries = payload.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            String text = entry.getValue();
            if (text == null) {
                continue;
            }
            // With compactAbove at 0 nothing is compacted, but entries over WRITE_UTF_CAP are
            // still dropped when dropOversized is on.
            if (compactAbove > 0 && text.length() > compactAbove) {
                if (byKey == null) {
                    byKey = keyIndex(configs);
                }
                // A key may be a full or a short class name. An unknown key leaves config null, so
                // that entry is not compacted.
                Class<? extends ManasConfig> configClass = byKey.get(entry.getKey());
                ManasConfig config = configClass == null ? null : configs.get(configClass);
                String plain = config != null && config.getConfig() != null
                        ? withoutComments(entry.getKey(), config.getConfig(), text) : null;
                if (plain != null && plain.length() < text.length()) {
                    entry.setValue(plain);
                    if (COMPACT_LOGGED.add(entry.getKey())) {
                        LOG.info("ManasCore config sync: {} is sent without comments ({} -> {} characters; the per-config limit is {})",
                                entry.getKey(), text.length(), plain.length(), WRITE_UTF_CAP);
                    }
                    // The drop check below measures the compacted length, not the original one.
                    text = plain;
                }
            }
            // Still too big: leave the entry out of the sync (clients keep their
            // own copy) and say so.
            if (dropOversized && text.length() > WRITE_UTF_CAP) {
                entries.remove();
                if (DROP_LOGGED.add(entry.getKey())) {
                    LOG.error("ManasCore config sync: {} is {} characters, over the {} a player can receive - left out of the sync (clients keep their own copy of that config) instead of disconnecting every joining player",
                            entry.getKey(), text.length(), WRITE_UTF_CAP);
                }
            }
        }
    }

    /** A payload key may be either form, depending on whether the class name collides. */
    private static Map<String, Class<? extends ManasConfig>> keyIndex(Map<Class<? extends ManasConfig>, ManasConfig> configs) {
        Map<String, Class<? extends ManasConfig>> index = new HashMap<>();
        Map<String, List<Class<? extends ManasConfig>>> ambiguous = groups(configs).ambiguous();
        for (Class<? extends ManasConfig> configClass : configs.keySet()) {
            if (!configClass.isAnnotationPresent(SyncToClient.class)) {
                continue;
            }
            index.put(configClass.getName(), configClass);
            // Short names are indexed only when they are unique, so a short key never resolves to
            // one member of a clashing group.
            if (!ambiguous.containsKey(configClass.getSimpleName())) {
                index.put(configClass.getSimpleName(), configClass);
            }
        }
        return index;
    }

    /**
     * The same content without comments, provided it reads back to what was
     * compacted. Null means the entry goes out with its comments.
     */
    private static String withoutComments(String key, UnmodifiableConfig config, String commented) {
        try {
            // Written from the live config values rather than from the commented text. The
            // read-back check below therefore also rejects text that no longer matches the live
            // config.
            String plain = new TomlWriter().writeToString(plainCopy(config));
            CommentedConfig original = new TomlParser().parse(new StringReader(commented));
            CommentedConfig compacted = new TomlParser().parse(new StringReader(plain));
            // Only values are compared; comments and key order play no part.
            if (!plainValue(original).equals(plainValue(compacted))) {
                if (MISMATCH_LOGGED.add(key)) {
                    LOG.warn("ManasCore config sync: {} without comments would not read back identically - sent with comments", key);
                }
                return null;
            }
            return plain;
        } catch (RuntimeException e) {
            if (MISMATCH_LOGGED.add(key)) {
                LOG.warn("ManasCore config sync: could not write {} without comments - sent with comments", key, e);
            }
            return null;
        }
    }

    /** Rebuilt rather than stripped, so the original config is never touched. */
    private static Config plainCopy(UnmodifiableConfig source) {
        // An in-memory Config carries no comments, so the TOML written from it has none.
        Config copy = Config.inMemory();
        for (Map.Entry<String, Object> entry : source.valueMap().entrySet()) {
            copy.valueMap().put(entry.getKey(), copyValue(entry.getValue()));
        }
        return copy;
    }

    private static Object copyValue(Object value) {
        if (value instanceof UnmodifiableConfig config) {
            return plainCopy(config);
        }
        // Lists are copied element by element because they can hold nested tables, and those must
        // be rebuilt too.
        if (value instanceof List<?> list) {
            List<Object> copy = new ArrayList<>(list.size());
            for (Object element : list) {
                copy.add(copyValue(element));
            }
            return copy;
        }
        return value;
    }

    /**
     * Comparable form of a parsed config: nested configs become plain maps, so
     * only the values take part in the comparison.
     */
    private static Object plainValue(Object value) {
        if (value instanceof UnmodifiableConfig config) {
            // A HashMap, so two configs with the same keys and values compare equal whatever their
            // key order.
            Map<String, Object> plain = new HashMap<>();
            for (Map.Entry<String, Object> entry : config.valueMap().entrySet()) {
                plain.put(entry.getKey(), plainValue(entry.getValue()));
            }
            return plain;
        }
        if (value instanceof List<?> list) {
            List<Object> plain = new ArrayList<>(list.size());
            for (Object element : list) {
                plain.add(plainValue(element));
            }
            return plain;
        }
        return value;
    }
}
