/*
 * Tops up the Arcane Terminal's six crystal payment slots to the amounts a recipe demands, with
 * one primal aspect per slot. For each primal with a positive requirement, it first checks that
 * the slot is empty or already holds that primal's crystal. It then pulls the shortfall from the
 * ME network with powered extraction and, if still short, splits it off stacks in the player's
 * main inventory. Items go straight into the payment inventory, and the result says whether
 * anything moved.
 */
package eu.ralrivex.applied_thaumaturgy.content.arcane;

import appeng.api.inventories.InternalInventory;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.storage.MEStorage;
import appeng.api.storage.StorageHelper;

import com.leclowndu93150.thaumaturge.api.aspect.AspectInstance;
import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;
import com.leclowndu93150.thaumaturge.api.essentia.EssentiaCrystalAccess;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

final class ArcaneCrystalRefill
{
    /**
     * Slot i pairs TTAspects.PRIMALS index i with payment slot
     * BlockEntityArcaneTerminal.CRYSTAL_START + i.
     */
    private static final int CRYSTAL_SLOTS = 6;

    private ArcaneCrystalRefill() {}

    static boolean fillRequired(ServerPlayer player, InternalInventory paymentSlots,
                                AspectList requiredCrystals, @Nullable IGridNode node,
                                IActionSource source)
    {
        // An empty requirement list returns false without touching any inventory.
        if (requiredCrystals.entries().isEmpty()) return false;
        boolean changed = false;

        for (int i = 0; i < CRYSTAL_SLOTS; i++)
        {
            var primalKey = TTAspects.PRIMALS.get(i);
            // Takes the amount of the first entry for this primal, or 0 when the recipe needs none
            // of it.
            int required = requiredCrystals.entries().stream()
                    .filter(entry -> entry.aspect().is(primalKey))
                    .mapToInt(AspectInstance::amount)
                    .findFirst()
                    .orElse(0);
            if (required <= 0) continue;

            int paymentSlot = BlockEntityArcaneTerminal.CRYSTAL_START + i;
            ItemStack current = paymentSlots.getStackInSlot(paymentSlot);
            Holder<IAspect> currentAspect = EssentiaCrystalAccess.aspect(current);
            if (!current.isEmpty() && (currentAspect == null || !currentAspect.is(primalKey)))
            {
                // Never overwrite an unrelated item in the payment slot.
                continue;
            }

            // Crystals already in the slot count toward the requirement. For example, 5 required
            // with 2 present gives a need of 3, and a slot holding 5 or more is skipped.
            int needed = required - current.getCount();
            if (needed <= 0) continue;

            // Pull matching crystals from the ME network first, then from the player's inventory.
            if (node != null && node.isActive() && node.getGrid() != null)
            {
                IGrid grid = node.getGrid();
                MEStorage network = grid.getStorageService().getInventory();
                // needed is tested on each entry instead of breaking out, so the walk continues
                // but extracts nothing once satisfied.
                for (var entry : network.getAvailableStacks())
                {
                    if (needed <= 0 || !(entry.getKey() instanceof AEItemKey itemKey)) continue;
                    Holder<IAspect> storedAspect = EssentiaCrystalAccess.aspect(itemKey.getReadOnlyStack());
                    if (storedAspect == null || !storedAspect.is(primalKey)) continue;
                    // Caps the request at the listed amount. For example, needing 3 with 10 stored
                    // asks for 3, and the value fits in an int because it never exceeds needed.
                    int toExtract = (int) Math.min(needed, entry.getLongValue());
                    if (toExtract <= 0) continue;
                    // Extraction also draws network power, so it may return less than requested;
                    // only the amount actually extracted is credited.
                    long extracted = StorageHelper.poweredExtraction(
                            grid.getEnergyService(), network, itemKey, toExtract, source);
                    if (extracted <= 0) continue;
                    int amount = Math.toIntExact(extracted);
                    addToPaymentSlot(paymentSlots, paymentSlot, itemKey.toStack(amount));
                    needed -= amount;
                    changed = true;
                }
            }

            // Falls back to the player's main inventory and stops as soon as needed reaches zero.
            for (int slot = 0; slot < player.getInventory().items.size() && needed > 0; slot++)
            {
                ItemStack candidate = player.getInventory().getItem(slot);
                Holder<IAspect> candidateAspect = EssentiaCrystalAccess.aspect(candidate);
                if (candidateAspect == null || !candidateAspect.is(primalKey)) continue;
                // split shrinks the player's stack in place. For example, with 3 needed and a
                // stack of 10, 3 move and 7 stay with the player.
                int amount = Math.min(needed, candidate.getCount());
                addToPaymentSlot(paymentSlots, paymentSlot, candidate.split(amount));
                needed -= amount;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Inserts into one payment slot and throws if any part of the stack does not fit. The items
     * have already left the network or the player at that point, so a leftover would otherwise
     * have nowhere to go.
     */
    private static void addToPaymentSlot(InternalInventory paymentSlots, int slot, ItemStack stack)
    {
        ItemStack remainder = paymentSlots.getSlotInv(slot).addItems(stack);
        if (!remainder.isEmpty())
        {
            throw new IllegalStateException("Arcane Terminal payment slot changed during JEI crystal refill");
        }
    }
}
