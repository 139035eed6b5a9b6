// Stand-in for AE2's IPartModel: the model files a part is drawn with (nothing is drawn here).
package appeng.api.parts;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public interface IPartModel {
    List<ResourceLocation> getModels();
}
