/*
 * Handles a phial stack in a player slot of an ME storage menu. It either stores the phials
 * themselves as items or drains their essentia into the network. On the essentia path, one phial
 * is first test-drained. The whole stack's content is then inserted. The inserted amount is split
 * into fully emptied phials plus at most one partly drained phial. Finally the slot is rebuilt and
 * the spare containers go to the inventory or are dropped.
 */
package eu.ralrivex.applied_thaumaturgy.integration.thaumaturge;

import appeng.api.config.Actionable;
import appeng.api.networking.energy.IEnergySource;
import appeng.api.stacks.AEItemKey;
import appeng.api.storage.MEStorage;
import appeng.api.storage.StorageHelper;
import appeng.menu.me.common.MEStorageMenu;

import com.leclowndu93150.thaumaturge.api.essentia.EssentiaCapabilities;
import com.leclowndu93150.thaumaturge.api.essentia.EssentiaTransferFeedback;
import com.leclowndu93150.thaumaturge.registry.TTItems;

import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKey;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class EssentiaPhialInventoryTransfer {
    private EssentiaPhialInventoryTransfer() {
    }

    public static void transfer(ServerPlayer player, MEStorageMenu menu, Slot slot, MEStorage storage,
                                IEnergySource energySource, boolean storeAsItems) {
        // Only act on the player's open, connected menu with nothing carried and a pickable player-side slot.
        if (player.containerMenu != menu
                || !menu.getLinkStatus().connected()
                || !menu.getCarried().isEmpty()
                || !menu.isPlayerSideSlot(slot)
                || !slot.mayPickup(player)) {
            return;
        }

        ItemStack source = slot.getItem();
        if (source.isEmpty() || !source.is(TTItems.PHIAL.get())) {
            return;
        }

        // Item mode inserts the phials as they are and leaves the rest, e.g. 16 phials with 10
        // accepted leaves 6 in the slot.
        if (storeAsItems) {
            var key = AEItemKey.of(source);
            if (key == null) {
                return;
            }

            long moved = StorageHelper.poweredInsert(
                    energySource,
                    storage,
                    key,
                    source.getCount(),
                    menu.getActionSource());
            int transferred = (int) Math.min(source.getCount(), Math.max(0L, moved));
            if (transferred > 0) {
                slot.setByPlayer(source.copyWithCount(source.getCount() - transferred));
                slot.setChanged();
                menu.broadcastChanges();
            }
            return;
        }

        var contents = source.copyWithCount(1).getCapability(EssentiaCapabilities.ITEM_STORAGE);
        // Only phials holding exactly one aspect are drained.
        if (contents == null || contents.contents().entries().size() != 1) {
            return;
        }

        var entry = contents.contents().entries().getFirst();
        EssentiaKey key = entry.aspect().unwrapKey().map(EssentiaKey::new).orElse(null);
        int perPhial = entry.amount();
        if (key == null || perPhial <= 0) {
            return;
        }

        // A single phial must drain completely before the batched transfer is attempted.
        var drainedOne = EssentiaContainerItemStrategy.extractFromSingleItem(source, key, perPhial);
        if (drainedOne.amount() != perPhial) {
            return;
        }

        // The stack's total content, e.g. 5 phials of 10 each requests 50, computed as long so the
        // product cannot overflow int.
        long requested = (long) perPhial * source.getCount();
        long possible = StorageHelper.poweredInsert(
                energySource,
                storage,
                key,
                requested,
                menu.getActionSource(),
                Actionable.SIMULATE);
        if (possible <= 0) {
            return;
        }

        long inserted = StorageHelper.poweredInsert(
                energySource,
                storage,
                key,
                Math.min(requested, possible),
                menu.getActionSource());
        if (inserted <= 0) {
            return;
        }
        // Capping at requested keeps the split below within the stack's actual content.
        inserted = Math.min(inserted, requested);

        // For example 23 inserted at 10 per phial gives 2 emptied phials, plus 3 drained from a
        // third, so 3 phials are consumed.
        int emptiedCount = (int) (inserted / perPhial);
        int partialAmount = (int) (inserted % perPhial);
        if (emptiedCount == 0 && partialAmount == 0) {
            return;
        }

        ItemStack partialPhial = ItemStack.EMPTY;
        if (partialAmount > 0) {
            var partial = EssentiaContainerItemStrategy.extractFromSingleItem(source, key, partialAmount);
            if (partial.amount() != partialAmount) {
                // If the partial drain cannot take the exact remainder, everything inserted is
                // extracted back from the network and the slot is left as it was.
                storage.extract(key, inserted, Actionable.MODULATE, menu.getActionSource());
                return;
            }
            partialPhial = partial.container();
        }

        int consumedCount = emptiedCount + (partialAmount > 0 ? 1 : 0);
        if (consumedCount > source.getCount()) {
            storage.extract(key, inserted, Actionable.MODULATE, menu.getActionSource());
            return;
        }

        ItemStack emptyPhials = drainedOne.container().copyWithCount(emptiedCount);
        ItemStack unprocessed = source.copyWithCount(source.getCount() - consumedCount);

        // When every phial was consumed and some were emptied, the emptied ones take over the
        // slot; otherwise the unprocessed phials stay and the emptied ones go to the inventory.
        if (unprocessed.isEmpty() && !emptyPhials.isEmpty()) {
            slot.setByPlayer(emptyPhials);
            emptyPhials = ItemStack.EMPTY;
        } else {
            slot.setByPlayer(unprocessed);
        }

        addOrDrop(player, emptyPhials);
        addOrDrop(player, partialPhial);
        slot.setChanged();
        // The feedback amount is clamped to int range.
        EssentiaTransferFeedback.playDrain(player, drainedOne.container(), (int) Math.min(inserted, Integer.MAX_VALUE));
        menu.broadcastChanges();
    }

    private static void addOrDrop(ServerPlayer player, ItemStack stack) {
        if (!stack.isEmpty() && !player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }
}
