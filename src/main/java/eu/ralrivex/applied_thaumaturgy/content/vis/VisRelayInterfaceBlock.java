/*
 * Implements two-step linking of Vis Relay Interfaces through a data component on whatever item
 * the player holds. The first use writes this block's dimension and position to the stack; the
 * next use of that stack on an interface calls linkTo on that interface with the stored position
 * and removes the component, so the stack is ready for a new pair. Every change happens on the
 * server, and a placing player becomes the block entity's owner.
 */
package eu.ralrivex.applied_thaumaturgy.content.vis;

import eu.ralrivex.applied_thaumaturgy.registry.ModDataComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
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
 * Block of the Vis Relay Interface. Using an item on an interface stores its position on the item
 * as VIS_RELAY_LINK; using that item on a second interface links the second one to the first.
 * Sneak-using with an empty hand clears the link.
 */
public final class VisRelayInterfaceBlock extends Block implements EntityBlock {
    public VisRelayInterfaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BlockEntityVisRelayInterface(pos, state);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // A placer that is not a player leaves the relay without an owner.
        if (placer instanceof Player player && level.getBlockEntity(pos) instanceof BlockEntityVisRelayInterface relay) {
            relay.setOwner(player);
        }
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // Any non-empty item can carry the link; an empty hand goes on to useWithoutItem.
        if (stack.isEmpty() || !(level.getBlockEntity(pos) instanceof BlockEntityVisRelayInterface relay)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!level.isClientSide()) {
            GlobalPos source = stack.get(ModDataComponents.VIS_RELAY_LINK.get());
            // No stored link yet, so this interface is remembered: an interface at 10, 64, 10 in
            // the overworld is stored as that GlobalPos.
            if (source == null) {
                stack.set(ModDataComponents.VIS_RELAY_LINK.get(), GlobalPos.of(level.dimension(), pos));
            } else {
                // A stored link is present: the interface clicked now links to the stored one,
                // which may lie in another dimension, and the component is removed from the stack.
                relay.linkTo(source);
                stack.remove(ModDataComponents.VIS_RELAY_LINK.get());
            }
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only a sneaking empty-hand use clears the link; a plain one passes.
        if (!player.isShiftKeyDown() || !(level.getBlockEntity(pos) instanceof BlockEntityVisRelayInterface relay)) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            relay.clearLink();
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
