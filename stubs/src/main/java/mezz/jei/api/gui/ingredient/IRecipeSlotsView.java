// Stand-in for JEI's IRecipeSlotsView: the shown recipe's slots, passed to transfer handlers.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
