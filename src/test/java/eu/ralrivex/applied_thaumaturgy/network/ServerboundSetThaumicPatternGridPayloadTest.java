/*
 * Checks the payload that fills the open thaumic pattern encoder's ghost slots. An encoder part is
 * placed and opened, then payloads sent through PacketDistributor set the arcane grid and switch
 * the menu to infusion mode. It also checks that a slot list that does not fit its mode is
 * refused, both when the payload is built and when it is decoded.
 */
package eu.ralrivex.applied_thaumaturgy.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.blockentity.networking.CableBusBlockEntity;

import com.leclowndu93150.thaumaturge.registry.TTItems;

import eu.ralrivex.applied_thaumaturgy.TestWorld;
import eu.ralrivex.applied_thaumaturgy.content.pattern.encoder.ThaumicPatternEncoderMenu;
import eu.ralrivex.applied_thaumaturgy.content.pattern.encoder.ThaumicPatternEncodingMode;
import eu.ralrivex.applied_thaumaturgy.registry.ModItems;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class ServerboundSetThaumicPatternGridPayloadTest {
    @Test
    void theJeiGridPayloadSetsTheOpenEncodersGhostGridAndAWrongSizeIsRefused() {
        var world = new TestWorld();
        var pos = new BlockPos(0, 0, 0);
        CableBusBlockEntity.placePart(world.level, pos, Direction.UP, ModItems.THAUMIC_PATTERN_ENCODER.get(), world.player)
                .onUseWithoutItem(world.player, Vec3.atCenterOf(pos));
        var menu = assertInstanceOf(ThaumicPatternEncoderMenu.class, world.player.containerMenu);
        // nCopies is immutable, so it is copied into an ArrayList, which allows setting index 4,
        // the middle of the nine slots.
        var grid = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
        grid.set(4, new ItemStack(TTItems.LABEL.get(), 16));

        PacketDistributor.sendToServer(new ServerboundSetThaumicPatternGridPayload(ThaumicPatternEncodingMode.ARCANE,
                grid, new ItemStack(TTItems.WAND.get())));
        var slots = menu.getSlots(ThaumicPatternEncoderMenu.GRID);
        // Only index 4 was set, so the other grid slots stay empty.
        assertTrue(slots.get(4).getItem().is(TTItems.LABEL.get()));
        assertTrue(slots.get(0).getItem().isEmpty());

        // This payload switches the menu to infusion, and the second listed item, the wand, lands
        // in the first infusion component slot.
        PacketDistributor.sendToServer(new ServerboundSetThaumicPatternGridPayload(ThaumicPatternEncodingMode.INFUSION,
                List.of(new ItemStack(TTItems.PHIAL.get()), new ItemStack(TTItems.WAND.get())), ItemStack.EMPTY));
        assertEquals(ThaumicPatternEncodingMode.INFUSION, menu.mode());
        assertTrue(menu.getSlots(ThaumicPatternEncoderMenu.INFUSION_COMPONENTS).getFirst().getItem().is(TTItems.WAND.get()));

        // Eight stacks do not fit ARCANE's nine slots, so the constructor throws.
        assertThrows(IllegalArgumentException.class, () -> new ServerboundSetThaumicPatternGridPayload(
                ThaumicPatternEncodingMode.ARCANE, grid.subList(0, 8), ItemStack.EMPTY));
        // A client that writes more slots than the mode allows is refused before reading them.
        var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), world.player.registryAccess());
        // Only the mode ordinal and a count of 66 are written, with no item data after them.
        ByteBufCodecs.VAR_INT.encode(buf, ThaumicPatternEncodingMode.INFUSION.ordinal());
        ByteBufCodecs.VAR_INT.encode(buf, 66);
        assertThrows(IllegalArgumentException.class, () -> ServerboundSetThaumicPatternGridPayload.STREAM_CODEC.decode(buf));
        // The label from the first payload is still in its grid slot after the infusion payload
        // and both refusals.
        assertTrue(slots.get(4).getItem().is(TTItems.LABEL.get()));
    }
}
