// Stand-in for Thaumaturge's arcane workbench block entity: the place an arcane craft runs, paid from the aura at its position.
package com.leclowndu93150.thaumaturge.content.workbench;

import com.leclowndu93150.thaumaturge.api.recipe.IArcaneWorkbench;
import com.leclowndu93150.thaumaturge.registry.TTBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityArcaneWorkbench extends BlockEntity implements IArcaneWorkbench {
    public BlockEntityArcaneWorkbench(BlockPos pos, BlockState state) { super(TTBlockEntities.ARCANE_WORKBENCH.get(), pos, state); }
}
