// Stand-in for AE2's PartModelsHelper: collects the model ids of a part class's @PartModels fields (superclasses included).
package appeng.items.parts;

import appeng.api.parts.IPartModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class PartModelsHelper {
    private PartModelsHelper() {
    }

    public static List<ResourceLocation> createModels(Class<?> clazz) {
        Set<ResourceLocation> models = new LinkedHashSet<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            // Only annotated fields are read in this stub, unlike AE2, which also collects models
            // from static methods marked @PartModels.
            for (Field field : c.getDeclaredFields()) {
                if (!field.isAnnotationPresent(PartModels.class)) continue;
                if (!Modifier.isStatic(field.getModifiers())) {
                    throw new IllegalStateException("@PartModels field " + field + " is not static");
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(null);
                    if (value instanceof ResourceLocation id) models.add(id);
                    else if (value instanceof IPartModel model) models.addAll(model.getModels());
                    else throw new IllegalStateException("@PartModels field " + field + " holds " + value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return new ArrayList<>(models);
    }
}
