/*
 * Menu for the jar, holding one ghost filter slot backed by the block entity's filter config
 * inventory, followed by the player inventory slots. It is located through its block entity, and
 * it closes once the block is removed or the player moves away.
 */
package eu.ralrivex.applied_thaumaturgy.content.essentia;

import appeng.menu.AEBaseMenu;
import appeng.menu.SlotSemantic;
import appeng.menu.SlotSemantics;
import appeng.menu.locator.MenuLocators;
import appeng.menu.slot.FakeSlot;
import appeng.util.ConfigMenuInventory;

import com.leclowndu93150.thaumaturge.api.aspect.IAspect;

import eu.ralrivex.applied_thaumaturgy.registry.ModMenus;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class MeEssentiaJarMenu extends AEBaseMenu {
    public static final SlotSemantic FILTER = SlotSemantics.register(
            "APPLIED_THAUMATURGY_JAR_FILTER", false);

    private final BlockEntityMeEssentiaJar host;

    public MeEssentiaJarMenu(int id, Inventory inventory, BlockEntityMeEssentiaJar host) {
        super(ModMenus.ME_ESSENTIA_JAR.get(), id, inventory, host);
        this.host = host;
        setLocator(MenuLocators.forBlockEntity(host));
        ConfigMenuInventory filter = host.filter().createMenuWrapper();
        // The ghost slot repeats the filled-container check, so non-essentia items are refused at
        // the slot itself.
        FakeSlot slot = new FakeSlot(filter, 0) {
            @Override public boolean mayPlace(ItemStack stack) {
                return BlockEntityMeEssentiaJar.isFilledEssentiaContainer(stack);
            }
        };
        // The filter stores an amount-0 marker, so the count is hidden.
        slot.setHideAmount(true);
        addSlot(slot, FILTER);
        createPlayerInventorySlots(inventory);
    }

    /**
     * The body is empty; calling it loads the class, which runs the static FILTER registration.
     */
    public static void registerSlotSemantics() {}

    /**
     * 64 is a squared distance, meaning within 8 blocks of the block's center.
     */
    @Override public boolean stillValid(Player player) { return !host.isRemoved() && player.distanceToSqr(Vec3.atCenterOf(host.getBlockPos())) <= 64; }
    @Nullable public ResourceKey<IAspect> filterAspect() { return host.filterAspect(); }
}
