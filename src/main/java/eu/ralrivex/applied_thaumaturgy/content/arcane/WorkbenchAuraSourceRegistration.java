package eu.ralrivex.applied_thaumaturgy.content.arcane;

import com.leclowndu93150.thaumaturge.api.recipe.RegisterWorkbenchAuraSourcesEvent;

/** Registers the arcane terminal as a workbench aura source. */
public final class WorkbenchAuraSourceRegistration {
    private WorkbenchAuraSourceRegistration() {
    }

    /**
     * Adds the single shared terminal aura source when the event collects workbench sources.
     */
    public static void register(RegisterWorkbenchAuraSourcesEvent event) {
        event.register(ArcaneTerminalAuraSource.INSTANCE);
    }
}
