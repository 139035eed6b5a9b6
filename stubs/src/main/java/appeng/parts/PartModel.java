// Stand-in for AE2's PartModel: the list of model files a part is drawn with.
package appeng.parts;

import appeng.api.parts.IPartModel;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class PartModel implements IPartModel {
    private final List<ResourceLocation> models;

    public PartModel(ResourceLocation... models) {
        this.models = List.of(models);
    }

    @Override
    public List<ResourceLocation> getModels() {
        return models;
    }
}
