// Stand-in for Minecraft's BlockEntityRenderDispatcher: finds the registered renderer of a block entity.
package net.minecraft.client.renderer.blockentity;

import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    @Nullable
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers;

    @SuppressWarnings("unchecked")
    @Nullable
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        // Built on first use, not on resource reload as in Minecraft.
        if (renderers == null) {
            renderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context());
        }
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.getType());
    }
}
