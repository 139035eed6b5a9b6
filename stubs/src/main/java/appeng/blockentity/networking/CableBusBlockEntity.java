// Stand-in for AE2's CableBusBlockEntity: the part host at a block position; parts sit on its sides and are saved with it.
package appeng.blockentity.networking;

import appeng.api.AECapabilities;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.api.parts.IPartItem;
import appeng.api.util.DimensionalBlockPos;
import appeng.block.AEBaseEntityBlock;
import appeng.blockentity.AEBaseBlockEntity;
import appeng.helpers.patternprovider.PatternProviderLogicHost;
import appeng.parts.AEBasePart;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

import org.jetbrains.annotations.Nullable;

public class CableBusBlockEntity extends AEBaseBlockEntity implements IPartHost, IInWorldGridNodeHost {
    /** AE2's cable bus block (ae2:cable_bus); using it uses the part on the side that was hit. */
    public static final AEBaseEntityBlock<CableBusBlockEntity> BLOCK = Registry.register(BuiltInRegistries.BLOCK, id(),
            new AEBaseEntityBlock<CableBusBlockEntity>(BlockBehaviour.Properties.of()) {
                @Override
                protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
                    var bus = getBlockEntity(level, pos);
                    AEBasePart part = bus == null ? null : bus.parts.get(hit.getDirection());
                    return part != null && part.onUseWithoutItem(player, hit.getLocation())
                            ? InteractionResult.sidedSuccess(level.isClientSide()) : InteractionResult.PASS;
                }
            });
    public static final BlockEntityType<CableBusBlockEntity> TYPE = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id(),
            new BlockEntityType<>(CableBusBlockEntity::new, Set.of(BLOCK), null));

    static {
        BLOCK.setBlockEntity(CableBusBlockEntity.class, TYPE, null, null);
        // AE2's capability registrations for its cable bus (the host's part).
        var capabilities = new RegisterCapabilitiesEvent();
        capabilities.registerBlockEntity(AECapabilities.IN_WORLD_GRID_NODE_HOST, TYPE, (bus, side) -> bus);
        capabilities.registerBlockEntity(AECapabilities.GENERIC_INTERNAL_INV, TYPE,
                (bus, side) -> bus.getPart(side) instanceof PatternProviderLogicHost provider ? provider.getLogic().getReturnInv() : null);
    }

    private final Map<Direction, AEBasePart> parts = new EnumMap<>(Direction.class);

    public CableBusBlockEntity(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    private static ResourceLocation id() {
        return ResourceLocation.fromNamespaceAndPath("ae2", "cable_bus");
    }

    /**
     * For tests and the start: puts a cable bus at the position (unless one is there) and the item's new part on
     * the side; the part joins the grid of the level, owned by the player if one is given.
     */
    public static <T extends IPart> T placePart(Level level, BlockPos pos, Direction side, IPartItem<T> item,
            @Nullable Player owner) {
        if (!(level.getBlockEntity(pos) instanceof CableBusBlockEntity)) level.setBlock(pos, BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        T part = item.createPart();
        ((CableBusBlockEntity) level.getBlockEntity(pos)).addPart(side, part, owner);
        return part;
    }

    public void addPart(Direction side, IPart part, @Nullable Player owner) {
        if (!(part instanceof AEBasePart basePart)) throw new IllegalArgumentException("Not an AE2 part: " + part);
        if (parts.containsKey(side)) throw new IllegalStateException("Side " + side + " of " + worldPosition + " holds a part");
        parts.put(side, basePart);
        basePart.setPartHostInfo(side, this, this);
        if (owner != null) basePart.getMainNode().setOwningPlayer(owner);
        basePart.addToWorld();
        markForSave();
    }

    @Override
    public @Nullable IPart getPart(@Nullable Direction side) {
        // The null side always gives no part in this stub, whereas AE2's cable bus answers it with
        // the cable in its centre.
        return side == null ? null : parts.get(side);
    }

    @Override
    public DimensionalBlockPos getLocation() {
        return new DimensionalBlockPos(level, worldPosition);
    }

    @Override
    public void markForSave() {
        setChanged();
    }

    @Override
    public @Nullable IGridNode getGridNode(@Nullable Direction dir) {
        // The null side likewise gives no node here, whereas in AE2 it gives the centre cable's
        // node.
        AEBasePart part = dir == null ? null : parts.get(dir);
        return part == null ? null : part.getGridNode();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        parts.values().forEach(AEBasePart::addToWorld);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        parts.values().forEach(AEBasePart::removeFromWorld);
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        parts.values().forEach(AEBasePart::removeFromWorld);
    }

    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        parts.forEach((side, part) -> {
            CompoundTag partTag = new CompoundTag();
            partTag.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey((Item) part.getPartItem())));
            part.writeToNBT(partTag, registries);
            tag.put("def:" + side.getName(), partTag);
        });
    }

    @Override
    public void loadTag(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadTag(tag, registries);
        for (Direction side : Direction.values()) {
            if (!tag.contains("def:" + side.getName()) || parts.containsKey(side)) continue;
            CompoundTag partTag = tag.getCompound("def:" + side.getName());
            if (BuiltInRegistries.ITEM.get(ResourceLocation.parse(partTag.getString("id"))) instanceof IPartItem<?> item
                    && item.createPart() instanceof AEBasePart part) {
                parts.put(side, part);
                part.setPartHostInfo(side, this, this);
                part.readFromNBT(partTag, registries);
            }
        }
    }
}
