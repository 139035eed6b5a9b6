// Stand-in for Minecraft's ClientGamePacketListener: the client's game packet handler.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
