// Stand-in for AE2's AEBaseEntityBlock: a block bound to its block entity type and tickers.
package appeng.block;

import appeng.blockentity.AEBaseBlockEntity;
import appeng.blockentity.IOwnerAwareBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Does nothing for its block entity until setBlockEntity supplies the class, type and tickers:
 * before that, newBlockEntity and getBlockEntity return null. Tickers are handed out only for the
 * bound type, the client one on the client side. A placing player becomes the owner of an
 * owner-aware block entity.
 */
public abstract class AEBaseEntityBlock<T extends AEBaseBlockEntity> extends Block implements EntityBlock {
    private @Nullable Class<T> blockEntityClass;
    private @Nullable BlockEntityType<T> blockEntityType;
    private @Nullable BlockEntityTicker<? super T> clientTicker;
    private @Nullable BlockEntityTicker<? super T> serverTicker;

    public AEBaseEntityBlock(Properties properties) {
        super(properties);
    }

    public void setBlockEntity(Class<T> blockEntityClass, BlockEntityType<T> blockEntityType,
            @Nullable BlockEntityTicker<? super T> clientTicker, @Nullable BlockEntityTicker<? super T> serverTicker) {
        this.blockEntityClass = blockEntityClass;
        this.blockEntityType = blockEntityType;
        this.clientTicker = clientTicker;
        this.serverTicker = serverTicker;
    }

    /** The block entity of this block's type at the position, or null. */
    public @Nullable T getBlockEntity(Level level, BlockPos pos) {
        BlockEntity be = level.getBlockEntity(pos);
        return blockEntityClass != null && blockEntityClass.isInstance(be) ? blockEntityClass.cast(be) : null;
    }

    /** The player who placed the block becomes the owner of an owner-aware block entity. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (placer instanceof Player player && level.getBlockEntity(pos) instanceof IOwnerAwareBlockEntity ownerAware) {
            ownerAware.setOwner(player);
        }
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return blockEntityType == null ? null : blockEntityType.create(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> @Nullable BlockEntityTicker<E> getTicker(Level level, BlockState state, BlockEntityType<E> type) {
        if (type != blockEntityType) return null;
        return (BlockEntityTicker<E>) (level.isClientSide() ? clientTicker : serverTicker);
    }
}
