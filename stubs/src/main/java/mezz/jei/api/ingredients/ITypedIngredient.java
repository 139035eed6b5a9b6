// Stand-in for JEI's ITypedIngredient: wraps the ingredient being dragged or shown.
package mezz.jei.api.ingredients;

public interface ITypedIngredient<T> {
    T getIngredient();
}
