// Stand-in for JEI's IGuiHandlerRegistration: takes ghost ingredient handlers by screen class.
package mezz.jei.api.registration;

import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import net.minecraft.client.gui.screens.Screen;

public interface IGuiHandlerRegistration {
    <T extends Screen> void addGhostIngredientHandler(Class<? extends Screen> guiClass, IGhostIngredientHandler<T> handler);
}
