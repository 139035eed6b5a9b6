// Stand-in for Thaumaturge's pedestal block entity: holds one stack.
package com.leclowndu93150.thaumaturge.content.infusion;

import com.leclowndu93150.thaumaturge.registry.TTBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityPedestal extends BlockEntity {
    private ItemStack item = ItemStack.EMPTY;

    public BlockEntityPedestal(BlockPos pos, BlockState state) { super(TTBlockEntities.PEDESTAL.get(), pos, state); }

    public ItemStack getItem() { return item; }

    public void setItem(ItemStack stack) {
        item = stack == null ? ItemStack.EMPTY : stack;
        setChanged();
    }
}
