// Stand-in for Thaumaturge's block entity types, one per block.
package com.leclowndu93150.thaumaturge.registry;

import com.leclowndu93150.thaumaturge.TTIds;
import com.leclowndu93150.thaumaturge.content.crucible.BlockEntityCrucible;
import com.leclowndu93150.thaumaturge.content.essentia.BlockEntityJar;
import com.leclowndu93150.thaumaturge.content.essentia.BlockEntityTube;
import com.leclowndu93150.thaumaturge.content.essentia.advancedfurnace.BlockEntityAdvancedAlchemicalFurnace;
import com.leclowndu93150.thaumaturge.content.infusion.BlockEntityInfusionMatrix;
import com.leclowndu93150.thaumaturge.content.infusion.BlockEntityPedestal;
import com.leclowndu93150.thaumaturge.content.workbench.BlockEntityArcaneWorkbench;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class TTBlockEntities {
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BlockEntityArcaneWorkbench>> ARCANE_WORKBENCH =
            register("arcane_workbench", BlockEntityArcaneWorkbench::new, TTBlocks.ARCANE_WORKBENCH);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BlockEntityInfusionMatrix>> INFUSION_MATRIX =
            register("infusion_matrix", BlockEntityInfusionMatrix::new, TTBlocks.INFUSION_MATRIX);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BlockEntityPedestal>> PEDESTAL =
            register("pedestal", BlockEntityPedestal::new, TTBlocks.PEDESTAL);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BlockEntityCrucible>> CRUCIBLE =
            register("crucible", BlockEntityCrucible::new, TTBlocks.CRUCIBLE);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BlockEntityAdvancedAlchemicalFurnace>> ADVANCED_ALCHEMICAL_FURNACE =
            register("advanced_alchemical_furnace", BlockEntityAdvancedAlchemicalFurnace::new, TTBlocks.ADVANCED_ALCHEMICAL_FURNACE);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BlockEntityJar>> JAR =
            register("jar", BlockEntityJar::new, TTBlocks.JAR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BlockEntityTube>> TUBE =
            register("tube", BlockEntityTube::new, TTBlocks.TUBE);

    private TTBlockEntities() {}

    private static <T extends BlockEntity> DeferredHolder<BlockEntityType<?>, BlockEntityType<T>> register(
            String name, BlockEntityType.BlockEntitySupplier<T> factory, DeferredBlock<?> block) {
        Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, TTIds.rl(name), new BlockEntityType<>(factory, Set.of(block.get()), null));
        return DeferredHolder.create(Registries.BLOCK_ENTITY_TYPE, TTIds.rl(name));
    }
}
