/*
 * Adds essentia handling to AE's storage terminal menu on the server. A HEAD injection into the
 * network-interaction handler intercepts clicks on essentia keys and on phial stacks and cancels
 * AE's own handling whenever a branch takes over. Filling draws 10 essentia plus one empty phial
 * from network storage per filled phial. Emptying pours carried phials' essentia into storage and
 * hands back the emptied phials. Every powered insert and extraction goes through the shadowed
 * storage and energy source. A separate entry point forwards a requested slot to the phial
 * transfer helper after checking that the menu id and slot index are valid.
 */
package eu.ralrivex.applied_thaumaturgy.mixin;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.storage.MEStorage;
import appeng.helpers.InventoryAction;
import appeng.menu.AEBaseMenu;
import appeng.menu.me.common.MEStorageMenu;

import com.leclowndu93150.thaumaturge.registry.TTItems;

import eu.ralrivex.applied_thaumaturgy.integration.thaumaturge.EssentiaPhialInventoryTransfer;
import eu.ralrivex.applied_thaumaturgy.integration.thaumaturge.MEStorageMenuPhialTransferAccess;
import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKey;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "appeng.menu.me.common.MEStorageMenu")
public abstract class MEStorageMenuMixin implements MEStorageMenuPhialTransferAccess {

    /**
     * Network storage and power source of the menu, shared by the transfer entry point and every
     * branch of the click handler below.
     */
    @Shadow protected MEStorage storage;
    @Shadow protected appeng.api.networking.energy.IEnergySource energySource;

    @Override
    public void appliedThaumaturgy$transferPhials(ServerPlayer player, int menuId,
                                                    int slotIndex, boolean storeAsItems) {
        var menu = (MEStorageMenu) (Object) this;
        // The menu id comes from the request; a mismatch means the player no longer has this menu
        // open, so the request is ignored.
        if (menu.containerId != menuId) return;
        // The slot index is also request-supplied, so it is bounds-checked before getSlot is
        // called.
        if (slotIndex < 0 || slotIndex >= menu.slots.size()) return;
        final Slot slot = menu.getSlot(slotIndex);
        EssentiaPhialInventoryTransfer.transfer(
            player, menu, slot, storage, energySource, storeAsItems);
    }

    /**
     * Cancelling the callback skips AE's handler, so each branch cancels only when it has handled
     * the click itself. When no branch matches, AE proceeds as usual.
     */
    @Inject(method = "handleNetworkInteraction", at = @At("HEAD"), cancellable = true)
    private void appliedThaumaturgy$extractEssentia(ServerPlayer player, AEKey clickedKey,
                                                    InventoryAction action, CallbackInfo callback) {
        var menu = (AEBaseMenu) (Object) this;
        // A left-click fill on an essentia key while carrying something first tries to empty the
        // carried phials, but only if they hold that same aspect. If nothing moves, the click
        // falls through to the later branches.
        if (clickedKey instanceof EssentiaKey ek && !menu.getCarried().isEmpty()
                && action == InventoryAction.FILL_ITEM
                && dumpHeldPhials(player, menu, ek)) {
            callback.cancel();
            return;
        }
        // A full fill while carrying phials stores the carried phial stack as items. Whatever the
        // network refused stays carried.
        if (clickedKey instanceof EssentiaKey && !menu.getCarried().isEmpty()
                && action == InventoryAction.FILL_ENTIRE_ITEM
                && menu.getCarried().is(TTItems.PHIAL.get())) {
            appeng.api.stacks.AEItemKey what = appeng.api.stacks.AEItemKey.of(menu.getCarried());
            long inserted = appeng.api.storage.StorageHelper.poweredInsert(
                energySource, storage, what, menu.getCarried().getCount(), menu.getActionSource());
            menu.setCarried(menu.getCarried().copyWithCount(menu.getCarried().getCount() - (int) inserted));
            callback.cancel();
            return;
        }
        // With an empty hand, fill actions withdraw filled phials. Single fills make one phial,
        // full fills up to a stack of 64.
        if (clickedKey instanceof EssentiaKey ek && menu.getCarried().isEmpty()
                && (action == InventoryAction.FILL_ITEM
                    || action == InventoryAction.FILL_ITEM_MOVE_TO_PLAYER
                    || action == InventoryAction.FILL_ENTIRE_ITEM
                    || action == InventoryAction.FILL_ENTIRE_ITEM_MOVE_TO_PLAYER)) {
            int maxPhials = action == InventoryAction.FILL_ITEM
                || action == InventoryAction.FILL_ITEM_MOVE_TO_PLAYER
                ? 1
                : 64;
            // Each filled phial takes one empty phial and 10 essentia.
            final var phial = AEItemKey.of(TTItems.PHIAL.get());
            // Both requests are simulated first, so count is limited by the scarcer input. For
            // example, a full fill with 35 essentia and 64 empty phials stored gives min(64,
            // min(35/10, 64)) = 3.
            final long essentiaAvailable = storage.extract(ek, maxPhials * 10L,
                    appeng.api.config.Actionable.SIMULATE, menu.getActionSource());
            final long phialsAvailable = storage.extract(phial, maxPhials,
                    appeng.api.config.Actionable.SIMULATE, menu.getActionSource());
            final int count = (int) Math.min(maxPhials,
                    Math.min(essentiaAvailable / 10L, phialsAvailable));
            if (count > 0) {
                // Real powered extraction can still come up short, for example from lack of power,
                // so both amounts are checked before anything is handed out.
                final long essentiaExtracted = appeng.api.storage.StorageHelper.poweredExtraction(
                    energySource, storage, ek, count * 10L, menu.getActionSource());
                final long phialsExtracted = appeng.api.storage.StorageHelper.poweredExtraction(
                    energySource, storage, phial, count, menu.getActionSource());
                if (essentiaExtracted == count * 10L && phialsExtracted == count) {
                    // The essentia key only holds an aspect key, so the aspect is resolved through
                    // the registry to build the filled phial item.
                    final var aspect = player.registryAccess()
                        .lookup(com.leclowndu93150.thaumaturge.api.aspect.IAspect.REGISTRY_KEY)
                        .flatMap(registry -> registry.get(ek.aspectKey()));
                    if (aspect.isPresent()) {
                        final ItemStack phialStack = com.leclowndu93150.thaumaturge.content.item.PhialItem
                            .makeFilled(aspect.get(), 10);
                        phialStack.setCount(count);
                        if (action == InventoryAction.FILL_ITEM_MOVE_TO_PLAYER
                                || action == InventoryAction.FILL_ENTIRE_ITEM_MOVE_TO_PLAYER) {
                            // The move-to-player variants put the phials in the inventory, and
                            // anything that does not fit is dropped at the player.
                            if (!player.addItem(phialStack)) {
                                player.drop(phialStack, false);
                            }
                        } else {
                            menu.setCarried(phialStack);
                        }
                    } else {
                        // Unknown aspect: give everything back to the network.
                        storage.insert(ek, essentiaExtracted, appeng.api.config.Actionable.MODULATE,
                            menu.getActionSource());
                        storage.insert(phial, phialsExtracted, appeng.api.config.Actionable.MODULATE,
                            menu.getActionSource());
                    }
                } else {
                    // Partial extraction: return whatever was taken.
                    if (essentiaExtracted > 0) {
                        storage.insert(ek, essentiaExtracted, appeng.api.config.Actionable.MODULATE,
                            menu.getActionSource());
                    }
                    if (phialsExtracted > 0) {
                        storage.insert(phial, phialsExtracted, appeng.api.config.Actionable.MODULATE,
                            menu.getActionSource());
                    }
                }
            }
            callback.cancel();
            return;
        }
        // Any other click on an essentia key with an empty hand also withdraws up to 64 filled
        // phials. The capacity is simulated the same way: a request of 640 essentia divided by 10,
        // capped by the phials available.
        if (clickedKey instanceof EssentiaKey ek && menu.getCarried().isEmpty()
                && action == InventoryAction.SPLIT_OR_PLACE_SINGLE) {
            final var phial = AEItemKey.of(TTItems.PHIAL.get());
            final int count = (int) Math.min(64L,
                    Math.min(storage.extract(ek, 640L,
                        appeng.api.config.Actionable.SIMULATE, menu.getActionSource()) / 10L,
                        storage.extract(phial, 64L,
                            appeng.api.config.Actionable.SIMULATE, menu.getActionSource())));
            if (count > 0) {
                final long essentiaExtracted = appeng.api.storage.StorageHelper.poweredExtraction(
                    energySource, storage, ek, count * 10L, menu.getActionSource());
                final long phialsExtracted = appeng.api.storage.StorageHelper.poweredExtraction(
                    energySource, storage, phial, count, menu.getActionSource());
                final var aspect = player.registryAccess()
                    .lookup(com.leclowndu93150.thaumaturge.api.aspect.IAspect.REGISTRY_KEY)
                    .flatMap(registry -> registry.get(ek.aspectKey()));
                // Unlike the fill branch, the aspect is looked up before checking, and a missing
                // aspect or a short extraction returns whatever was taken.
                if (essentiaExtracted == count * 10L && phialsExtracted == count && aspect.isPresent()) {
                    final ItemStack phialStack = com.leclowndu93150.thaumaturge.content.item.PhialItem
                        .makeFilled(aspect.get(), 10);
                    phialStack.setCount(count);
                    menu.setCarried(phialStack);
                } else {
                    if (essentiaExtracted > 0) {
                        storage.insert(ek, essentiaExtracted, appeng.api.config.Actionable.MODULATE,
                            menu.getActionSource());
                    }
                    if (phialsExtracted > 0) {
                        storage.insert(phial, phialsExtracted, appeng.api.config.Actionable.MODULATE,
                            menu.getActionSource());
                    }
                }
            }
            callback.cancel();
            return;
        }
        // A shift-click outside any key while carrying phials stores the carried phials as items.
        if (clickedKey == null && action == InventoryAction.SHIFT_CLICK && !menu.getCarried().isEmpty()
                && menu.getCarried().is(TTItems.PHIAL.get())) {
            appeng.api.stacks.AEItemKey what = appeng.api.stacks.AEItemKey.of(menu.getCarried());
            long inserted = appeng.api.storage.StorageHelper.poweredInsert(
                energySource, storage, what, menu.getCarried().getCount(), menu.getActionSource());
            menu.setCarried(menu.getCarried().copyWithCount(menu.getCarried().getCount() - (int) inserted));
            callback.cancel();
        } else if (clickedKey == null && action == InventoryAction.PICKUP_OR_SET_DOWN
                && !menu.getCarried().isEmpty() && dumpHeldPhials(player, menu, null)) {
            callback.cancel();
        }
    }

    /**
     * Empties the essentia of the carried phials into the network, keeping the emptied phials.
     * Returns false if nothing could be moved.
     */
    private boolean dumpHeldPhials(ServerPlayer player,
            AEBaseMenu menu,
            @Nullable EssentiaKey expectedAspect) {
        // Only the first essentia entry of a single phial is read, and every phial in the held
        // stack is assumed to hold the same amount of it.
        final ItemStack held = menu.getCarried();
        final var single = held.copyWithCount(1);
        final var itemStorage = single.getCapability(
            com.leclowndu93150.thaumaturge.api.essentia.EssentiaCapabilities.ITEM_STORAGE);
        if (itemStorage == null || itemStorage.contents().entries().isEmpty()) {
            return false;
        }
        final var original = itemStorage.contents().entries().getFirst();
        final var itemAspect = original.aspect().unwrapKey().map(EssentiaKey::new).orElse(null);
        if (itemAspect == null || original.amount() <= 0) {
            return false;
        }
        if (expectedAspect != null && !expectedAspect.equals(itemAspect)) {
            return false;
        }
        final int each = original.amount();
        // The simulation caps how many whole phials can be emptied. For example, 5 phials of 10
        // essentia each with room for 34 in storage gives possible = min(5, 34 / 10) = 3.
        final long insertable = appeng.api.storage.StorageHelper.poweredInsert(
            energySource, storage, itemAspect, (long) each * held.getCount(),
            menu.getActionSource(), appeng.api.config.Actionable.SIMULATE);
        final int possible = Math.min(held.getCount(), (int) (insertable / each));
        if (possible <= 0) {
            return false;
        }
        final long inserted = appeng.api.storage.StorageHelper.poweredInsert(
            energySource, storage, itemAspect, (long) possible * each,
            menu.getActionSource());
        // The real insertion may accept less than the simulation did. If 25 of the requested 30
        // are accepted, count becomes 2 and the extra 5 are extracted again below, so only whole
        // phials' worth stays in storage.
        final int count = (int) (inserted / each);
        if (count <= 0) {
            return false;
        }
        // Take back any essentia that doesn't make up a whole phial.
        final long usableInserted = (long) count * each;
        if (inserted > usableInserted) {
            storage.extract(itemAspect, inserted - usableInserted,
                appeng.api.config.Actionable.MODULATE, menu.getActionSource());
        }
        // Draining one phial copy yields the emptied phial item, which is then scaled to count.
        // The essentia has already gone into network storage, so the drained amount itself is not
        // used.
        var result = itemStorage.extract(original.aspect(), each);
        if (result.amountMoved() != each) {
            return false;
        }
        result = new com.leclowndu93150.thaumaturge.api.essentia.ItemEssentiaTransferResult(
            each * count, result.resultingStack().copyWithCount(count));
        // If every held phial was emptied, the hand is cleared and the empties go to the inventory
        // or are dropped. Otherwise the empties stay carried and the still-full remainder goes to
        // the inventory or is dropped.
        if (count == held.getCount()) {
            menu.setCarried(ItemStack.EMPTY);
            if (!player.addItem(result.resultingStack())) {
                player.drop(result.resultingStack(), false);
            }
        } else {
            final int remaining = held.getCount() - count;
            menu.setCarried(result.resultingStack());
            if (remaining > 0) {
                final ItemStack remainder = held.copyWithCount(remaining);
                if (!player.addItem(remainder)) {
                    player.drop(remainder, false);
                }
            }
        }
        return true;
    }
}
