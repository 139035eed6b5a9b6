/*
 * Sets up the mod when it is constructed, then reacts to setup, registry and server lifecycle
 * events. The constructor registers the common config, attaches each registry holder to the mod
 * event bus and hooks one listener onto Thaumaturge's own mod bus. It adds capability, key type
 * and setup listeners to the mod bus, and server and tick listeners to the global game bus. A
 * single volatile flag tracks server shutdown: it is set on stopping, cleared on started, and read
 * through isServerStopping. Essentia is registered as its own AE2 key type, with container,
 * import, export, external storage and slot capacity strategies attached to that type.
 */
package eu.ralrivex.applied_thaumaturgy;

import appeng.api.behaviors.ContainerItemStrategy;
import appeng.api.behaviors.ExternalStorageStrategy;
import appeng.api.behaviors.GenericSlotCapacities;
import appeng.api.behaviors.StackExportStrategy;
import appeng.api.behaviors.StackImportStrategy;
import appeng.api.stacks.AEKeyType;
import appeng.api.stacks.AEKeyTypes;
import appeng.api.storage.StorageCells;

import eu.ralrivex.applied_thaumaturgy.content.arcane.ArcaneCapabilities;
import eu.ralrivex.applied_thaumaturgy.content.arcane.WorkbenchAuraSourceRegistration;
import eu.ralrivex.applied_thaumaturgy.content.provider.ThaumicPatternProviderCapabilities;
import eu.ralrivex.applied_thaumaturgy.content.provider.ThaumicPatternProviderPart;
import eu.ralrivex.applied_thaumaturgy.integration.thaumaturge.AppliedThaumaturgyResearch;
import eu.ralrivex.applied_thaumaturgy.integration.thaumaturge.EssentiaContainerItemStrategy;
import eu.ralrivex.applied_thaumaturgy.integration.thaumaturge.EssentiaExportStrategy;
import eu.ralrivex.applied_thaumaturgy.integration.thaumaturge.EssentiaExternalStorageStrategy;
import eu.ralrivex.applied_thaumaturgy.integration.thaumaturge.EssentiaImportStrategy;
import eu.ralrivex.applied_thaumaturgy.integration.thaumaturge.ThaumaturgeCapabilities;
import eu.ralrivex.applied_thaumaturgy.registry.ModBlockEntities;
import eu.ralrivex.applied_thaumaturgy.registry.ModBlocks;
import eu.ralrivex.applied_thaumaturgy.registry.ModDataComponents;
import eu.ralrivex.applied_thaumaturgy.registry.ModItems;
import eu.ralrivex.applied_thaumaturgy.registry.ModMenus;
import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKey;
import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKeyType;
import eu.ralrivex.applied_thaumaturgy.storage.cell.CreativeEssentiaCellHandler;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

@Mod(AppliedThaumaturgy.MOD_ID)
public final class AppliedThaumaturgy {
    public static final String MOD_ID = "applied_thaumaturgy";
    /**
     * Volatile, so a read on another thread sees the latest write from the lifecycle listeners. It
     * is false until a server stops.
     */
    private static volatile boolean serverStopping;

    public AppliedThaumaturgy(final IEventBus modBus) {
        ModLoadingContext.get().getActiveContainer()
                .registerConfig(ModConfig.Type.COMMON, AppliedThaumaturgyConfig.SPEC);
        ModDataComponents.register(modBus);
        ModBlocks.register(modBus);
        ModBlockEntities.register(modBus);
        ModItems.register(modBus);
        ModMenus.register(modBus);
        // Thaumaturge is a hard dependency, and construction fails with IllegalStateException if
        // its container is absent. The registry holders above are already attached to the bus by
        // this point.
        var thaumaturgeContainer = ModList.get().getModContainerById("thaumaturge")
                .orElseThrow(() -> new IllegalStateException("Thaumaturge is required for Applied Thaumaturgy"));
        var thaumaturgeModBus = thaumaturgeContainer.getEventBus();
        // The aura source listener below needs Thaumaturge's bus, so a container without a bus is
        // also treated as fatal.
        if (thaumaturgeModBus == null) {
            throw new IllegalStateException("Thaumaturge does not expose its mod event bus");
        }
        // This listener goes on Thaumaturge's mod bus rather than this mod's bus, so it receives
        // the events that Thaumaturge posts there.
        thaumaturgeModBus.addListener(WorkbenchAuraSourceRegistration::register);
        modBus.addListener(ThaumaturgeCapabilities::registerCapabilities);
        modBus.addListener(ThaumicPatternProviderCapabilities::registerCapabilities);
        modBus.addListener(ArcaneCapabilities::registerCapabilities);
        // registerKeyTypes receives every RegisterEvent and filters by registry key itself.
        modBus.addListener(this::registerKeyTypes);
        modBus.addListener(this::commonSetup);
        // Scans are registered directly during construction rather than from an event listener.
        AppliedThaumaturgyResearch.registerScans();
        // These listeners go on the global game bus because server lifecycle and tick events are
        // posted there, not on the mod bus.
        NeoForge.EVENT_BUS.addListener(AppliedThaumaturgy::onServerStarted);
        NeoForge.EVENT_BUS.addListener(AppliedThaumaturgy::onServerStopping);
        NeoForge.EVENT_BUS.addListener(ThaumicPatternProviderPart::serverTick);
    }

    /**
     * Returns true from a ServerStoppingEvent until the next ServerStartedEvent, and false before
     * any server has stopped.
     */
    public static boolean isServerStopping() {
        return serverStopping;
    }

    private static void onServerStarted(final ServerStartedEvent event) {
        serverStopping = false;
    }

    /**
     * The flag is set before the active parts are cleared, so anything that checks
     * isServerStopping during the clear already sees true.
     */
    private static void onServerStopping(final ServerStoppingEvent event) {
        serverStopping = true;
        ThaumicPatternProviderPart.clearActiveParts();
    }

    /**
     * enqueueWork defers the cell handler registration to the main thread, after the parallel
     * setup dispatch.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        event.enqueueWork(() -> StorageCells.addCellHandler(CreativeEssentiaCellHandler.INSTANCE));
    }

    private void registerKeyTypes(final RegisterEvent event) {
        // RegisterEvent fires for many registries, and the reference comparison limits this body
        // to the AE2 key type registry. The strategies are keyed by the same
        // EssentiaKeyType.INSTANCE that is registered first.
        if (event.getRegistryKey() == AEKeyType.REGISTRY_KEY) {
            AEKeyTypes.register(EssentiaKeyType.INSTANCE);
            ContainerItemStrategy.register(EssentiaKeyType.INSTANCE, EssentiaKey.class,
                    new EssentiaContainerItemStrategy());
            StackImportStrategy.register(EssentiaKeyType.INSTANCE, EssentiaImportStrategy::new);
            StackExportStrategy.register(EssentiaKeyType.INSTANCE, EssentiaExportStrategy::new);
            ExternalStorageStrategy.register(EssentiaKeyType.INSTANCE, EssentiaExternalStorageStrategy::new);
            // Each generic slot holding essentia is given a capacity of 64 for this key type.
            GenericSlotCapacities.register(EssentiaKeyType.INSTANCE, 64L);
        }
    }
}
