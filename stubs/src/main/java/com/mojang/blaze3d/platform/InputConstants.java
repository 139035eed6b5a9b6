// Stand-in for Minecraft's InputConstants: key codes and which keys are held (tests press and release them).
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class InputConstants {
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_LCONTROL = 341;
    public static final int KEY_RSHIFT = 344;
    public static final int KEY_RCONTROL = 345;
    private static final Set<Integer> DOWN = new HashSet<>();

    private InputConstants() {}

    public static boolean isKeyDown(int key) {
        return DOWN.contains(key);
    }

    /** The window's part: a key goes down or up. */
    public static void setKeyDown(int key, boolean down) {
        if (down) DOWN.add(key); else DOWN.remove(key);
    }
}
