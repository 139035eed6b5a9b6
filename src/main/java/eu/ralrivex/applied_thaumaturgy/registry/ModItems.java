/*
 * Registers every item of the mod: five essentia storage cells, a creative cell, a cell housing,
 * five portable cells, two encoded pattern items, three cable part items and three block items.
 * The tiered cells go through the helpers cell and portableCell, so each tier differs only by id
 * and tier value. register collects part models, attaches the item register and adds a
 * creative-tab listener to the mod bus; the listener then places every item in AE2's main tab. The
 * block items read ModBlocks holders, so the block register must be attached as well.
 */
package eu.ralrivex.applied_thaumaturgy.registry;

import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.ids.AECreativeTabIds;
import appeng.api.parts.PartModels;
import appeng.items.parts.PartItem;
import appeng.items.parts.PartModelsHelper;
import appeng.items.storage.StorageTier;
import appeng.items.tools.powered.PortableCellItem;
import appeng.menu.me.common.MEStorageMenu;

import eu.ralrivex.applied_thaumaturgy.content.CreativeEssentiaCellItem;
import eu.ralrivex.applied_thaumaturgy.content.EssentiaStorageCellItem;
import eu.ralrivex.applied_thaumaturgy.content.arcane.ArcaneTerminalPart;
import eu.ralrivex.applied_thaumaturgy.content.pattern.ArcanePatternDetails;
import eu.ralrivex.applied_thaumaturgy.content.pattern.InfusionPatternDetails;
import eu.ralrivex.applied_thaumaturgy.content.pattern.encoder.ThaumicPatternEncoderPart;
import eu.ralrivex.applied_thaumaturgy.content.provider.ThaumicPatternProviderPart;
import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKeyType;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Item registrations.
 */
public final class ModItems {

    /**
     * Must stay declared above every field that registers into it; static initialisers run top to
     * bottom, and the helper calls below would otherwise find this field still null.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("applied_thaumaturgy");

    // ── Storage cells ─────────────────────────────────────────────────────────

    public static final DeferredItem<EssentiaStorageCellItem> ESSENTIA_CELL_1K =
            cell("essentia_cell_1k", EssentiaStorageCellItem.Tier.ONE_K);

    public static final DeferredItem<EssentiaStorageCellItem> ESSENTIA_CELL_4K =
            cell("essentia_cell_4k", EssentiaStorageCellItem.Tier.FOUR_K);

    public static final DeferredItem<EssentiaStorageCellItem> ESSENTIA_CELL_16K =
            cell("essentia_cell_16k", EssentiaStorageCellItem.Tier.SIXTEEN_K);

    public static final DeferredItem<EssentiaStorageCellItem> ESSENTIA_CELL_64K =
            cell("essentia_cell_64k", EssentiaStorageCellItem.Tier.SIXTY_FOUR_K);

    public static final DeferredItem<EssentiaStorageCellItem> ESSENTIA_CELL_256K =
            cell("essentia_cell_256k", EssentiaStorageCellItem.Tier.TWO_HUNDRED_FIFTY_SIX_K);

    // ── Creative essentia cell ────────────────────────────────────────────────

    public static final DeferredItem<CreativeEssentiaCellItem> CREATIVE_ESSENTIA_CELL =
            ITEMS.registerItem("creative_essentia_cell",
                    props -> new CreativeEssentiaCellItem(props.stacksTo(1)));

    // ── Cell housing ──────────────────────────────────────────────────────────

    public static final DeferredItem<Item> ESSENTIA_CELL_HOUSING =
            ITEMS.registerSimpleItem("essentia_cell_housing");

    // ── Portable essentia cells (AE2 PortableCellItem with the essentia key type) ──

    public static final DeferredItem<PortableCellItem> PORTABLE_ESSENTIA_CELL_1K =
            portableCell("portable_essentia_cell_1k", StorageTier.SIZE_1K);
    /**
     * Portable cells use AE2's PortableCellItem with AE2's StorageTier sizes, not the mod's own
     * EssentiaStorageCellItem.Tier used by the plain cells above.
     */
    public static final DeferredItem<PortableCellItem> PORTABLE_ESSENTIA_CELL_4K =
            portableCell("portable_essentia_cell_4k", StorageTier.SIZE_4K);
    public static final DeferredItem<PortableCellItem> PORTABLE_ESSENTIA_CELL_16K =
            portableCell("portable_essentia_cell_16k", StorageTier.SIZE_16K);
    public static final DeferredItem<PortableCellItem> PORTABLE_ESSENTIA_CELL_64K =
            portableCell("portable_essentia_cell_64k", StorageTier.SIZE_64K);
    public static final DeferredItem<PortableCellItem> PORTABLE_ESSENTIA_CELL_256K =
            portableCell("portable_essentia_cell_256k", StorageTier.SIZE_256K);

    // ── Encoded patterns ──────────────────────────────────────────────────────

    public static final DeferredItem<Item> ARCANE_PATTERN =
            ITEMS.register("arcane_pattern", () -> PatternDetailsHelper
                    .encodedPatternItemBuilder((what, level) -> new ArcanePatternDetails(what, level))
                    .invalidPatternTooltip(ArcanePatternDetails::invalidPatternTooltip)
                    .build());

    /**
     * As with the arcane pattern above, AE2's encoded pattern builder makes the item. The lambda
     * turns the stored item key and level into pattern details when AE2 decodes the pattern, and
     * invalidPatternTooltip supplies the tooltip shown when decoding fails.
     */
    public static final DeferredItem<Item> INFUSION_PATTERN =
            ITEMS.register("infusion_pattern", () -> PatternDetailsHelper
                    .encodedPatternItemBuilder((what, level) -> new InfusionPatternDetails(what, level))
                    .invalidPatternTooltip(InfusionPatternDetails::invalidPatternTooltip)
                    .build());

    // ── Thaumic Pattern Encoder (cable part) ──────────────────────────────────

    public static final DeferredItem<PartItem<ThaumicPatternEncoderPart>> THAUMIC_PATTERN_ENCODER =
            ITEMS.register("thaumic_pattern_encoder",
                    () -> new PartItem<>(new Item.Properties().stacksTo(1), ThaumicPatternEncoderPart.class,
                            ThaumicPatternEncoderPart::new));

    // ── Arcane Terminal ────────────────────────────────────────────────────────

    public static final DeferredItem<PartItem<ArcaneTerminalPart>> ARCANE_TERMINAL =
            ITEMS.register("arcane_terminal",
                    () -> new PartItem<>(new Item.Properties().stacksTo(1), ArcaneTerminalPart.class,
                            ArcaneTerminalPart::new));

    // ── Thaumic Pattern Provider ──────────────────────────────────────────────

    public static final DeferredItem<BlockItem> THAUMIC_PATTERN_PROVIDER =
            ITEMS.register("thaumic_pattern_provider",
                    () -> new BlockItem(ModBlocks.THAUMIC_PATTERN_PROVIDER.get(),
                            new Item.Properties().stacksTo(1)));

    // Cable-mounted Thaumic Pattern Provider.
    public static final DeferredItem<PartItem<ThaumicPatternProviderPart>> THAUMIC_PATTERN_PROVIDER_PART =
            ITEMS.register("cable_thaumic_pattern_provider",
                    () -> new PartItem<>(new Item.Properties().stacksTo(1), ThaumicPatternProviderPart.class,
                            ThaumicPatternProviderPart::new));

    // Vis Relay Interface block.
    public static final DeferredItem<BlockItem> VIS_RELAY_INTERFACE =
            ITEMS.register("vis_relay_interface",
                    () -> new BlockItem(ModBlocks.VIS_RELAY_INTERFACE.get(),
                            new Item.Properties().stacksTo(1)));

    // ME Essentia Jar block.
    public static final DeferredItem<BlockItem> ME_ESSENTIA_JAR =
            ITEMS.register("me_essentia_jar",
                    () -> new BlockItem(ModBlocks.ME_ESSENTIA_JAR.get(),
                            new Item.Properties().stacksTo(1)));

    private ModItems() {}

    /** Registers the part models, the items and the creative tab contents. */
    public static void register(IEventBus modBus) {
        // Each class registered below as a PartItem gets its models collected here, one line per
        // part class; these run at call time, not as a deferred bus event.
        PartModels.registerModels(PartModelsHelper.createModels(ArcaneTerminalPart.class));
        PartModels.registerModels(PartModelsHelper.createModels(ThaumicPatternEncoderPart.class));
        PartModels.registerModels(PartModelsHelper.createModels(ThaumicPatternProviderPart.class));
        ITEMS.register(modBus);
        // The listener is called for every creative tab build; addCreativeTabContents does the
        // filtering itself.
        modBus.addListener(ModItems::addCreativeTabContents);
    }

    /**
     * Each plain cell receives the Item.Properties that registerItem creates plus the tier that
     * selects its size, so the five cell fields differ only by id and tier.
     */
    private static DeferredItem<EssentiaStorageCellItem> cell(String id, EssentiaStorageCellItem.Tier tier) {
        return ITEMS.registerItem(id, props -> new EssentiaStorageCellItem(props, tier));
    }

    /**
     * Builds an AE2 portable cell bound to the essentia key type. The second argument is 12 minus
     * the tier's index, so it drops by one for each step up in index. Props are limited to stacks
     * of one, and the tier is passed to AE2 unchanged together with AE2's portable item cell menu
     * type.
     */
    private static DeferredItem<PortableCellItem> portableCell(String id, StorageTier tier) {
        return ITEMS.registerItem(id, props -> new PortableCellItem(EssentiaKeyType.INSTANCE,
                12 - tier.index(), MEStorageMenu.PORTABLE_ITEM_CELL_TYPE, tier, props.stacksTo(1), 0x80CFFF));
    }

    private static void addCreativeTabContents(BuildCreativeModeTabContentsEvent event) {
        // Returns for every tab except AE2's main tab, so these items appear only there; the
        // accept calls below set their order within that tab.
        if (event.getTabKey() != AECreativeTabIds.MAIN) return;
        event.accept(ESSENTIA_CELL_1K);
        event.accept(ESSENTIA_CELL_4K);
        event.accept(ESSENTIA_CELL_16K);
        event.accept(ESSENTIA_CELL_64K);
        event.accept(ESSENTIA_CELL_256K);
        event.accept(CREATIVE_ESSENTIA_CELL);
        event.accept(ESSENTIA_CELL_HOUSING);
        event.accept(PORTABLE_ESSENTIA_CELL_1K);
        event.accept(PORTABLE_ESSENTIA_CELL_4K);
        event.accept(PORTABLE_ESSENTIA_CELL_16K);
        event.accept(PORTABLE_ESSENTIA_CELL_64K);
        event.accept(PORTABLE_ESSENTIA_CELL_256K);
        event.accept(THAUMIC_PATTERN_ENCODER);
        event.accept(ARCANE_TERMINAL);
        event.accept(THAUMIC_PATTERN_PROVIDER);
        event.accept(THAUMIC_PATTERN_PROVIDER_PART);
        event.accept(VIS_RELAY_INTERFACE);
        event.accept(ME_ESSENTIA_JAR);
    }
}
