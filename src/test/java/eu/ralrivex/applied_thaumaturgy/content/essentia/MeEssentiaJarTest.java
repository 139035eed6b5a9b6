/*
 * Tests a block that exposes the essentia held in its ME grid as an aspect container. Each test
 * places the jar through jar(), fills the grid through store(), and may set the filter by right
 * clicking a filled phial with use(). The checks then read and drain through the level's aspect
 * capability or directly on the block entity. They cover what the jar reports and drains, fills
 * that leave the grid unchanged, what the display shows as ticks pass, power loss, and the filter
 * and priority menus.
 */
package eu.ralrivex.applied_thaumaturgy.content.essentia;

import static com.leclowndu93150.thaumaturge.api.aspect.TTAspects.AQUA;
import static com.leclowndu93150.thaumaturge.api.aspect.TTAspects.IGNIS;
import static com.leclowndu93150.thaumaturge.api.aspect.TTAspects.TERRA;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.security.IActionSource;
import appeng.menu.implementations.PriorityMenu;

import com.leclowndu93150.thaumaturge.api.aspect.AspectCapabilities;
import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.aspect.IAspectSource;
import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;
import com.leclowndu93150.thaumaturge.content.item.PhialItem;
import com.leclowndu93150.thaumaturge.registry.TTItems;

import eu.ralrivex.applied_thaumaturgy.TestWorld;
import eu.ralrivex.applied_thaumaturgy.registry.ModBlocks;
import eu.ralrivex.applied_thaumaturgy.registry.ModMenus;
import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKey;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class MeEssentiaJarTest {
    /**
     * The one position where every helper places, clicks and queries the jar, so the capability
     * lookup and use() hit the same block.
     */
    private static final BlockPos POS = new BlockPos(1, 0, 1);

    @Test
    void theJarReportsAndDrainsTheNetworksEssentiaOfItsFilterAndTakesNone() {
        var w = new TestWorld();
        var jar = jar(w);
        store(jar, AQUA, 40);
        store(jar, IGNIS, 5);
        // With AQUA as the filter the container reports and drains only AQUA: the 5 IGNIS in the
        // grid reads as 0 and cannot be drained.
        use(w, phial(AQUA));
        IAspectSource source = w.level.getCapability(AspectCapabilities.CONTAINER, POS, Direction.UP);
        assertEquals(40, source.amountOf(TTAspects.holder(AQUA)));
        assertEquals(0, source.amountOf(TTAspects.holder(IGNIS)));
        assertFalse(source.drain(TTAspects.holder(IGNIS), 5));
        // Draining 15 of the 40 AQUA takes it from the grid, leaving 25.
        assertTrue(source.drain(TTAspects.holder(AQUA), 15));
        assertEquals(25, source.amountOf(TTAspects.holder(AQUA)));
        // getAspects lists the filtered aspect with the grid's remaining 25.
        assertEquals(25, source.getAspects().entries().getFirst().amount());
        assertFalse(source.accepts(TTAspects.holder(AQUA)));
        // A fill of 10 returns 10, and the next line shows the grid still at 25, so nothing went
        // in.
        assertEquals(10, source.fill(TTAspects.holder(AQUA), 10));
        assertEquals(25, grid(jar).getStorageService().getInventory().getAvailableStacks().get(new EssentiaKey(AQUA)));
    }

    @Test
    void theDisplayShowsTheLastDrainedThenTheFilteredAspectAsTicksRefreshIt() {
        var w = new TestWorld();
        var jar = jar(w);
        store(jar, AQUA, 40);
        store(jar, IGNIS, 300);
        // With no filter set, the display refreshes to the aspect drained last.
        assertTrue(jar.drain(TTAspects.holder(IGNIS), 10));
        w.tick(10);
        assertEquals(IGNIS, jar.aspectKey());
        // The display reads 250 although 290 IGNIS remain after the drain, so the amount it shows
        // is limited.
        assertEquals(250, jar.amount());
        // Setting a filter replaces the last drained aspect on the next refresh, showing the 40
        // AQUA.
        use(w, phial(AQUA));
        w.tick(10);
        assertEquals(AQUA, jar.aspectKey());
        assertEquals(40, jar.amount());
    }

    @Test
    void theFilterIsSetFromAPhialAndTheGhostSlotAndTheMenuOpensThePriorityTab() {
        var w = new TestWorld();
        var jar = jar(w);
        use(w, phial(AQUA));
        assertEquals(AQUA, jar.filterAspect());
        // An empty hand passes through to the bare-hand interaction, which opens the jar's menu.
        use(w, ItemStack.EMPTY);
        var menu = assertInstanceOf(MeEssentiaJarMenu.class, w.player.containerMenu);
        menu.setCarried(phial(IGNIS));
        // Clicking slot 0 while carrying an IGNIS phial sets the ghost filter, replacing AQUA.
        menu.clicked(0, 0, ClickType.PICKUP, w.player);
        assertEquals(IGNIS, jar.filterAspect());
        // Builds the client screen for this menu so that its widgets, including the priority
        // button, exist.
        MenuScreens.create(ModMenus.ME_ESSENTIA_JAR.get(), Minecraft.getInstance(), menu.containerId, Component.empty());
        var screen = (appeng.client.gui.AEBaseScreen<?>) Minecraft.getInstance().screen;
        ((Button) screen.getWidgets().get("openPriority")).onPress();
        var priority = assertInstanceOf(PriorityMenu.class, w.player.containerMenu);
        // The priority set in the priority menu is written to the jar's source priority.
        priority.setPriority(7);
        assertEquals(7, jar.getSourcePriority());
        // Returning from the priority tab reopens the jar's own menu.
        priority.returnToMainMenu();
        assertInstanceOf(MeEssentiaJarMenu.class, w.player.containerMenu);
    }

    @Test
    void aDrainTakesAllOrNothingAndOnlyFromAPoweredNetwork() {
        var w = new TestWorld();
        var jar = jar(w);
        store(jar, AQUA, 10);
        // Asking for 11 when 10 are stored fails and takes nothing, and a request for 0 is refused
        // too; the 10 stay.
        assertFalse(jar.drain(TTAspects.holder(AQUA), 11));
        assertFalse(jar.drain(TTAspects.holder(AQUA), 0));
        assertEquals(10, jar.amountOf(TTAspects.holder(AQUA)));
        assertFalse(jar.isBlocked());
        // Extracts the 1000 AE that jar() injected, leaving the grid unpowered.
        grid(jar).getEnergyService().extractAEPower(1000, Actionable.MODULATE, appeng.api.config.PowerMultiplier.CONFIG);
        assertTrue(jar.isBlocked());
        // Without power the jar reports itself blocked, shows 0 and refuses drains, though the 10
        // AQUA are still stored.
        assertEquals(0, jar.amountOf(TTAspects.holder(AQUA)));
        assertFalse(jar.drain(TTAspects.holder(AQUA), 5));
    }

    @Test
    void theIdleDisplayCyclesThroughTheNetworkAndClearsWhenItIsEmpty() {
        var w = new TestWorld();
        var jar = jar(w);
        store(jar, TERRA, 3);
        store(jar, AQUA, 1);
        // AQUA is shown at 10 ticks and still at 40, TERRA at 50 with its 3, and AQUA again at 90,
        // so an aspect stays on the display across several refreshes before the next one takes its
        // place.
        w.tick(10);
        assertEquals(AQUA, jar.aspectKey());
        w.tick(30);
        assertEquals(AQUA, jar.aspectKey());
        w.tick(10);
        assertEquals(TERRA, jar.aspectKey());
        assertEquals(3, jar.amount());
        w.tick(40);
        assertEquals(AQUA, jar.aspectKey());
        // Draining the last AQUA empties it from the grid, so the next refresh shows nothing
        // before the cycle moves on to TERRA.
        assertTrue(jar.drain(TTAspects.holder(AQUA), 1));
        w.tick(10);
        assertNull(jar.aspectKey());
        w.tick(10);
        assertEquals(TERRA, jar.aspectKey());
        // Taking the TERRA out of storage directly empties the grid; the display clears and
        // getAspects returns no entries.
        grid(jar).getStorageService().getInventory().extract(new EssentiaKey(TERRA), 3, Actionable.MODULATE, IActionSource.empty());
        w.tick(10);
        assertNull(jar.aspectKey());
        assertTrue(jar.getAspects().entries().isEmpty());
    }

    @Test
    void onlyAContainerOfOneAspectBecomesTheFilter() {
        var w = new TestWorld();
        var jar = jar(w);
        var empty = new ItemStack(TTItems.PHIAL.get());
        // An empty phial holds no aspect, so it is refused both directly and by right click; the
        // click opens the menu instead.
        assertFalse(jar.setFilterFromPhial(empty));
        use(w, empty);
        var menu = assertInstanceOf(MeEssentiaJarMenu.class, w.player.containerMenu);
        // A wand carried into the ghost slot sets no filter either.
        menu.setCarried(new ItemStack(TTItems.WAND.get()));
        menu.clicked(0, 0, ClickType.PICKUP, w.player);
        assertNull(jar.filterAspect());
    }

    /** Places a jar, lets the first tick join it to the level's grid, and powers the grid. */
    static BlockEntityMeEssentiaJar jar(TestWorld w) {
        w.level.setBlock(POS, ModBlocks.ME_ESSENTIA_JAR.get().defaultBlockState(), Block.UPDATE_ALL);
        w.tick(1);
        var jar = (BlockEntityMeEssentiaJar) w.level.getBlockEntity(POS);
        // The amount that aDrainTakesAllOrNothingAndOnlyFromAPoweredNetwork extracts to leave the
        // grid unpowered.
        grid(jar).getEnergyService().injectPower(1000, Actionable.MODULATE);
        return jar;
    }

    private static IGrid grid(BlockEntityMeEssentiaJar jar) {
        // The grid the jar's node joined on its first tick; the tests read and change its storage
        // and energy here.
        return jar.getGridNode(null).getGrid();
    }

    private static void store(BlockEntityMeEssentiaJar jar, ResourceKey<IAspect> aspect, long amount) {
        // Inserts with MODULATE so the amount is committed, and with an empty action source; the
        // inserted amount is not checked.
        grid(jar).getStorageService().getInventory().insert(new EssentiaKey(aspect), amount, Actionable.MODULATE, IActionSource.empty());
    }

    static ItemStack phial(ResourceKey<IAspect> aspect) {
        // A phial holding 5 of a single aspect, the kind of container the filter is read from.
        return PhialItem.makeFilled(TTAspects.holder(aspect), 5);
    }

    /** A right click on the jar as the game does it: the held item first, then the bare hand. */
    static void use(TestWorld w, ItemStack stack) {
        var state = w.level.getBlockState(POS);
        var hit = new BlockHitResult(Vec3.atCenterOf(POS), Direction.UP, POS, false);
        // The bare-hand interaction runs only when the item use passes it on; an empty stack takes
        // that path and opens the menu.
        if (state.useItemOn(stack, w.level, w.player, InteractionHand.MAIN_HAND, hit) == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
            state.useWithoutItem(w.level, w.player, hit);
        }
    }
}
