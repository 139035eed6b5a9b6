// Stand-in for Thaumaturge's TTBlocks: its blocks, each of which creates its block entity when placed.
package com.leclowndu93150.thaumaturge.registry;

import com.leclowndu93150.thaumaturge.TTIds;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredBlock;

public final class TTBlocks {
    public static final DeferredBlock<Block> ARCANE_WORKBENCH = register("arcane_workbench", () -> TTBlockEntities.ARCANE_WORKBENCH.get());
    public static final DeferredBlock<Block> INFUSION_MATRIX = register("infusion_matrix", () -> TTBlockEntities.INFUSION_MATRIX.get());
    public static final DeferredBlock<Block> PEDESTAL = register("pedestal", () -> TTBlockEntities.PEDESTAL.get());
    public static final DeferredBlock<Block> CRUCIBLE = register("crucible", () -> TTBlockEntities.CRUCIBLE.get());
    public static final DeferredBlock<Block> ADVANCED_ALCHEMICAL_FURNACE = register("advanced_alchemical_furnace", () -> TTBlockEntities.ADVANCED_ALCHEMICAL_FURNACE.get());
    public static final DeferredBlock<Block> JAR = register("jar", () -> TTBlockEntities.JAR.get());
    public static final DeferredBlock<Block> TUBE = register("tube", () -> TTBlockEntities.TUBE.get());

    private TTBlocks() {}

    private static DeferredBlock<Block> register(String name, Supplier<BlockEntityType<?>> type) {
        Registry.register(BuiltInRegistries.BLOCK, TTIds.rl(name), new MachineBlock(BlockBehaviour.Properties.of(), type));
        return DeferredBlock.createBlock(TTIds.rl(name));
    }

    /** A block whose placement creates the block entity of its type. */
    public static final class MachineBlock extends Block implements EntityBlock {
        private final Supplier<BlockEntityType<?>> type;

        public MachineBlock(BlockBehaviour.Properties properties, Supplier<BlockEntityType<?>> type) {
            super(properties);
            this.type = type;
        }

        @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return type.get().create(pos, state); }

        @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
            return level.isClientSide() ? null : (lvl, pos, st, be) -> {
                if (be instanceof Ticking ticking) ticking.tick();
            };
        }
    }

    /** A block entity that works each server tick (the runic matrix, the advanced furnace). */
    public interface Ticking {
        void tick();
    }
}
