// Stand-in for Minecraft's InputConstants: key codes and which keys are held (none until a test holds one: there is no window).
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class InputConstants {
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_LCONTROL = 341;
    public static final int KEY_RSHIFT = 344;
    public static final int KEY_RCONTROL = 345;

    private static final Set<Integer> HELD = new HashSet<>();

    private InputConstants() {}

    public static boolean isKeyDown(int key) {
        return HELD.contains(key);
    }

    /** Holds or releases a key, as the player's keyboard would. */
    public static void setKeyDown(int key, boolean down) {
        if (down) HELD.add(key); else HELD.remove(key);
    }
}
