// Stand-in for NeoForge's ModConfigSpec: a tree of typed values with defaults, comments and
// validators, read from and written to TOML through night-config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private CommentedConfig data;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        values.forEach(value -> value.spec = this);
    }

    public boolean isLoaded() {
        return data != null;
    }

    /** Reads the file, putting defaults where a value is missing or invalid; true if it was written. */
    public synchronized boolean load(Path path) {
        file = path;
        CommentedConfig read = Files.exists(path) ? TomlFormat.instance().createParser().parse(path, null) : null;
        CommentedConfig fresh = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
        boolean changed = read == null;
        for (ConfigValue<?> value : values) {
            Object raw = read == null ? null : read.get(value.path);
            if (raw == null || !value.validator.test(raw)) {
                raw = value.defaultValue.get();
                changed = true;
            }
            fresh.set(value.path, value.store(raw));
        }
        data = fresh;
        values.forEach(value -> value.cached = null);
        if (changed) save();
        return changed;
    }

    public synchronized void unload() {
        data = null;
    }

    /** Writes the current values, with their comments, to the config's file. */
    public synchronized void save() {
        if (data == null || file == null) return;
        sectionComments.forEach((path, comment) -> data.setComment(path, comment));
        values.forEach(value -> {
            if (value.comment != null) data.setComment(value.path, value.comment);
        });
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TomlFormat.instance().createWriter().write(data, file, WritingMode.REPLACE);
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> current = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        /**
         * This stub ignores the key, while NeoForge keeps it on the next value for its config
         * screen.
         */
        public Builder translation(String key) {
            return this;
        }

        /**
         * Does nothing in this stub, and neither does gameRestart below; in NeoForge both flag the
         * next value so that a change to it takes effect only after the world or the game
         * restarts.
         */
        public Builder worldRestart() {
            return this;
        }

        public Builder gameRestart() {
            return this;
        }

        public Builder push(String path) {
            current.addAll(List.of(path.split("\\.")));
            if (comment != null) sectionComments.put(List.copyOf(current), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        /**
         * Popping more levels than were pushed fails here with the list's
         * IndexOutOfBoundsException, whereas NeoForge checks the count first and throws
         * IllegalArgumentException.
         */
        public Builder pop(int count) {
            for (int i = 0; i < count; i++) current.remove(current.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value, String path, String extra) {
            value.path = new ArrayList<>(current);
            value.path.addAll(List.of(path.split("\\.")));
            value.comment = comment == null ? extra : extra == null ? comment : comment + "\n" + extra;
            comment = null;
            values.add(value);
            return value;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(() -> defaultValue), path, null);
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return define(path, defaultValue, o -> o != null && defaultValue.getClass().isInstance(o));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<T>(() -> defaultValue, validator), path, null);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(() -> defaultValue, min, max), path, "Range: " + min + " ~ " + max);
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(new LongValue(() -> defaultValue, min, max), path, "Range: " + min + " ~ " + max);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(() -> defaultValue, min, max), path, "Range: " + min + " ~ " + max);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                                                                      Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(() -> defaultValue,
                    o -> o instanceof List<?> list && list.stream().allMatch(elementValidator)), path, null);
        }

        /**
         * The supplier of new elements is dropped in this stub; NeoForge keeps it so its config
         * screen can add list entries.
         */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                                                                      Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return defineListAllowEmpty(path, defaultValue, elementValidator);
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(() -> defaultValue, defaultValue.getDeclaringClass()), path,
                    "Allowed Values: " + String.join(", ", java.util.Arrays.stream(defaultValue.getDeclaringClass()
                            .getEnumConstants()).map(Enum::name).toList()));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values), Map.copyOf(sectionComments));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        ModConfigSpec spec;
        List<String> path;
        String comment;
        final Supplier<T> defaultValue;
        final Predicate<Object> validator;
        T cached;

        ConfigValue(Supplier<T> defaultValue, Predicate<Object> validator) {
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        public List<String> getPath() {
            return List.copyOf(path);
        }

        /** The loaded value; a config is read only once loaded, as in the host. */
        @Override
        public T get() {
            synchronized (spec) {
                if (spec.data == null) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
                if (cached == null) cached = convert(spec.data.get(path));
                return cached;
            }
        }

        public T getDefault() {
            return defaultValue.get();
        }

        public void set(T value) {
            synchronized (spec) {
                if (spec.data == null) throw new IllegalStateException("Cannot set config value before config is loaded: " + path);
                spec.data.set(path, store(value));
                cached = null;
            }
        }

        public void save() {
            spec.save();
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        Object store(Object value) {
            return value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Supplier<Boolean> defaultValue) {
            super(defaultValue, o -> o instanceof Boolean);
        }

        public boolean getAsBoolean() {
            return get();
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Supplier<Integer> defaultValue, int min, int max) {
            super(defaultValue, o -> o instanceof Number n && n.doubleValue() == n.longValue() && n.longValue() >= min && n.longValue() <= max);
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }

        public int getAsInt() {
            return get();
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(Supplier<Long> defaultValue, long min, long max) {
            super(defaultValue, o -> o instanceof Number n && n.doubleValue() == n.longValue() && n.longValue() >= min && n.longValue() <= max);
        }

        @Override
        Long convert(Object raw) {
            return ((Number) raw).longValue();
        }

        public long getAsLong() {
            return get();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Supplier<Double> defaultValue, double min, double max) {
            super(defaultValue, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max);
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }

        @Override
        Object store(Object value) {
            return ((Number) value).doubleValue();
        }

        public double getAsDouble() {
            return get();
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(Supplier<T> defaultValue, Class<T> type) {
            super(defaultValue, o -> o instanceof Enum<?> || o instanceof String s && java.util.Arrays.stream(type.getEnumConstants()).anyMatch(c -> c.name().equals(s)));
            this.type = type;
        }

        @Override
        T convert(Object raw) {
            return raw instanceof String s ? Enum.valueOf(type, s) : type.cast(raw);
        }

        @Override
        Object store(Object value) {
            return value instanceof Enum<?> e ? e.name() : value;
        }
    }
}
