// Stand-in for AE2's PartModels: the part model files registered for loading.
package appeng.api.parts;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class PartModels {
    private static final Set<ResourceLocation> MODELS = new LinkedHashSet<>();

    private PartModels() {
    }

    public static synchronized void registerModels(Collection<ResourceLocation> models) {
        MODELS.addAll(models);
    }

    public static Set<ResourceLocation> getModels() {
        return Collections.unmodifiableSet(MODELS);
    }
}
