// Stand-in for AE2's AEKeyTypes: the registry of key types (ae2:keytypes), holding the item type from the start.
package appeng.api.stacks;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class AEKeyTypes {
    private static final MappedRegistry<AEKeyType> REGISTRY = new MappedRegistry<>(AEKeyType.REGISTRY_KEY);

    static {
        register(AEItemKeys.INSTANCE);
    }

    private AEKeyTypes() {
    }

    public static void register(AEKeyType type) {
        if (REGISTRY.containsKey(type.getId())) {
            throw new IllegalStateException("Key type already registered: " + type.getId());
        }
        Registry.register(REGISTRY, type.getId(), type);
    }

    public static @Nullable AEKeyType get(ResourceLocation id) {
        return REGISTRY.get(id);
    }

    /** The registry itself; the host creates it (touching this class) before it posts RegisterEvent. */
    public static Registry<AEKeyType> getRegistry() {
        return REGISTRY;
    }
}
