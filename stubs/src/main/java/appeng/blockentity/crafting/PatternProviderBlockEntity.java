// Stand-in for AE2's PatternProviderBlockEntity: a networked pattern provider block; its node joins the grid on the first tick.
package appeng.blockentity.crafting;

import appeng.api.networking.GridFlags;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.orientation.BlockOrientation;
import appeng.api.stacks.AEItemKey;
import appeng.blockentity.AEBaseBlockEntity;
import appeng.blockentity.IOwnerAwareBlockEntity;
import appeng.helpers.patternprovider.PatternProviderLogic;
import appeng.helpers.patternprovider.PatternProviderLogicHost;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class PatternProviderBlockEntity extends AEBaseBlockEntity
        implements PatternProviderLogicHost, IInWorldGridNodeHost, IActionHost, IOwnerAwareBlockEntity {
    private static final IGridNodeListener<PatternProviderBlockEntity> NODE_LISTENER = (be, node) -> be.saveChanges();

    private final IManagedGridNode mainNode = GridHelper.createManagedNode(this, NODE_LISTENER)
            .setFlags(GridFlags.REQUIRE_CHANNEL)
            .setInWorldNode(true)
            .setTagName("proxy");
    protected PatternProviderLogic logic = createLogic();

    public PatternProviderBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected PatternProviderLogic createLogic() {
        return new PatternProviderLogic(getMainNode(), this);
    }

    public IManagedGridNode getMainNode() {
        return mainNode;
    }

    @Override
    public void setOwner(Player owner) {
        mainNode.setOwningPlayer(owner);
    }

    @Override
    public PatternProviderLogic getLogic() {
        return logic;
    }

    @Override
    public BlockEntity getBlockEntity() {
        return this;
    }

    /** The sides the grid may connect on; the orientation is that of a block facing north. */
    public Set<Direction> getGridConnectableSides(BlockOrientation orientation) {
        // Every side may connect in this stub, whereas AE2's pattern provider leaves out its push
        // side when set to push to a single side.
        return EnumSet.allOf(Direction.class);
    }

    @Override
    public @Nullable IGridNode getGridNode(@Nullable Direction dir) {
        return dir == null || getGridConnectableSides(BlockOrientation.get(Direction.NORTH)).contains(dir) ? mainNode.getNode() : null;
    }

    @Override
    public @Nullable IGridNode getActionableNode() {
        return mainNode.getNode();
    }

    @Override
    public EnumSet<Direction> getTargets() {
        // All six sides are always targets in this stub, whereas in AE2 a provider set to one push
        // direction targets only that side.
        return EnumSet.allOf(Direction.class);
    }

    @Override
    public AEItemKey getTerminalIcon() {
        return AEItemKey.of(getItemFromBlockEntity());
    }

    @Override
    public ItemStack getMainMenuIcon() {
        return new ItemStack(getItemFromBlockEntity());
    }

    @Override
    public void clearRemoved() {
        super.clearRemoved();
        GridHelper.onFirstTick(this, be -> be.mainNode.create(be.getLevel(), be.getBlockPos()));
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        mainNode.destroy();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        mainNode.destroy();
    }

    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        mainNode.saveToNBT(tag);
        logic.writeToNBT(tag, registries);
    }

    @Override
    public void loadTag(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadTag(tag, registries);
        mainNode.loadFromNBT(tag);
        logic.readFromNBT(tag, registries);
    }
}
