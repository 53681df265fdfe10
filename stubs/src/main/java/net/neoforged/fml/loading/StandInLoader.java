// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;

/**
 * Stand-in for NeoForge's mod loader, doing its part at start-up on the client (which runs the
 * integrated server too): it finds each mod by its META-INF/neoforge.mods.toml, builds the mod's
 * event bus, constructs its {@code @Mod} class with the bus and its container, registers its
 * {@code @EventBusSubscriber} classes for the client, and posts the registration events: each
 * registry's RegisterEvent, the capabilities, the payload handlers and the menu screens.
 * The mods load once per JVM, as the registries they fill are global.
 */
public final class StandInLoader {
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final Dist DIST = Dist.CLIENT;
    private static final Map<String, ModContainer> MODS = new LinkedHashMap<>();

    private StandInLoader() {
    }

    /** Loads every mod on the classpath, the first time it is called. */
    public static synchronized Map<String, ModContainer> loadMods() {
        if (!MODS.isEmpty()) {
            return Collections.unmodifiableMap(MODS);
        }
        // The game's own entries are registered before any mod's.
        Items.AIR.asItem();
        BlockEntityType.CHEST.getClass();
        try {
            List<Class<?>> classes = new ArrayList<>();
            for (URL modsToml : Collections.list(StandInLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                classes.clear();
                scanClasses(modsToml, classes);
                for (String modId : modIds(modsToml)) {
                    MODS.put(modId, construct(modId, classes));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRIES) {
            post(new RegisterEvent(registry));
        }
        RegisterCapabilitiesEvent capabilities = new RegisterCapabilitiesEvent();
        // NeoForge gives vanilla containers their item handler itself.
        capabilities.registerBlockEntity(Capabilities.Item.BLOCK, BlockEntityType.CHEST,
                (chest, side) -> new VanillaContainerWrapper(chest.getContainer()));
        post(capabilities);
        post(new RegisterPayloadHandlersEvent());
        post(new RegisterMenuScreensEvent());
        return Collections.unmodifiableMap(MODS);
    }

    private static void post(Event event) {
        MODS.values().forEach(container -> container.getEventBus().post(event));
    }

    /** The modId of each [[mods]] table; those of the dependency tables name other mods. */
    private static List<String> modIds(URL modsToml) throws IOException {
        List<String> ids = new ArrayList<>();
        try (InputStream in = modsToml.openStream()) {
            boolean inMods = false;
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                if (line.trim().startsWith("[")) {
                    inMods = line.trim().equals("[[mods]]");
                }
                Matcher matcher = MOD_ID.matcher(line);
                if (inMods && matcher.find()) {
                    ids.add(matcher.group(1));
                }
            }
        }
        return ids;
    }

    private static ModContainer construct(String modId, List<Class<?>> classes) {
        IEventBus bus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(bus);
        Language.getInstance().load(modId);
        Class<?> modClass = null;
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                modClass = type;
            }
        }
        if (modClass == null) {
            throw new IllegalStateException("No @Mod(\"" + modId + "\") class found");
        }
        try {
            // The constructor may ask for any of the bus, the container and the dist, in any order.
            Constructor<?> constructor = modClass.getConstructors()[0];
            Object[] args = Arrays.stream(constructor.getParameterTypes())
                    .map(type -> type == IEventBus.class ? bus : type == ModContainer.class ? container : DIST)
                    .toArray();
            constructor.newInstance(args);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException("Failed to construct mod " + modId, e);
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(DIST)) {
                bus.register(type);
            }
        }
        return container;
    }

    /** Loads, without initialising, every class beside the mods file, in a directory or a jar. */
    private static void scanClasses(URL modsToml, List<Class<?>> classes) throws IOException {
        ClassLoader loader = StandInLoader.class.getClassLoader();
        List<String> names = new ArrayList<>();
        if (modsToml.getProtocol().equals("jar")) {
            ((JarURLConnection) modsToml.openConnection()).getJarFile().stream()
                    .map(entry -> entry.getName())
                    .filter(name -> name.endsWith(".class"))
                    .forEach(names::add);
        } else {
            Path root;
            try {
                root = Paths.get(modsToml.toURI()).getParent().getParent();
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> files = Files.walk(root)) {
                files.map(file -> root.relativize(file).toString().replace('\\', '/'))
                        .filter(name -> name.endsWith(".class"))
                        .forEach(names::add);
            }
        }
        for (String name : names) {
            if (!name.endsWith("module-info.class")) {
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
                } catch (ClassNotFoundException e) {
                    throw new IOException(e);
                }
            }
        }
    }
}
