// Stand-in for FML's loader: builds the buses and mod containers, constructs the mod, posts the loading events, starts JEI, Jade and a server.
package net.neoforged.fml.loading;

import appeng.api.ids.AECreativeTabIds;
import appeng.api.stacks.AEKeyType;
import appeng.api.stacks.AEKeyTypes;
import com.leclowndu93150.thaumaturge.api.recipe.RegisterWorkbenchAuraSourcesEvent;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import mezz.jei.library.StandInJeiHost;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;
import snownee.jade.impl.StandInJadeHost;

public final class StandInLauncher {
    public static final String MOD_ID = "applied_thaumaturgy";
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String MOD_PACKAGE = "eu/ralrivex/applied_thaumaturgy";

    private static boolean started;
    private static RuntimeException failure;
    private static IEventBus modBus;
    private static ModContainer modContainer;
    private static Object modInstance;
    private static List<Class<?>> modClasses;
    private static final Map<Class<?>, String> subscribers = new LinkedHashMap<>();
    private static final Map<ResourceKey<? extends Registry<?>>, List<ResourceLocation>> registeredIds = new LinkedHashMap<>();
    private static MinecraftServer server;
    private static ServerLevel overworld;

    static {
        // The event bus logs through log4j-api; the game would bring log4j-core, here its simple logger stands in.
        if (System.getProperty("log4j2.loggerContextFactory") == null)
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private StandInLauncher() {}

    public static void main(String[] args) {
        start();
        System.out.println("Loaded " + MOD_ID + " (" + modInstance.getClass().getName() + ") with " + modClasses.size() + " classes");
        registeredIds.forEach((key, ids) -> System.out.println("registry " + key.location() + " (" + ids.size() + "): " + ids));
        System.out.println("event bus subscribers: " + subscribers.entrySet().stream().map(e -> e.getKey().getSimpleName() + " -> " + e.getValue()).toList());
        System.out.println("serverbound payloads: " + PayloadRegistrar.serverboundIds().stream().map(Object::toString).sorted().toList());
        System.out.println("creative tab " + AECreativeTabIds.MAIN.location() + ": "
                + BuildCreativeModeTabContentsEvent.contents(AECreativeTabIds.MAIN).size() + " stacks");
        System.out.println("menu screens: " + RegisterMenuScreensEvent.getRegisteredMenuTypes().stream().map(BuiltInRegistries.MENU::getKey).toList());
        System.out.println("block entity renderers: " + EntityRenderersEvent.RegisterRenderers.getBlockEntityRenderers().keySet().stream()
                .map(BuiltInRegistries.BLOCK_ENTITY_TYPE::getKey).toList());
        System.out.println("item colors: " + RegisterColorHandlersEvent.Item.getRegisteredItems().stream().map(BuiltInRegistries.ITEM::getKey).toList());
        System.out.println("client item extensions: " + RegisterClientExtensionsEvent.getRegisteredItems().stream().map(BuiltInRegistries.ITEM::getKey).toList());
        System.out.println("additional models: " + ModelEvent.RegisterAdditional.getModels());
        System.out.println("JEI plugins: " + StandInJeiHost.PLUGINS.stream().map(p -> p.getClass().getName()).toList());
        System.out.println("Jade plugins: " + StandInJadeHost.PLUGINS.stream().map(p -> p.getClass().getName()).toList());
        System.out.println("server started with " + overworld.dimension().location());
    }

    /** Loads the mod once per JVM; later calls return at once (or rethrow the first start's failure). */
    public static synchronized void start() {
        if (started) return;
        if (failure != null) throw new IllegalStateException("The stand-in start failed earlier", failure);
        try {
            load();
            started = true;
        } catch (RuntimeException e) {
            failure = e;
            throw e;
        }
    }

    private static void load() {
        modBus = newModBus();
        IEventBus thaumaturgeBus = newModBus();
        var modList = ModList.get();
        for (String id : List.of("minecraft", "neoforge", "ae2")) modList.add(new ModContainer(id, null));
        modList.add(new ModContainer("thaumaturge", thaumaturgeBus));
        modList.add(new ModContainer("jei", null));
        modList.add(new ModContainer("jade", null));
        modContainer = new ModContainer(MOD_ID, modBus);
        modList.add(modContainer);

        modClasses = Collections.unmodifiableList(scanModClasses());
        Class<?> modClass = modClasses.stream()
                .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(MOD_ID))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + MOD_ID + "\") class found"));
        ModLoadingContext.get().setActiveContainer(modContainer);
        try {
            modInstance = construct(modClass);
            registerSubscribers();
        } finally {
            ModLoadingContext.get().setActiveContainer(null);
        }

        // Only these registries get a RegisterEvent, each posted on its own, whereas NeoForge's
        // loader posts one for every registry.
        postRegistry(Registries.DATA_COMPONENT_TYPE, BuiltInRegistries.DATA_COMPONENT_TYPE);
        postRegistry(Registries.BLOCK, BuiltInRegistries.BLOCK);
        postRegistry(Registries.ITEM, BuiltInRegistries.ITEM);
        postRegistry(Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE);
        postRegistry(Registries.MENU, BuiltInRegistries.MENU);
        postRegistry(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB);
        postRegistry(AEKeyType.REGISTRY_KEY, AEKeyTypes.getRegistry());
        postModBuses(new RegisterCapabilitiesEvent());
        postModBuses(new BuildCreativeModeTabContentsEvent(AECreativeTabIds.MAIN));
        postModBuses(new FMLCommonSetupEvent());
        postModBuses(new RegisterPayloadHandlersEvent());

        // The integrated client.
        postModBuses(new FMLClientSetupEvent());
        postModBuses(new RegisterMenuScreensEvent());
        postModBuses(new EntityRenderersEvent.RegisterRenderers());
        postModBuses(new RegisterColorHandlersEvent.Item());
        postModBuses(new RegisterClientExtensionsEvent());
        postModBuses(new ModelEvent.RegisterAdditional());
        StandInJeiHost.load(modClasses);
        StandInJadeHost.load(modClasses);

        // Thaumaturge would post this while it loads; its stand-in posts it lazily only if nobody did.
        thaumaturgeBus.post(new RegisterWorkbenchAuraSourcesEvent());

        server = new MinecraftServer();
        overworld = new ServerLevel(server, Level.OVERWORLD);
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    private static IEventBus newModBus() {
        return BusBuilder.builder().markerType(IModBusEvent.class).build();
    }

    /** Posts an event on the bus of every loaded mod that has one, in load order. */
    public static <T extends Event & IModBusEvent> T postModBuses(T event) {
        // Each bus gets the event in turn on this thread. FML instead hands ParallelDispatchEvent
        // subclasses, such as the setup events, to the mods concurrently.
        for (ModContainer container : ModList.get().getMods())
            if (container.getEventBus() != null) container.getEventBus().post(event);
        return event;
    }

    private static <T> void postRegistry(ResourceKey<? extends Registry<T>> key, Registry<T> registry) {
        var before = registry.keySet();
        postModBuses(new RegisterEvent(key, registry));
        var added = new ArrayList<ResourceLocation>();
        for (ResourceLocation id : registry.keySet()) if (!before.contains(id) && id.getNamespace().equals(MOD_ID)) added.add(id);
        registeredIds.put(key, Collections.unmodifiableList(added));
    }

    /** Calls the mod's constructor with the mod bus, as FML does for a constructor taking an IEventBus. */
    private static Object construct(Class<?> modClass) {
        try {
            // Only a public constructor taking just an IEventBus is found here. NeoForge's loader
            // also accepts constructors that take the mod container or the Dist, in any order.
            return modClass.getConstructor(IEventBus.class).newInstance(modBus);
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error err) throw err;
            throw new IllegalStateException("Constructing " + modClass.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
    }

    /**
     * Registers each @EventBusSubscriber class of the mod (the integrated client is started, so CLIENT ones too) on the
     * bus its annotation names; the game bus refuses mod-bus events.
     */
    private static void registerSubscribers() {
        for (Class<?> cls : modClasses) {
            EventBusSubscriber annotation = cls.getAnnotation(EventBusSubscriber.class);
            if (annotation == null) continue;
            String modid = annotation.modid().isEmpty() ? MOD_ID : annotation.modid();
            if (!modid.equals(MOD_ID) || !List.of(annotation.value()).contains(Dist.CLIENT)) continue;
            boolean onModBus = annotation.bus() == EventBusSubscriber.Bus.MOD;
            (onModBus ? modBus : NeoForge.EVENT_BUS).register(cls);
            subscribers.put(cls, onModBus ? "mod bus" : "game bus");
        }
    }

    /** Tick of the integrated server as NeoForge runs it: ServerTickEvent.Pre, the levels' tick, ServerTickEvent.Post. */
    public static void tickServer() {
        start();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(server));
        server.tickServer();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
    }

    // ---- finding the mod's classes: the class files under the mod's package, in the root that holds its mods.toml ----

    private static List<Class<?>> scanModClasses() {
        ClassLoader loader = StandInLauncher.class.getClassLoader();
        URL toml = loader.getResource(MODS_TOML);
        if (toml == null) throw new IllegalStateException("No " + MODS_TOML + " on the classpath");
        List<Class<?>> classes = new ArrayList<>();
        try {
            Path base = Paths.get(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(base.resolve(MOD_PACKAGE))) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                    String name = base.relativize(file).toString().replace('\\', '/');
                    // Every class under the mod's package is loaded here, though not initialized,
                    // so its annotations can be read. FML instead finds @Mod and
                    // @EventBusSubscriber classes in its scan data without loading them.
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()).replace('/', '.'), false, loader));
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot scan the mod's classes", e);
        }
        return classes;
    }

    // ---- the loaded state, for tests ----

    public static MinecraftServer server() { start(); return server; }

    /** The ids in the mod's namespace that the RegisterEvent of a registry added. */
    public static List<ResourceLocation> registeredIds(ResourceKey<? extends Registry<?>> registryKey) {
        start();
        return registeredIds.getOrDefault(registryKey, List.of());
    }
}
