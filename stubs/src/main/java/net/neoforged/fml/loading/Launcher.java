// Stand-in for the FML launcher: boots Mixin and MixinExtras with the mods' configs, opens the
// transforming class loader, loads the mods inside it (ModLoader) and runs a main class there.
package net.neoforged.fml.loading;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Launcher {

    /** The stand-in host mods (Minecraft, NeoForge and the patched mods), always loaded. */
    public static final String HOST_TOML = "META-INF/host.mods.toml";

    static {
        // The event bus logs through log4j's API; without an implementation it warns on every start.
        System.getProperties().putIfAbsent("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private static TransformingClassLoader loader;
    private static List<ModFile> mods;

    private Launcher() {
    }

    public static synchronized TransformingClassLoader loader() {
        return loader;
    }

    public static synchronized List<ModFile> mods() {
        return mods;
    }

    /** Boots the host once with the given mods.toml files; later calls return the same loader. */
    public static synchronized ClassLoader boot(List<URL> tomls) {
        if (loader != null) return loader;
        List<ModFile> files = new ArrayList<>();
        files.add(ModFile.read(Launcher.class.getClassLoader().getResource(HOST_TOML)));
        tomls.forEach(toml -> files.add(ModFile.read(toml)));
        mods = List.copyOf(files);

        MixinBootstrap.init();
        // Every config goes in before the single transformer is made.
        files.forEach(file -> file.mixinConfigs().forEach(Mixins::addConfiguration));
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        HostMixinService.phases.accept(MixinEnvironment.Phase.DEFAULT);
        loader = new TransformingClassLoader(Launcher.class.getClassLoader(), HostMixinService.transformers.createTransformer());
        MixinExtrasBootstrap.init();

        Thread.currentThread().setContextClassLoader(loader);
        call("net.neoforged.fml.ModLoader", "load", new Class<?>[] {List.class}, mods);
        return loader;
    }

    /** The mods.toml files named by the host.mods property (path-separated), those that exist. */
    public static List<URL> fromProperty() {
        List<URL> tomls = new ArrayList<>();
        for (String entry : System.getProperty("host.mods", "").split(File.pathSeparator)) {
            Path path = Path.of(entry);
            if (entry.isBlank() || !Files.isRegularFile(path)) continue;
            try {
                tomls.add(path.toUri().toURL());
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(entry, e);
            }
        }
        return tomls;
    }

    /** Boots with the given mods and runs mainClass's main(args) inside the host loader. */
    public static void launch(List<URL> tomls, String mainClass, String[] args) {
        boot(tomls);
        call(mainClass, "main", new Class<?>[] {String[].class}, (Object) args);
    }

    /** java net.neoforged.fml.loading.Launcher MainClass args..., with -Dhost.mods naming the mods. */
    public static void main(String[] args) {
        launch(fromProperty(), args[0], Arrays.copyOfRange(args, 1, args.length));
    }

    private static void call(String owner, String method, Class<?>[] types, Object... args) {
        try {
            Class.forName(owner, true, loader).getMethod(method, types).invoke(null, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) throw runtime;
            if (e.getCause() instanceof Error error) throw error;
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
