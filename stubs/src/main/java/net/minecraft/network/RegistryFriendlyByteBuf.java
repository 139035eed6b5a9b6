// Stand-in for Minecraft's RegistryFriendlyByteBuf: a FriendlyByteBuf that carries the registries.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;

    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) {
        super(source);
        this.registryAccess = registryAccess;
    }
    /** A fresh heap buffer with the built-in registries. */
    public RegistryFriendlyByteBuf() { this(Unpooled.buffer(), RegistryAccess.fromRegistries()); }

    public RegistryAccess registryAccess() { return registryAccess; }
}
