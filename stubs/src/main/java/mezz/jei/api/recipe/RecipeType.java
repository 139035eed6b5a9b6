// Stand-in for JEI's RecipeType: a recipe category's type, made from an id and a recipe class, equal by id.
package mezz.jei.api.recipe;

import java.util.Objects;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class RecipeType<T> {
    private final ResourceLocation uid;

    /**
     * The recipe class is ignored and not kept, while JEI's RecipeType stores it and returns it
     * from getRecipeClass.
     */
    public RecipeType(ResourceLocation uid, Class<? extends T> recipeClass) {
        this.uid = uid;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <R extends Recipe<?>> RecipeType<RecipeHolder<R>> createFromVanilla(
            net.minecraft.world.item.crafting.RecipeType<R> vanillaType) {
        ResourceLocation id = Objects.requireNonNull(BuiltInRegistries.RECIPE_TYPE.getKey(vanillaType),
                () -> "recipe type not registered: " + vanillaType);
        return new RecipeType<>(id, (Class) RecipeHolder.class);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RecipeType<?> other && uid.equals(other.uid);
    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }

    @Override
    public String toString() {
        return "RecipeType[" + uid + "]";
    }
}
