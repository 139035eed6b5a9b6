// Stand-in for Minecraft's Packet: a message for a packet listener.
package net.minecraft.network.protocol;

public interface Packet<T extends PacketListener> {
}
