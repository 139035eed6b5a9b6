// Stand-in for Minecraft's EntityModelSet: the baked entity models; the mod only passes it on.
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
