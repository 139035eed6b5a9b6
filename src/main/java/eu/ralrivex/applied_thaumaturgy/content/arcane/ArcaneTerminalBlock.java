/*
 * Ties the terminal block to its BlockEntityArcaneTerminal: the block creates the entity, records
 * the placing player on it, opens the ARCANE_TERMINAL menu on the server when used with an empty
 * hand, and has the entity drop its contents before the block goes. Each of the three hooks that
 * act on the entity first checks that the block entity at the position exists and is a terminal,
 * and does nothing otherwise.
 */
package eu.ralrivex.applied_thaumaturgy.content.arcane;

import appeng.menu.MenuOpener;
import appeng.menu.locator.MenuLocators;

import eu.ralrivex.applied_thaumaturgy.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Block form of the Arcane Terminal. The placing player owns it, using it opens the terminal menu,
 * and breaking it drops the grid, crystal and wand slots.
 */
public final class ArcaneTerminalBlock extends Block implements EntityBlock {
    public ArcaneTerminalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BlockEntityArcaneTerminal(pos, state);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Only players become owners; a non-player placer, a null placer or a missing block entity
        // leaves the owner unset.
        if (placer instanceof Player player && level.getBlockEntity(pos) instanceof BlockEntityArcaneTerminal terminal) {
            terminal.setOwner(player);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof BlockEntityArcaneTerminal terminal)) {
            return InteractionResult.PASS;
        }
        // Only the server opens the menu, but on both sides sidedSuccess reports the use as
        // handled, so no further interaction runs for this click.
        if (!level.isClientSide()) {
            MenuOpener.open(ModMenus.ARCANE_TERMINAL.get(), player, MenuLocators.forBlockEntity(terminal));
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only a real removal drops the contents, not a change of state on the same block.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof BlockEntityArcaneTerminal terminal) {
            terminal.dropContents(level, pos);
        }
        // super removes the block entity when the block changes, so the contents are dropped
        // before this call while the entity can still be looked up.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
