/*
 * Exposes the essentia held in an AE2 network as a Thaumaturge aspect source. `drain` and
 * `amountOf` read and extract `EssentiaKey` stacks from the grid inventory, limited by an optional
 * one-slot filter that holds a filled essentia container. The block joins the grid through a
 * managed node that is created on the first tick after `clearRemoved` and destroyed on chunk
 * unload or removal. `networkStorage` returns null whenever the node is inactive or the server is
 * stopping, and every query then answers empty, zero or false. `refreshDisplay` picks an aspect
 * and amount to show, and `updateDisplay` caches them, marks the entity dirty and sends a block
 * update. The save and update tags carry that cached pair and the filter to the client.
 */
package eu.ralrivex.applied_thaumaturgy.content.essentia;

import appeng.api.config.Actionable;
import appeng.api.networking.GridFlags;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.api.stacks.GenericStack;
import appeng.api.storage.MEStorage;
import appeng.api.util.AECableType;
import appeng.helpers.IPriorityHost;
import appeng.menu.ISubMenu;
import appeng.menu.MenuOpener;
import appeng.menu.locator.MenuLocators;
import appeng.util.ConfigInventory;

import com.google.common.primitives.Ints;
import com.leclowndu93150.thaumaturge.api.aspect.AspectInstance;
import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.aspect.IAspectSource;
import com.leclowndu93150.thaumaturge.api.essentia.EssentiaCapabilities;
import com.leclowndu93150.thaumaturge.api.essentia.IEssentiaItemStorage;

import eu.ralrivex.applied_thaumaturgy.AppliedThaumaturgy;
import eu.ralrivex.applied_thaumaturgy.registry.ModBlockEntities;
import eu.ralrivex.applied_thaumaturgy.registry.ModItems;
import eu.ralrivex.applied_thaumaturgy.registry.ModMenus;
import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKey;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class BlockEntityMeEssentiaJar extends BlockEntity implements IAspectSource, IInWorldGridNodeHost, IActionHost, IPriorityHost {
    private static final String DISPLAY_ASPECT_TAG = "display_aspect";
    private static final String DISPLAY_AMOUNT_TAG = "display_amount";
    private static final String FILTER_TAG = "filter";
    /**
     * Marks the block entity dirty whenever the grid node reports saved changes, so the node's
     * data is written with the chunk.
     */
    private static final IGridNodeListener<BlockEntityMeEssentiaJar> NODE_LISTENER = new IGridNodeListener<>() {
        @Override
        public void onSaveChanges(BlockEntityMeEssentiaJar owner, IGridNode node) {
            owner.setChanged();
        }
    };
    /**
     * The node needs a channel, draws 0.5 idle power, and persists under "grid_node" through
     * `loadFromNBT`/`saveToNBT`.
     */
    private final IManagedGridNode mainNode = GridHelper.createManagedNode(this, NODE_LISTENER)
            .setFlags(GridFlags.REQUIRE_CHANNEL)
            .setIdlePowerUsage(0.5)
            .setVisualRepresentation(ModItems.ME_ESSENTIA_JAR)
            .setInWorldNode(true)
            .setTagName("grid_node");

    /**
     * The aspect and amount currently shown. They change only through `updateDisplay` or loading,
     * and the amount always stays within 0..`capacity()`.
     */
    @Nullable
    private ResourceKey<IAspect> displayedAspect;
    private int displayedAmount;
    /**
     * Counts `refreshDisplay` calls; the display is recomputed only on every tenth call.
     */
    private int displayRefreshTick;
    /**
     * A successful `drain` sets this to 30, and each recompute subtracts 10. The drained aspect
     * therefore stays shown for three recomputes (30 calls), as long as it still has stock.
     */
    private int displayActivityTicks;
    /**
     * Grows by 10 per idle recompute: 10, 20, 30, 40. At 40 the cycle moves to the next aspect, so
     * it advances on every fourth recompute.
     */
    private int idleCycleTicks;
    private int priority;
    /**
     * A one-slot config inventory that accepts only item keys whose stack holds exactly one aspect
     * (see `aspectIn`); any change marks the entity dirty and resyncs the client.
     */
    private final ConfigInventory filter = ConfigInventory.configTypes(1)
            .supportedType(AEKeyType.items())
            .slotFilter(key -> key instanceof AEItemKey itemKey && isFilledEssentiaContainer(itemKey.toStack(1)))
            .changeListener(this::onFilterChanged)
            .build();

    public BlockEntityMeEssentiaJar(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.ME_ESSENTIA_JAR.get(), pos, blockState);
    }

    @Override
    public @Nullable IGridNode getGridNode(Direction direction) { return mainNode.getNode(); }

    /**
     * Only the bottom face accepts a cable, and it connects as a smart cable.
     */
    @Override
    public AECableType getCableConnectionType(Direction direction) { return direction == Direction.DOWN ? AECableType.SMART : AECableType.NONE; }

    @Override
    public @Nullable IGridNode getActionableNode() { return mainNode.getNode(); }

    @Nullable public ResourceKey<IAspect> aspectKey() { return displayedAspect; }
    public int amount() { return displayedAmount; }
    @Override public int getPriority() { return priority; }
    /**
     * AE2 priority and aspect-source priority both report the same stored value.
     */
    @Override public int getSourcePriority() { return priority; }

    @Override
    public void setPriority(int newValue) {
        // Only a real change marks the entity dirty.
        if (priority != newValue) {
            priority = newValue;
            setChanged();
        }
    }

    public ItemStack getMainMenuIcon() { return ModItems.ME_ESSENTIA_JAR.get().getDefaultInstance(); }

    public void returnToMainMenu(Player player, ISubMenu subMenu) {
        MenuOpener.returnTo(ModMenus.ME_ESSENTIA_JAR.get(), player, MenuLocators.forBlockEntity(this));
    }
    /**
     * Caps the displayed amount only; network totals can be far larger.
     */
    public int capacity() { return 250; }

    /**
     * Every 10 calls, picks the aspect to show: the filtered one, the recently drained one,
     * or otherwise cycles through all essentia present in the network.
     */
    public void refreshDisplay() {
        // Pre-increment means the tenth call gets through, after which the counter restarts from
        // zero.
        if (++displayRefreshTick < 10) return;
        displayRefreshTick = 0;
        var storage = networkStorage();
        if (storage == null) {
            // Without an active grid the display is cleared.
            updateDisplay(null, 0);
            return;
        }
        ResourceKey<IAspect> selected = filterAspect();
        long amount;
        // A filter pins the display to the filtered aspect, even when the network holds none of it
        // (amount 0).
        if (selected != null) {
            amount = storage.getAvailableStacks().get(new EssentiaKey(selected));
        } else if (displayActivityTicks > 0 && displayedAspect != null) {
            displayActivityTicks -= 10;
            amount = storage.getAvailableStacks().get(new EssentiaKey(displayedAspect));
            // If the recently drained aspect has run out, the display is cleared for this
            // recompute.
            selected = amount > 0 ? displayedAspect : null;
        } else {
            List<ResourceKey<IAspect>> available = new ArrayList<>();
            for (var entry : storage.getAvailableStacks()) {
                if (entry.getKey() instanceof EssentiaKey key && entry.getLongValue() > 0) available.add(key.aspectKey());
            }
            // Sorting by registry id gives a stable cycle order that does not depend on how
            // storage iterates.
            available.sort(Comparator.comparing(aspect -> aspect.location().toString()));
            if (available.isEmpty()) {
                updateDisplay(null, 0);
                return;
            }
            // Example: with available [a, b, c] and b shown, current is 1; on the recompute where
            // idleCycleTicks reaches 40 it becomes 2 (c), and from c it wraps to 0 (a). An aspect
            // no longer present gives -1, so a is shown at once.
            int current = displayedAspect == null ? -1 : available.indexOf(displayedAspect);
            idleCycleTicks += 10;
            if (current < 0 || idleCycleTicks >= 40) {
                current = current < 0 ? 0 : (current + 1) % available.size();
                idleCycleTicks = 0;
            }
            selected = available.get(current);
            amount = storage.getAvailableStacks().get(new EssentiaKey(selected));
        }
        updateDisplay(selected, amount);
    }

    public ConfigInventory filter() { return filter; }

    /**
     * Returns null when slot 0 is empty or its item does not hold exactly one aspect.
     */
    @Nullable
    public ResourceKey<IAspect> filterAspect() {
        AEKey key = filter.getKey(0);
        return key instanceof AEItemKey item ? aspectIn(item.toStack(1)) : null;
    }

    /**
     * Stores a one-count copy of the item as an amount-0 marker. Returns false without touching
     * the filter when the item does not hold exactly one aspect.
     */
    public boolean setFilterFromPhial(ItemStack stack) {
        ResourceKey<IAspect> aspect = aspectIn(stack);
        if (aspect == null) return false;
        AEItemKey item = AEItemKey.of(stack.copyWithCount(1));
        if (item == null) return false;
        filter.setStack(0, new GenericStack(item, 0));
        return true;
    }

    public static boolean isFilledEssentiaContainer(ItemStack stack) { return aspectIn(stack) != null; }

    /**
     * Reports the cached display pair, not the full network contents, and is empty until a nonzero
     * amount has been chosen.
     */
    @Override
    public AspectList getAspects() {
        if (displayedAspect == null || displayedAmount <= 0 || level == null) return AspectList.EMPTY;
        // The aspect key is resolved through the level's registry; an unknown key yields an empty
        // list.
        return level.registryAccess().lookupOrThrow(IAspect.REGISTRY_KEY).get(displayedAspect)
                .map(aspect -> AspectList.of(new AspectInstance(aspect, displayedAmount)))
                .orElse(AspectList.EMPTY);
    }

    @Override public void setAspects(AspectList aspects) {}
    @Override public boolean accepts(Holder<IAspect> aspect) { return false; }
    @Override public int fill(Holder<IAspect> aspect, int amount) { return Math.max(0, amount); }
    /**
     * Blocked exactly when there is no usable network storage.
     */
    @Override public boolean isBlocked() { return networkStorage() == null; }
    @Override public Vec3 drainEffectOffset() { return new Vec3(0, 5.0 / 16.0, 0); }

    /**
     * All or nothing: the extraction is simulated first, so a partial amount is never removed. The
     * modulated result is checked again in case it differs. On success the drained aspect is
     * pinned on the display and the idle cycle restarts.
     */
    @Override
    public boolean drain(Holder<IAspect> aspect, int amount) {
        if (amount <= 0) return false;
        MEStorage storage = networkStorage();
        ResourceKey<IAspect> key = aspect.unwrapKey().orElse(null);
        if (storage == null || key == null || !allows(key)) return false;
        EssentiaKey essentia = new EssentiaKey(key);
        // Example: asking for 5 when the network holds 3 simulates 3 and returns false, with
        // nothing extracted.
        long extracted = storage.extract(essentia, amount, Actionable.SIMULATE, IActionSource.empty());
        if (extracted != amount) return false;
        extracted = storage.extract(essentia, amount, Actionable.MODULATE, IActionSource.empty());
        if (extracted != amount) return false;
        displayActivityTicks = 30;
        idleCycleTicks = 0;
        // The display shows what remains in the network after the drain, capped at `capacity()`.
        updateDisplay(key, storage.getAvailableStacks().get(essentia));
        return true;
    }

    @Override
    public int amountOf(Holder<IAspect> aspect) {
        MEStorage storage = networkStorage();
        ResourceKey<IAspect> key = aspect.unwrapKey().orElse(null);
        // Filtered-out aspects report 0, and totals above `Integer.MAX_VALUE` saturate instead of
        // wrapping.
        return storage == null || key == null || !allows(key) ? 0 : Ints.saturatedCast(storage.getAvailableStacks().get(new EssentiaKey(key)));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        mainNode.loadFromNBT(tag);
        displayedAspect = tag.contains(DISPLAY_ASPECT_TAG) ? ResourceKey.create(IAspect.REGISTRY_KEY, ResourceLocation.parse(tag.getString(DISPLAY_ASPECT_TAG))) : null;
        // Clamps the saved amount back into 0..250.
        displayedAmount = Math.max(0, Math.min(capacity(), tag.getInt(DISPLAY_AMOUNT_TAG)));
        priority = tag.getInt("priority");
        filter.readFromChildTag(tag, FILTER_TAG, registries);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        mainNode.saveToNBT(tag);
        // The aspect is written only when present, so loading leaves it null when it was absent.
        if (displayedAspect != null) tag.putString(DISPLAY_ASPECT_TAG, displayedAspect.location().toString());
        tag.putInt(DISPLAY_AMOUNT_TAG, displayedAmount);
        tag.putInt("priority", priority);
        filter.writeToChildTag(tag, FILTER_TAG, registries);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        CompoundTag state = new CompoundTag();
        // The full saved state, including the filter and display pair, is merged into the update
        // tag so the client receives it.
        saveAdditional(state, registries);
        tag.merge(state);
        return tag;
    }

    /**
     * The packet is built from `getUpdateTag`, so block updates sent by `updateDisplay` and
     * `onFilterChanged` carry the same data.
     */
    @Override public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }

    @Override
    public void clearRemoved() {
        super.clearRemoved();
        // Node creation is deferred to the first tick and happens only on a running server, for a
        // block entity that has not been removed.
        GridHelper.onFirstTick(this, owner -> {
            if (!owner.isRemoved() && !AppliedThaumaturgy.isServerStopping() && owner.level instanceof ServerLevel serverLevel && serverLevel.getServer().isRunning()) {
                owner.mainNode.create(owner.level, owner.worldPosition);
            }
        });
    }

    /**
     * Destroying the node detaches this host from its grid.
     */
    @Override public void onChunkUnloaded() { super.onChunkUnloaded(); mainNode.destroy(); }

    @Override public void setRemoved() { super.setRemoved(); mainNode.destroy(); }

    @Nullable
    private MEStorage networkStorage() {
        // Returns null on the client, during shutdown, or when the node is inactive or has no
        // grid.
        if (!(level instanceof ServerLevel serverLevel) || AppliedThaumaturgy.isServerStopping()
                || !mainNode.isActive() || serverLevel.getServer() == null || !serverLevel.getServer().isRunning()) return null;
        IGrid grid = mainNode.getGrid();
        return grid == null ? null : grid.getStorageService().getInventory();
    }

    private void updateDisplay(@Nullable ResourceKey<IAspect> aspect, long remaining) {
        // Example: 1,000 remaining displays as 250; values beyond the int range saturate and then
        // clamp to 250.
        int newAmount = Math.min(capacity(), Ints.saturatedCast(remaining));
        // Unchanged values skip the dirty mark and the block update, so frequent refreshes send
        // nothing.
        if (Objects.equals(aspect, displayedAspect) && newAmount == displayedAmount) return;
        displayedAspect = aspect;
        displayedAmount = newAmount;
        setChanged();
        if (level instanceof ServerLevel serverLevel) {
            var state = getBlockState();
            serverLevel.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_ALL);
        }
    }

    private boolean allows(ResourceKey<IAspect> aspect) {
        ResourceKey<IAspect> configured = filterAspect();
        // With no filter, every aspect is allowed.
        return configured == null || configured.equals(aspect);
    }

    private void onFilterChanged() {
        setChanged();
        if (level instanceof ServerLevel serverLevel) {
            var state = getBlockState();
            serverLevel.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_ALL);
        }
    }

    @Nullable
    private static ResourceKey<IAspect> aspectIn(ItemStack stack) {
        // An item counts only if its essentia storage holds exactly one aspect entry; empty or
        // mixed containers yield null.
        IEssentiaItemStorage storage = stack.copyWithCount(1).getCapability(EssentiaCapabilities.ITEM_STORAGE);
        return storage == null || storage.contents().entries().size() != 1 ? null
                : storage.contents().entries().getFirst().aspect().unwrapKey().orElse(null);
    }
}
