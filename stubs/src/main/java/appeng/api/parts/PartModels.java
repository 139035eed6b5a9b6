// Stand-in for AE2's PartModels: the part model files registered for loading.
package appeng.api.parts;

import java.util.Collection;

import net.minecraft.resources.ResourceLocation;

public final class PartModels {
    private PartModels() {
    }

    public static void registerModels(Collection<ResourceLocation> models) {
    }
}
