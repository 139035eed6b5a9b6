// Stand-in for JEI's IJeiRuntime: the running JEI handed to plugins once it exists.
package mezz.jei.api.runtime;

public interface IJeiRuntime {
    IRecipesGui getRecipesGui();
}
