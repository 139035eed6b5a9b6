// Stand-in for Minecraft's Component: chat text, literal or a translation key with arguments.
package net.minecraft.network.chat;

public interface Component {
    /** The literal text or the translation key, followed by the appended parts. */
    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
    static MutableComponent empty() { return literal(""); }
}
