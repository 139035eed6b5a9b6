/*
 * Pairs two of these blocks so that one end, the output, offers vis drained at the other end, the
 * input or source, and each request is paid with AE energy from the shared grid. linkTo, called on
 * the output, stores the source in linkedInput and stores the output in the source's linkedOutput.
 * clearLink removes both of those back-references. availableCentivis and drainCentivis both go
 * through resolveInput, which checks the pair and the grid. They then simulate the power charge
 * and call VisRelayHelper at the source's position. The grid node is created on the first tick
 * after clearRemoved and destroyed on unload or removal. The links, the node and the host id are
 * saved to NBT.
 */
package eu.ralrivex.applied_thaumaturgy.content.vis;

import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.networking.GridFlags;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.util.AECableType;

import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.aura.IVisRelaySource;
import com.leclowndu93150.thaumaturge.api.aura.VisRelayHelper;
import com.leclowndu93150.thaumaturge.api.transaction.RootCommitJournal;
import com.leclowndu93150.thaumaturge.api.transaction.TransactionContext;

import eu.ralrivex.applied_thaumaturgy.registry.ModBlockEntities;
import eu.ralrivex.applied_thaumaturgy.registry.ModItems;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class BlockEntityVisRelayInterface extends BlockEntity implements IInWorldGridNodeHost, IActionHost, IVisRelaySource {

    // AE energy charged on the source grid per vis request.
    static final double POWER_PER_REQUEST = 4.0;

    private static final String LINK_DIMENSION_TAG = "link_dimension";
    private static final String LINK_POSITION_TAG = "link_position";
    private static final String OUTPUT_DIMENSION_TAG = "output_dimension";
    private static final String OUTPUT_POSITION_TAG = "output_position";
    private static final String HOST_ID_TAG = "host_id";

    /**
     * Marks the block entity dirty whenever the node asks to save, so its state is written out by
     * saveAdditional.
     */
    private static final IGridNodeListener<BlockEntityVisRelayInterface> NODE_LISTENER = new IGridNodeListener<BlockEntityVisRelayInterface>() {
        @Override
        public void onSaveChanges(BlockEntityVisRelayInterface owner, IGridNode node) {
            owner.setChanged();
        }
    };

    /**
     * The node needs a channel to become active and draws 0.5 AE/t while idle. Its data lives
     * under "grid_node" in the same tag as the link fields.
     */
    private final IManagedGridNode mainNode = GridHelper.createManagedNode(this, NODE_LISTENER)
            .setFlags(GridFlags.REQUIRE_CHANNEL)
            .setIdlePowerUsage(0.5D)
            .setVisualRepresentation(ModItems.VIS_RELAY_INTERFACE)
            .setInWorldNode(true)
            .setTagName("grid_node");

    /**
     * Each new block entity starts with a random id. loadAdditional replaces it with the stored
     * one when the tag has one, and every save writes it.
     */
    private UUID hostIdentity = UUID.randomUUID();

    /**
     * Set on the output end and points at its source; resolveInput follows it.
     */
    @Nullable
    private GlobalPos linkedInput;

    /**
     * Set on the source end and points at its output. resolveInput on the output requires it to
     * match the output's own position.
     */
    @Nullable
    private GlobalPos linkedOutput;

    public BlockEntityVisRelayInterface(BlockPos pos, BlockState state) {
        super(ModBlockEntities.VIS_RELAY_INTERFACE.get(), pos, state);
    }

    // -------------------------------------------------------------------------
    // IInWorldGridNodeHost
    // -------------------------------------------------------------------------

    @Override
    @Nullable
    public IGridNode getGridNode(Direction direction) {
        // Every side returns the same node, so a null direction also works; the Jade plugin calls
        // this with null.
        return mainNode.getNode();
    }

    @Override
    public AECableType getCableConnectionType(Direction direction) {
        return AECableType.SMART;
    }

    // -------------------------------------------------------------------------
    // IActionHost
    // -------------------------------------------------------------------------

    @Override
    @Nullable
    public IGridNode getActionableNode() {
        return mainNode.getNode();
    }

    /** Records the player as the owner of this interface's grid node. */
    public void setOwner(Player player) {
        mainNode.setOwningPlayer(player);
    }

    // -------------------------------------------------------------------------
    // Link management
    // -------------------------------------------------------------------------

    /** Clears this side and its paired endpoint (if one still loads). */
    public void clearLink() {
        // The peer is only looked up on a server level. On a client only the local fields below
        // are cleared.
        if (this.level instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            // linkTo gives each end only one of the two fields, so whichever is set names the
            // peer.
            GlobalPos other = this.linkedInput != null ? this.linkedInput : this.linkedOutput;
            if (other != null) {
                net.minecraft.server.level.ServerLevel otherLevel = serverLevel.getServer().getLevel(other.dimension());
                // hasChunkAt keeps the chunk from being loaded. A peer that is not loaded keeps
                // its field, and resolveInput on the output side rejects a link that does not
                // point both ways.
                if (otherLevel != null && otherLevel.hasChunkAt(other.pos())
                        && otherLevel.getBlockEntity(other.pos()) instanceof BlockEntityVisRelayInterface peer) {
                    // Only fields that point exactly at this block are cleared, so a peer that has
                    // since been linked elsewhere keeps its new link.
                    if (peer.linkedInput != null && peer.linkedInput.dimension().equals(this.level.dimension())
                            && peer.linkedInput.pos().equals(this.worldPosition)) {
                        peer.linkedInput = null;
                        peer.setChanged();
                    }
                    if (peer.linkedOutput != null && peer.linkedOutput.dimension().equals(this.level.dimension())
                            && peer.linkedOutput.pos().equals(this.worldPosition)) {
                        peer.linkedOutput = null;
                        peer.setChanged();
                    }
                }
            }
        }
        // Local fields are cleared even if the peer could not be reached.
        this.linkedInput = null;
        this.linkedOutput = null;
        this.setChanged();
    }

    /**
     * Makes this interface the output of the interface at the given position.
     *
     * @return false when the source is this interface, not loaded, not an interface, or already linked.
     */
    public boolean linkTo(GlobalPos sourceGlobal) {
        // Called on the block that will become the output. Client calls do nothing.
        if (!(this.level instanceof net.minecraft.server.level.ServerLevel serverLevel)) {
            return false;
        }
        // Rejects linking a block to itself.
        if (sourceGlobal.dimension().equals(this.level.dimension()) && sourceGlobal.pos().equals(this.worldPosition)) {
            return false;
        }
        net.minecraft.server.level.ServerLevel sourceLevel = serverLevel.getServer().getLevel(sourceGlobal.dimension());
        if (sourceLevel == null || !sourceLevel.hasChunkAt(sourceGlobal.pos())) {
            return false;
        }
        if (!(sourceLevel.getBlockEntity(sourceGlobal.pos()) instanceof BlockEntityVisRelayInterface source)) {
            return false;
        }
        // The source must be free. An existing input would make a chain, and an existing output
        // would give one source two outputs.
        if (source.linkedInput != null || source.linkedOutput != null) {
            return false;
        }

        // Drops any earlier link of this block, including the peer's back-reference, before the
        // new one is written.
        this.clearLink();

        this.linkedInput = sourceGlobal;
        source.linkedOutput = GlobalPos.of(serverLevel.dimension(), this.worldPosition);
        source.setChanged();
        this.setChanged();
        return true;
    }

    public boolean hasLink() {
        return this.linkedInput != null || this.linkedOutput != null;
    }

    @Nullable
    public GlobalPos linkedEndpoint() {
        return this.linkedInput != null ? this.linkedInput : this.linkedOutput;
    }

    // -------------------------------------------------------------------------
    // IVisRelaySource
    // -------------------------------------------------------------------------

    @Override
    public boolean isValid() {
        // Valid until the block entity is removed; link and grid state are not part of this check.
        return !this.isRemoved();
    }

    public boolean isActive() {
        return this.mainNode.isActive();
    }

    public boolean isLinked() {
        // Same test as canSupply: the link resolves only while the pair is loaded, mutual, active
        // and on one grid.
        return this.resolveInput() != null;
    }

    @Override
    public boolean canSupply() {
        return this.resolveInput() != null;
    }

    @Override
    public Vec3 beamTarget(BlockPos sourcePos) {
        // The beam aims at the centre of the block's bottom face. For example, (10, 64, 10) gives
        // (10.5, 64.0, 10.5).
        return Vec3.atCenterOf(sourcePos).add(0.0D, -0.5D, 0.0D);
    }

    // -------------------------------------------------------------------------
    // IVisRelaySource: drain through AE2 grid power
    // -------------------------------------------------------------------------

    @Override
    public int availableCentivis(ResourceKey<IAspect> primal) {
        // Returns 0 on a client or for a null primal.
        if (!(this.level instanceof net.minecraft.server.level.ServerLevel) || primal == null) {
            return 0;
        }

        BlockEntityVisRelayInterface source = this.resolveInput();
        if (source == null) {
            return 0;
        }

        // The source grid must be able to pay for the request.
        if (!hasPower(source.grid(), Actionable.SIMULATE)) {
            return 0;
        }

        if (!(source.level instanceof net.minecraft.server.level.ServerLevel sourceLevel)) {
            return 0;
        }
        // Asks the helper, with simulate set, how much could be drained with no upper limit. A
        // negative result is clamped to 0.
        return Math.max(0, VisRelayHelper.drainCentivis(sourceLevel, source.worldPosition, primal, Integer.MAX_VALUE, true));
    }

    @Override
    public int drainCentivis(ResourceKey<IAspect> primal, int maxAmount, TransactionContext tx) {
        if (maxAmount <= 0 || primal == null || !(this.level instanceof net.minecraft.server.level.ServerLevel)) {
            return 0;
        }

        BlockEntityVisRelayInterface source = this.resolveInput();
        if (source == null) {
            return 0;
        }

        // The source grid must be able to pay for the request.
        IGrid sourceGrid = source.grid();
        // The charge is simulated first so that vis is not drained when the grid cannot pay.
        if (!hasPower(sourceGrid, Actionable.SIMULATE)) {
            return 0;
        }

        if (!(source.level instanceof net.minecraft.server.level.ServerLevel sourceLevel)) {
            return 0;
        }
        // Keeps the result within 0..maxAmount even if the helper reports more or a negative
        // value. For example, 120 with maxAmount 100 gives 100.
        int drained = Math.max(0, Math.min(maxAmount,
                VisRelayHelper.drainCentivis(sourceLevel, source.worldPosition, primal, maxAmount, tx)));
        // One fixed charge of POWER_PER_REQUEST applies per call, whatever amount was drained. The
        // real MODULATE extraction is handed to a RootCommitJournal on tx instead of being taken
        // here, and nothing is charged when nothing drained.
        if (drained > 0) {
            new RootCommitJournal(() -> hasPower(sourceGrid, Actionable.MODULATE)).updateSnapshots(tx);
        }
        return drained;
    }

    // -------------------------------------------------------------------------
    // Persistence
    // -------------------------------------------------------------------------

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // The node reads its own subtag before the link fields are restored.
        this.mainNode.loadFromNBT(tag);

        // A tag without a stored id keeps the random one from construction.
        if (tag.hasUUID(HOST_ID_TAG)) {
            this.hostIdentity = tag.getUUID(HOST_ID_TAG);
        }

        // Both keys must be present. Otherwise the field is set to null, so loading replaces the
        // link state rather than merging with it.
        if (tag.contains(LINK_DIMENSION_TAG) && tag.contains(LINK_POSITION_TAG)) {
            ResourceKey<Level> dimension = ResourceKey.<Level>create(Registries.DIMENSION,
                    net.minecraft.resources.ResourceLocation.parse(tag.getString(LINK_DIMENSION_TAG)));
            // The position is unpacked from the long written by BlockPos.asLong in saveAdditional.
            this.linkedInput = GlobalPos.of(dimension, BlockPos.of(tag.getLong(LINK_POSITION_TAG)));
        } else {
            this.linkedInput = null;
        }

        if (tag.contains(OUTPUT_DIMENSION_TAG) && tag.contains(OUTPUT_POSITION_TAG)) {
            ResourceKey<Level> dimension = ResourceKey.<Level>create(Registries.DIMENSION,
                    net.minecraft.resources.ResourceLocation.parse(tag.getString(OUTPUT_DIMENSION_TAG)));
            this.linkedOutput = GlobalPos.of(dimension, BlockPos.of(tag.getLong(OUTPUT_POSITION_TAG)));
        } else {
            this.linkedOutput = null;
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        this.mainNode.saveToNBT(tag);

        tag.putUUID(HOST_ID_TAG, this.hostIdentity);

        // A missing link writes no keys, which matches the contains checks in loadAdditional.
        if (this.linkedInput != null) {
            tag.putString(LINK_DIMENSION_TAG, this.linkedInput.dimension().location().toString());
            tag.putLong(LINK_POSITION_TAG, this.linkedInput.pos().asLong());
        }

        if (this.linkedOutput != null) {
            tag.putString(OUTPUT_DIMENSION_TAG, this.linkedOutput.dimension().location().toString());
            tag.putLong(OUTPUT_POSITION_TAG, this.linkedOutput.pos().asLong());
        }
    }

    @Override
    public void clearRemoved() {
        super.clearRemoved();
        // Node creation waits for the first tick after the entity is added to a level, when level
        // and position are set.
        GridHelper.onFirstTick(this, host -> host.mainNode.create(host.level, host.worldPosition));
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        // Destroying the node takes it off the grid; clearRemoved creates it again on the next
        // load.
        this.mainNode.destroy();
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Same teardown as unloading, so a removed block leaves no node on the grid.
        this.mainNode.destroy();
    }

    // -------------------------------------------------------------------------
    // Internals
    // -------------------------------------------------------------------------

    /**
     * Returns the linked input interface only if it is loaded, active, has no input of its own,
     * links back to this interface and sits on the same grid as this interface.
     */
    @Nullable
    private BlockEntityVisRelayInterface resolveInput() {
        // Only the output end, which holds linkedInput, can resolve; a source always gets null.
        if (!(this.level instanceof net.minecraft.server.level.ServerLevel serverLevel) || this.linkedInput == null) {
            return null;
        }

        net.minecraft.server.level.ServerLevel sourceLevel = serverLevel.getServer().getLevel(this.linkedInput.dimension());
        if (sourceLevel == null || !sourceLevel.hasChunkAt(this.linkedInput.pos())) {
            return null;
        }

        if (!(sourceLevel.getBlockEntity(this.linkedInput.pos()) instanceof BlockEntityVisRelayInterface source)) {
            return null;
        }
        // The source must not itself be an output, which rules out chains. It must link back to
        // this interface and hold an active node.
        if (source.linkedInput != null || !source.mainNode.isActive()
                || !GlobalPos.of(serverLevel.dimension(), this.worldPosition).equals(source.linkedOutput)) {
            return null;
        }

        // Both ends must be active and belong to the identical grid instance. An inactive output
        // yields a null grid and fails this check.
        IGrid outputGrid = this.grid();
        return outputGrid != null && outputGrid == source.grid() ? source : null;
    }

    @Nullable
    private IGrid grid() {
        // Returns null while the node is inactive, so callers treat a grid without a channel or
        // power as absent.
        return this.mainNode.isActive() ? this.mainNode.getGrid() : null;
    }

    private static boolean hasPower(@Nullable IGrid grid, Actionable mode) {
        // True only when the full 4 AE, scaled by the CONFIG multiplier, can be extracted. For
        // example, a grid holding 3 AE returns 3, which is below 4, so the result is false.
        return grid != null && grid.getEnergyService()
                .extractAEPower(POWER_PER_REQUEST, mode, PowerMultiplier.CONFIG) >= POWER_PER_REQUEST;
    }
}
