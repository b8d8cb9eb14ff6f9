// Stand-in for the launcher's transforming class loader: child-first, every class it defines passes
// through Mixin; libraries and the launcher itself come from the parent.
package net.neoforged.fml.loading;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public final class TransformingClassLoader extends ClassLoader {

    private static final List<String> PARENT = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.",
            "org.spongepowered.", "com.llamalad7.mixinextras.", "org.objectweb.asm.", "net.neoforged.bus.",
            "net.neoforged.fml.loading.", "org.junit.", "org.opentest4j.", "org.apiguardian.", "com.electronwill.",
            "net.jodah.", "org.apache.", "org.slf4j.", "com.google.", "io.netty.", "org.lwjgl.");
    private static final String MERGED = "Lorg/spongepowered/asm/mixin/transformer/meta/MixinMerged;";

    static {
        registerAsParallelCapable();
    }

    private final IMixinTransformer transformer;
    /** Mixin class name to the target classes it was merged into. */
    private final Map<String, Set<String>> applied = new TreeMap<>();

    TransformingClassLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("host", parent);
        this.transformer = transformer;
    }

    static boolean fromParent(String name) {
        return PARENT.stream().anyMatch(name::startsWith);
    }

    public synchronized Map<String, Set<String>> applied() {
        return new TreeMap<>(applied);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (fromParent(name)) return getParent().loadClass(name);
        synchronized (getClassLoadingLock(name)) {
            Class<?> found = findLoadedClass(name);
            if (found == null) found = define(name);
            if (resolve) resolveClass(found);
            return found;
        }
    }

    private Class<?> define(String name) throws ClassNotFoundException {
        byte[] original = bytes(name);
        byte[] bytes = original == null
                ? transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name)
                : transformer.transformClassBytes(name, name, original);
        if (bytes == null) throw new ClassNotFoundException(name);
        if (bytes != original) record(name, bytes);
        return defineClass(name, bytes, 0, bytes.length);
    }

    public static byte[] bytes(String name) {
        try (InputStream in = TransformingClassLoader.class.getClassLoader()
                .getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    private synchronized void record(String target, byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, ClassReader.SKIP_CODE);
        for (MethodNode method : node.methods) {
            if (method.visibleAnnotations == null) continue;
            for (AnnotationNode annotation : method.visibleAnnotations) {
                if (!MERGED.equals(annotation.desc)) continue;
                for (int i = 0; i < annotation.values.size(); i += 2) {
                    if ("mixin".equals(annotation.values.get(i))) {
                        applied.computeIfAbsent((String) annotation.values.get(i + 1), k -> new TreeSet<>()).add(target);
                    }
                }
            }
        }
    }
}
