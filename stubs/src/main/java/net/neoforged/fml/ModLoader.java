// Stand-in for FML's mod loading, run inside the host loader: makes a container and bus per mod,
// registers @EventBusSubscriber classes, constructs @Mod classes, loads COMMON and CLIENT configs
// and fires the lifecycle events on every mod bus.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.ModFile;
import net.neoforged.fml.loading.TransformingClassLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.PackType;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class ModLoader {
    /** The host runs as a singleplayer game: client and integrated server. */
    public static final Dist DIST = Dist.CLIENT;
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    private static final List<String> constructed = new ArrayList<>();

    private ModLoader() {
    }

    /** Entry classes constructed, in order, as "modid: class". */
    public static List<String> constructed() {
        return List.copyOf(constructed);
    }

    public static void load(List<ModFile> files) {
        Map<ModFile, List<ClassNode>> classes = new LinkedHashMap<>();
        for (ModFile file : files) {
            for (String id : file.modIds()) ModList.get().add(new ModContainer(id, BusBuilder.builder().build()));
            List<ClassNode> annotated = new ArrayList<>();
            for (String name : file.classNames()) {
                ClassNode node = new ClassNode();
                new ClassReader(TransformingClassLoader.bytes(name)).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG);
                if (node.visibleAnnotations != null) annotated.add(node);
            }
            classes.put(file, annotated);
        }
        classes.forEach((file, nodes) -> {
            for (ClassNode node : nodes) {
                AnnotationNode subscriber = find(node, SUBSCRIBER);
                if (subscriber != null) subscribe(node, subscriber, file.modIds().get(0));
            }
        });
        for (List<ClassNode> nodes : classes.values()) {
            for (ClassNode node : nodes) {
                AnnotationNode mod = find(node, MOD);
                if (mod != null) construct(node, (String) value(mod, "value", ""));
            }
        }
        // STARTUP configs load here, after every @Mod constructor has run, while NeoForge loads a
        // STARTUP config as soon as it is registered.
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.STARTUP, FMLPaths.CONFIGDIR.get());
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, FMLPaths.CONFIGDIR.get());
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
        postModBus(new FMLCommonSetupEvent());
        for (PackType type : PackType.values()) postModBus(new AddPackFindersEvent(type));
        postModBus(new RegisterPayloadHandlersEvent());
        // Client setup: mods add their client reload listeners, then the client resources load.
        postModBus(new RegisterClientReloadListenersEvent(Minecraft.getInstance().getResourceManager()));
        postModBus(new FMLClientSetupEvent());
        Minecraft.getInstance().reloadResourcePacks();
    }

    public static void postModBus(Event event) {
        for (ModContainer container : ModList.get().getMods()) container.getEventBus().post(event);
    }

    private static void subscribe(ClassNode node, AnnotationNode annotation, String fileModId) {
        String modId = (String) value(annotation, "modid", fileModId);
        if (!ModList.get().isLoaded(modId)) return;
        List<?> dists = (List<?>) value(annotation, "value", null);
        if (dists != null && dists.stream().noneMatch(dist -> DIST.name().equals(((String[]) dist)[1]))) return;
        String[] bus = (String[]) value(annotation, "bus", new String[] {"", "GAME"});
        IEventBus target = "MOD".equals(bus[1]) ? ModList.get().getModContainerById(modId).orElseThrow().getEventBus() : NeoForge.EVENT_BUS;
        target.register(load(node));
    }

    private static void construct(ClassNode node, String modId) {
        ModContainer container = ModList.get().getModContainerById(modId)
                .orElseThrow(() -> new IllegalStateException("@Mod(\"" + modId + "\") on " + node.name + " is not in its mods.toml"));
        Class<?> type = load(node);
        try {
            // Takes the first declared constructor, public or not, while NeoForge requires a mod
            // class to have exactly one public constructor.
            Constructor<?> constructor = type.getDeclaredConstructors()[0];
            Object[] args = Arrays.stream(constructor.getParameterTypes()).map(parameter -> {
                if (parameter == IEventBus.class) return container.getEventBus();
                if (parameter == ModContainer.class) return container;
                if (parameter == Dist.class) return DIST;
                throw new IllegalStateException("Unknown constructor argument " + parameter + " in " + type);
            }).toArray();
            constructor.setAccessible(true);
            constructor.newInstance(args);
            constructed.add(modId + ": " + type.getName());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct " + type, e.getCause() == null ? e : e.getCause());
        }
    }

    private static Class<?> load(ClassNode node) {
        try {
            return Class.forName(node.name.replace('/', '.'), true, ModLoader.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static AnnotationNode find(ClassNode node, String desc) {
        return node.visibleAnnotations.stream().filter(a -> a.desc.equals(desc)).findFirst().orElse(null);
    }

    private static Object value(AnnotationNode annotation, String name, Object fallback) {
        if (annotation.values == null) return fallback;
        for (int i = 0; i < annotation.values.size(); i += 2) {
            if (annotation.values.get(i).equals(name)) return annotation.values.get(i + 1);
        }
        return fallback;
    }
}
