/*
 * Lets ME menus treat essentia-holding items as containers: it reports the single aspect an item
 * filters for or holds, and fills or drains one item of a stack per call. A Context names where
 * that stack lives, either the cursor stack or a player inventory slot. Insert and extract work on
 * a one-count copy. Only on MODULATE do they shrink the live stack by one, hand the changed
 * container to the context's overflow, and play feedback. That is why the sound callbacks do
 * nothing.
 */
package eu.ralrivex.applied_thaumaturgy.integration.thaumaturge;

import appeng.api.behaviors.ContainerItemStrategy;
import appeng.api.config.Actionable;
import appeng.api.stacks.GenericStack;

import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.essentia.EssentiaAccess;
import com.leclowndu93150.thaumaturge.api.essentia.EssentiaCapabilities;
import com.leclowndu93150.thaumaturge.api.essentia.EssentiaTransferFeedback;
import com.leclowndu93150.thaumaturge.api.essentia.IEssentiaItemStorage;

import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKey;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class EssentiaContainerItemStrategy
        implements ContainerItemStrategy<EssentiaKey, EssentiaContainerItemStrategy.Context> {
    @Nullable
    @Override
    public GenericStack getContainedStack(ItemStack stack) {
        // An aspect filter on the item takes precedence over its contents and is reported with
        // amount 1, so a filter item names a key without holding essentia.
        ResourceKey<IAspect> filter = EssentiaAccess.aspectFilter(stack);
        if (filter != null) {
            return new GenericStack(new EssentiaKey(filter), 1);
        }

        var storage = getStorage(stack);
        if (storage == null) {
            return null;
        }

        var entries = storage.contents().entries();
        // Empty storage, or storage holding two or more aspects, yields no stack, so mixed
        // containers show nothing.
        if (entries.size() != 1) {
            return null;
        }

        var entry = entries.getFirst();
        // A holder without a registry key gives null rather than a stack.
        return entry.aspect().unwrapKey()
                .map(aspectKey -> new GenericStack(new EssentiaKey(aspectKey), entry.amount()))
                .orElse(null);
    }

    @Override
    @Nullable
    public Context findCarriedContext(Player player, AbstractContainerMenu menu) {
        return isSupported(menu.getCarried()) ? new CarriedContext(player, menu) : null;
    }

    @Override
    @Nullable
    public Context findPlayerSlotContext(Player player, int slot) {
        return isSupported(player.getInventory().getItem(slot))
                ? new PlayerSlotContext(player, slot)
                : null;
    }

    @Override
    public long extract(Context context, EssentiaKey what, long amount, Actionable mode) {
        // The transfer is computed on a one-item copy, so a stack of 5 phials fills or drains just
        // one per call, and the returned amount covers that one item.
        var result = extractFromSingleItem(context.getStack(), what, amount);
        // Under SIMULATE the computed container is discarded and the live stack stays untouched.
        if (result.amount() > 0 && mode == Actionable.MODULATE) {
            // replaceOne shrinks before adding, so a stack of exactly one becomes empty and the
            // context puts the new container back in the same place.
            context.replaceOne(result.container());
            EssentiaTransferFeedback.playDrain(context.player(), result.container(), saturatedAmount(result.amount()));
        }
        return result.amount();
    }

    @Override
    public long insert(Context context, EssentiaKey what, long amount, Actionable mode) {
        var result = insertIntoSingleItem(context.getStack(), context.player().registryAccess(), what, amount);
        if (result.amount() > 0 && mode == Actionable.MODULATE) {
            context.replaceOne(result.container());
            EssentiaTransferFeedback.playFill(context.player(), result.container(), saturatedAmount(result.amount()));
        }
        return result.amount();
    }

    @Override
    public void playFillSound(Player player, EssentiaKey what) {
        // The sound is played by EssentiaTransferFeedback in insert.
    }

    @Override
    public void playEmptySound(Player player, EssentiaKey what) {
        // The sound is played by EssentiaTransferFeedback in extract.
    }

    @Nullable
    @Override
    public GenericStack getExtractableContent(Context context) {
        return getContainedStack(context.getStack());
    }

    /**
     * The registries turn the key into a holder reference for storage.insert; an aspect missing
     * from the registry, or an item without storage, moves nothing and returns the unchanged copy.
     */
    static TransferResult insertIntoSingleItem(ItemStack source, HolderLookup.Provider registries,
                                               EssentiaKey what, long requested) {
        var single = source.copyWithCount(1);
        var storage = getStorage(single);
        var aspect = resolve(registries, what);
        if (storage == null || aspect.isEmpty()) {
            return new TransferResult(0, single);
        }

        var result = storage.insert(aspect.get(), saturatedAmount(requested));
        return new TransferResult(result.amountMoved(), result.resultingStack());
    }

    /**
     * Needs no registry lookup because the holder is taken from the item's own entries, using the
     * first entry whose key matches.
     */
    static TransferResult extractFromSingleItem(ItemStack source, EssentiaKey what, long requested) {
        var single = source.copyWithCount(1);
        var storage = getStorage(single);
        if (storage == null) {
            return new TransferResult(0, single);
        }

        var aspect = storage.contents().entries().stream()
                .map(entry -> entry.aspect())
                .filter(holder -> holder.unwrapKey().filter(what.aspectKey()::equals).isPresent())
                .findFirst();
        if (aspect.isEmpty()) {
            return new TransferResult(0, single);
        }

        // Requests above Integer.MAX_VALUE are clamped before reaching the int-based storage call.
        var result = storage.extract(aspect.get(), saturatedAmount(requested));
        return new TransferResult(result.amountMoved(), result.resultingStack());
    }

    private static Optional<Holder.Reference<IAspect>> resolve(HolderLookup.Provider registries, EssentiaKey what) {
        return registries.lookup(IAspect.REGISTRY_KEY)
                .flatMap(registry -> registry.get(what.aspectKey()));
    }

    private static boolean isSupported(ItemStack stack) {
        return getStorage(stack) != null;
    }

    @Nullable
    private static IEssentiaItemStorage getStorage(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        // The capability is always read from a one-count copy, never from the passed stack itself.
        var single = stack.copyWithCount(1);
        return single.getCapability(EssentiaCapabilities.ITEM_STORAGE);
    }

    private static int saturatedAmount(long amount) {
        // Clamps to the range 0 to Integer.MAX_VALUE, e.g. -5 becomes 0 and 3000000000 becomes
        // 2147483647.
        return (int) Math.min(Math.max(0L, amount), Integer.MAX_VALUE);
    }

    /**
     * amount is what moved; container is the resulting single item, which is the untouched copy
     * when nothing moved.
     */
    record TransferResult(long amount, ItemStack container) {
    }

    /**
     * getStack returns the live stack, not a copy, so the shrink in replaceOne edits the menu or
     * inventory directly.
     */
    interface Context {
        Player player();

        ItemStack getStack();

        void addOverflow(ItemStack stack);

        default void replaceOne(ItemStack replacement) {
            getStack().shrink(1);
            addOverflow(replacement);
        }
    }

    private record CarriedContext(Player player, AbstractContainerMenu menu) implements Context {
        @Override
        public ItemStack getStack() {
            return menu.getCarried();
        }

        @Override
        public void addOverflow(ItemStack stack) {
            // If the shrink emptied the cursor, the replacement takes its place; otherwise it goes
            // into the inventory, and is dropped in the world when that is full.
            if (menu.getCarried().isEmpty()) {
                menu.setCarried(stack);
            } else if (!player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
        }
    }

    private record PlayerSlotContext(Player player, int slot) implements Context {
        @Override
        public ItemStack getStack() {
            return player.getInventory().getItem(slot);
        }

        @Override
        public void addOverflow(ItemStack stack) {
            // Same order as the carried case: refill the emptied slot first, then the inventory,
            // then drop.
            if (getStack().isEmpty()) {
                player.getInventory().setItem(slot, stack);
            } else if (!player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
        }
    }
}
