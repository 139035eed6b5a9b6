// Stand-in for AE2's AEBasePart: a part on one side of a part host, with its managed grid node, saved with the host.
package appeng.parts;

import appeng.api.networking.GridHelper;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.api.parts.IPartItem;
import appeng.api.parts.IPartModel;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public abstract class AEBasePart implements IPart, IActionHost {
    /**
     * This stub's listener only passes save requests to the part. AE2's own part listener also
     * tells the part when its node's state changes, and this stub has no hook for that.
     */
    private static final IGridNodeListener<AEBasePart> NODE_LISTENER = (part, node) -> part.saveChanges();

    private final IPartItem<?> partItem;
    private final IManagedGridNode mainNode;
    private @Nullable IPartHost host;
    private @Nullable BlockEntity blockEntity;
    private @Nullable Direction side;

    public AEBasePart(IPartItem<?> partItem) {
        this.partItem = partItem;
        this.mainNode = GridHelper.createManagedNode(this, NODE_LISTENER).setInWorldNode(true).setTagName("part");
        if (partItem instanceof ItemLike item) mainNode.setVisualRepresentation(item);
    }

    public IPartItem<?> getPartItem() {
        return partItem;
    }

    public IManagedGridNode getMainNode() {
        return mainNode;
    }

    public @Nullable IGridNode getGridNode() {
        return mainNode.getNode();
    }

    @Override
    public @Nullable IGridNode getActionableNode() {
        return mainNode.getNode();
    }

    /** Called by the host when the part is put on (or taken off, with nulls) one of its sides. */
    public void setPartHostInfo(@Nullable Direction side, @Nullable IPartHost host, @Nullable BlockEntity blockEntity) {
        this.side = side;
        this.host = host;
        this.blockEntity = blockEntity;
    }

    @Override
    public @Nullable IPartHost getHost() {
        return host;
    }

    public @Nullable Direction getSide() {
        return side;
    }

    public @Nullable BlockEntity getBlockEntity() {
        return blockEntity;
    }

    public @Nullable Level getLevel() {
        return blockEntity == null ? null : blockEntity.getLevel();
    }

    public boolean isClientSide() {
        return getLevel() == null || getLevel().isClientSide();
    }

    public boolean isActive() {
        return mainNode.isActive();
    }

    public boolean isPowered() {
        IGridNode node = mainNode.getNode();
        return node != null && node.isPowered();
    }

    /** Joins the grid of the host's level. */
    public void addToWorld() {
        if (getLevel() != null && blockEntity != null) mainNode.create(getLevel(), blockEntity.getBlockPos());
    }

    public void removeFromWorld() {
        mainNode.destroy();
    }

    public void saveChanges() {
        if (host != null) host.markForSave();
    }

    public IPartModel getStaticModels() {
        return new PartModel();
    }

    public boolean onUseWithoutItem(Player player, Vec3 pos) {
        return false;
    }

    /** Besides the part item itself: what the part drops when it is broken. */
    public void addAdditionalDrops(List<ItemStack> drops, boolean wrenched) {
    }

    public void clearContent() {
    }

    public void readFromNBT(CompoundTag data, HolderLookup.Provider registries) {
        mainNode.loadFromNBT(data);
    }

    public void writeToNBT(CompoundTag data, HolderLookup.Provider registries) {
        mainNode.saveToNBT(data);
    }
}
