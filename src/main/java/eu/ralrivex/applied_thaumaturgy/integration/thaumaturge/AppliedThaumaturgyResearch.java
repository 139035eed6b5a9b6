package eu.ralrivex.applied_thaumaturgy.integration.thaumaturge;

/**
 * Thaumaturge research scans of the mod's items. The constructor calls registerScans once; no
 * scan is registered yet.
 */
public final class AppliedThaumaturgyResearch {
    private AppliedThaumaturgyResearch() {
    }

    public static void registerScans() {
    }
}
