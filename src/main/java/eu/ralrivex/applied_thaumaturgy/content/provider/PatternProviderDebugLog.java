/*
 * Writes provider debug messages at info level, with a fixed prefix and SLF4J {} placeholders,
 * only while the pattern-provider debug config option is enabled.
 */
package eu.ralrivex.applied_thaumaturgy.content.provider;

import com.mojang.logging.LogUtils;

import eu.ralrivex.applied_thaumaturgy.AppliedThaumaturgyConfig;

import org.slf4j.Logger;

public final class PatternProviderDebugLog {
    private static final Logger LOGGER = LogUtils.getLogger();

    private PatternProviderDebugLog() {
    }

    public static void log(String message, Object... args) {
        if (AppliedThaumaturgyConfig.DEBUG_PATTERN_PROVIDER.get()) {
            LOGGER.info("[ThaumicPatternProvider] " + message, args);
        }
    }
}
