/*
 * An AE2 pattern provider cable part that creates ThaumicPatternProviderLogic and serves as its
 * host. It forwards infusion pushes, busy checks and staged-result notices to an
 * InfusionPatternAutomation, and saves that automation's state in the part's own NBT. Parts add
 * themselves to a static set when placed in the world and leave it when removed. The static
 * serverTick, given the post server tick event, ticks the automation and then the logic's lock and
 * Crucible job for each part in the set.
 */
package eu.ralrivex.applied_thaumaturgy.content.provider;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IManagedGridNode;
import appeng.api.parts.IPartItem;
import appeng.api.parts.IPartModel;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.KeyCounter;
import appeng.items.parts.PartModels;
import appeng.parts.PartModel;
import appeng.parts.crafting.PatternProviderPart;

import eu.ralrivex.applied_thaumaturgy.registry.ModItems;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class ThaumicPatternProviderPart extends PatternProviderPart implements ThaumicPatternProviderHost {
    private static final String INFUSION_AUTOMATION_TAG = "thaumic_infusion_automation";
    /**
     * A static concurrent set shared by every part on the server, kept current by addToWorld and
     * removeFromWorld.
     */
    private static final Set<ThaumicPatternProviderPart> ACTIVE_PARTS = ConcurrentHashMap.newKeySet();

    private static final String MODEL_BASE_PATH = "part/thaumic_pattern_provider_base";

    /**
     * All three models share one base model and differ only in their state overlay, chosen by
     * getStaticModels.
     */
    @PartModels
    public static final PartModel MODELS_OFF = new PartModel(
            model(MODEL_BASE_PATH),
            model("part/thaumic_pattern_provider_off"));
    @PartModels
    public static final PartModel MODELS_ON = new PartModel(
            model(MODEL_BASE_PATH),
            model("part/thaumic_pattern_provider_on"));
    @PartModels
    public static final PartModel MODELS_HAS_CHANNEL = new PartModel(
            model(MODEL_BASE_PATH),
            model("part/thaumic_pattern_provider_has_channel"));

    /**
     * One automation per part, created with this part as its host.
     */
    private final InfusionPatternAutomation infusionAutomation = new InfusionPatternAutomation(this);

    public ThaumicPatternProviderPart(IPartItem<?> partItem) {
        super(partItem);
    }

    @Override
    protected ThaumicPatternProviderLogic createLogic() {
        return new ThaumicPatternProviderLogic(this.getMainNode(), this);
    }

    @Override
    public AEItemKey getTerminalIcon() {
        return AEItemKey.of(ModItems.THAUMIC_PATTERN_PROVIDER_PART.get());
    }

    @Override
    public ItemStack getMainMenuIcon() {
        return ModItems.THAUMIC_PATTERN_PROVIDER_PART.get().getDefaultInstance();
    }

    @Override
    public IPartModel getStaticModels() {
        // The channel model needs the part both active and powered; a part that is powered but
        // inactive shows the on model.
        if (isActive() && isPowered()) {
            return MODELS_HAS_CHANNEL;
        }
        return isPowered() ? MODELS_ON : MODELS_OFF;
    }

    @Override
    public IManagedGridNode providerNode() {
        return getMainNode();
    }

    @Override
    public boolean pushInfusionPattern(IPatternDetails pattern, KeyCounter[] inputs, Direction ejectionDirection) {
        return infusionAutomation.push(pattern, inputs, ejectionDirection);
    }

    @Override
    public boolean infusionBusy() {
        return infusionAutomation.isBusy();
    }

    @Override
    public void infusionResultStaged() {
        // If the logic is not the thaumic kind, the notice is dropped.
        if (this.logic instanceof ThaumicPatternProviderLogic thaumicLogic) {
            thaumicLogic.infusionResultStaged();
        }
    }

    @Override
    public void writeToNBT(CompoundTag data, HolderLookup.Provider registries) {
        super.writeToNBT(data, registries);
        // The automation state goes into the same tag under its own key, after the provider's own
        // data.
        infusionAutomation.save(data, registries, INFUSION_AUTOMATION_TAG);
    }

    @Override
    public void readFromNBT(CompoundTag data, HolderLookup.Provider registries) {
        super.readFromNBT(data, registries);
        infusionAutomation.load(data, registries, INFUSION_AUTOMATION_TAG);
    }

    @Override
    public void addToWorld() {
        super.addToWorld();
        // Once registered, the part is ticked by the static serverTick.
        ACTIVE_PARTS.add(this);
    }

    @Override
    public void removeFromWorld() {
        // Unregisters before the superclass teardown, so later ticks skip this part.
        ACTIVE_PARTS.remove(this);
        super.removeFromWorld();
    }

    public static void serverTick(ServerTickEvent.Post event) {
        // Iterate a snapshot so parts can be added or removed while ticking
        for (ThaumicPatternProviderPart part : Set.copyOf(ACTIVE_PARTS)) {
            part.serverTick();
        }
    }

    private void serverTick() {
        // The automation ticks before the logic, so the lock checks in the same tick see its
        // latest state.
        infusionAutomation.tick();
        if (this.logic instanceof ThaumicPatternProviderLogic thaumicLogic) {
            thaumicLogic.tickCustomLock();
        }
    }

    /**
     * Drops every registration at once; a part is ticked again only after addToWorld adds it back.
     */
    public static void clearActiveParts() {
        ACTIVE_PARTS.clear();
    }

    private static ResourceLocation model(String path) {
        return ResourceLocation.fromNamespaceAndPath("applied_thaumaturgy", path);
    }
}
