// Stand-in for Minecraft's CreativeModeTab: named only as the type of the creative tab registry and keys.
package net.minecraft.world.item;

public class CreativeModeTab {
}
