// Stand-in for FML's ModLoadingContext: the container of the mod being constructed.
package net.neoforged.fml;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private ModContainer active;

    public static ModLoadingContext get() { return INSTANCE; }

    public ModContainer getActiveContainer() {
        if (active == null) throw new IllegalStateException("No mod is being loaded");
        return active;
    }

    /** Host part: the launcher sets the container while it constructs a mod, then clears it. */
    public void setActiveContainer(ModContainer container) { this.active = container; }
}
