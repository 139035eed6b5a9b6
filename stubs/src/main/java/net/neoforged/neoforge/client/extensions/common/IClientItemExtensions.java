// Stand-in for NeoForge's IClientItemExtensions: client hooks of an item (its custom renderer); of(item) finds the registered ones.
package net.neoforged.neoforge.client.extensions.common;

import javax.annotation.Nullable;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};

    static IClientItemExtensions of(Item item) { return RegisterClientExtensionsEvent.getItemExtensions(item); }

    @Nullable
    default BlockEntityWithoutLevelRenderer getCustomRenderer() { return null; }
}
