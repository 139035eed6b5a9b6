/*
 * Creates and drives the BlockEntityMeEssentiaJar at its position. On the server a ticker calls
 * refreshDisplay on the jar every tick. A use with a filled essentia container sets the jar's
 * filter from that stack; any other item falls through to the empty-hand use, which opens the
 * ME_ESSENTIA_JAR menu on the server.
 */
package eu.ralrivex.applied_thaumaturgy.content.essentia;

import appeng.menu.MenuOpener;
import appeng.menu.locator.MenuLocators;

import eu.ralrivex.applied_thaumaturgy.registry.ModBlockEntities;
import eu.ralrivex.applied_thaumaturgy.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Block of the ME Essentia Jar. The server ticks its display; using it with a filled phial sets
 * the filter, and any other use opens the jar menu.
 */
public final class MeEssentiaJarBlock extends Block implements EntityBlock {
    public MeEssentiaJarBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BlockEntityMeEssentiaJar(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client and none for any other block entity type, so the cast in the
        // lambda only ever sees a jar.
        if (level.isClientSide() || type != ModBlockEntities.ME_ESSENTIA_JAR.get()) {
            return null;
        }
        // Runs every server tick; the level, position and state arguments are not needed.
        return (tickLevel, pos, tickState, jar) -> ((BlockEntityMeEssentiaJar) jar).refreshDisplay();
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // PASS_TO_DEFAULT_BLOCK_INTERACTION lets the game go on to useWithoutItem, so an empty
        // hand or any other item reaches the menu path instead.
        if (!BlockEntityMeEssentiaJar.isFilledEssentiaContainer(stack)
                || !(level.getBlockEntity(pos) instanceof BlockEntityMeEssentiaJar jar)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!level.isClientSide()) {
            // The filter is set on the server only; the boolean that setFilterFromPhial returns is
            // not used here, and the click counts as handled on both sides either way.
            jar.setFilterFromPhial(stack);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof BlockEntityMeEssentiaJar jar)) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            MenuOpener.open(ModMenus.ME_ESSENTIA_JAR.get(), player, MenuLocators.forBlockEntity(jar));
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
