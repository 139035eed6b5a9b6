// Stand-in for AE2's ContainerItemStrategy: fills and empties items that hold a key type (a terminal uses it for carried items).
package appeng.api.behaviors;

import appeng.api.config.Actionable;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.api.stacks.GenericStack;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public interface ContainerItemStrategy<T extends AEKey, C> {
    @Nullable GenericStack getContainedStack(ItemStack stack);

    @Nullable C findCarriedContext(Player player, AbstractContainerMenu menu);

    @Nullable C findPlayerSlotContext(Player player, int slot);

    long extract(C context, T what, long amount, Actionable mode);

    long insert(C context, T what, long amount, Actionable mode);

    void playFillSound(Player player, T what);

    void playEmptySound(Player player, T what);

    @Nullable GenericStack getExtractableContent(C context);

    static <T extends AEKey> void register(AEKeyType type, Class<T> keyClass, ContainerItemStrategy<T, ?> strategy) {
        if (!type.getKeyClass().isAssignableFrom(keyClass)) {
            throw new IllegalArgumentException(keyClass + " is not a key class of " + type);
        }
        if (Strategies.CONTAINER_ITEMS.putIfAbsent(type, strategy) != null) {
            throw new IllegalStateException("Container item strategy already registered for " + type);
        }
    }

    /** The strategy for this key type, or null; the caller passes keys of that type and contexts it returned. */
    @SuppressWarnings("unchecked")
    static @Nullable ContainerItemStrategy<AEKey, Object> get(AEKeyType type) {
        return (ContainerItemStrategy<AEKey, Object>) Strategies.CONTAINER_ITEMS.get(type);
    }
}
