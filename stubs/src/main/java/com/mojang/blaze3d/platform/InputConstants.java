// Stand-in for Minecraft's InputConstants: key codes and which keys are held (none: there is no window).
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_LCONTROL = 341;
    public static final int KEY_RSHIFT = 344;
    public static final int KEY_RCONTROL = 345;

    private InputConstants() {}

    public static boolean isKeyDown(int key) {
        return false;
    }
}
