// Stand-in for NeoForge's EntityRenderersEvent: RegisterRenderers puts block entity renderer providers into Minecraft's BlockEntityRenderers.
package net.neoforged.neoforge.client.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    public static class RegisterRenderers extends EntityRenderersEvent {
        private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> REGISTERED = new ConcurrentHashMap<>();

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
            BlockEntityRenderers.register(type, provider);
            REGISTERED.put(type, provider);
        }

        /**
         * This getter exists only in this stub; it returns a copy holding one provider per type,
         * the last one registered.
         */
        public static Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> getBlockEntityRenderers() { return Map.copyOf(REGISTERED); }
    }
}
