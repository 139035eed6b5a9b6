// Stand-in for NeoForge's BlockCapability: a named block capability that asks the providers registered by block entity type.
package net.neoforged.neoforge.capabilities;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockCapability<T, C> {
    private static final Map<ResourceLocation, BlockCapability<?, ?>> CAPABILITIES = new ConcurrentHashMap<>();
    private final ResourceLocation name;
    private final Class<T> typeClass;
    private final Class<C> contextClass;
    final Map<BlockEntityType<?>, List<ICapabilityProvider<BlockEntity, C, T>>> byBlockEntityType = new ConcurrentHashMap<>();

    private BlockCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        this.name = name;
        this.typeClass = typeClass;
        this.contextClass = contextClass;
    }

    /** The capability with this name (one instance per name, as in NeoForge); its classes must match. */
    @SuppressWarnings("unchecked")
    public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        var cap = (BlockCapability<T, C>) CAPABILITIES.computeIfAbsent(name, n -> new BlockCapability<>(n, typeClass, contextClass));
        if (cap.typeClass != typeClass || cap.contextClass != contextClass)
            throw new IllegalArgumentException("Block capability " + name + " already exists with other classes");
        return cap;
    }

    public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> typeClass) {
        return create(name, typeClass, Direction.class);
    }

    /** Asks the providers of the block entity's type at pos; the first non-null answer wins. */
    @Nullable
    public T getCapability(Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
        // The state argument is ignored and only providers keyed by the block entity's type are
        // asked; NeoForge looks providers up by the block of the state at pos (fetching it when
        // null), so providers for blocks without a block entity also answer there.
        if (blockEntity == null) blockEntity = level.getBlockEntity(pos);
        if (blockEntity != null && !blockEntity.isRemoved()) {
            for (var provider : byBlockEntityType.getOrDefault(blockEntity.getType(), List.of())) {
                T result = provider.getCapability(blockEntity, context);
                if (result != null) return result;
            }
        }
        return null;
    }

    void addBlockEntityType(BlockEntityType<?> type, ICapabilityProvider<BlockEntity, C, T> provider) {
        byBlockEntityType.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(provider);
    }

    @Override
    public String toString() { return "BlockCapability[" + name + "]"; }
}
