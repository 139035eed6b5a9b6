/*
 * Carries a ghost recipe for the Thaumic pattern encoder from client to server: an encoding mode,
 * a list of grid stacks and an output stack. The canonical constructor checks the grid size
 * against the mode and normalises every stack, so payloads built locally and payloads decoded from
 * the wire obey the same rules. The codec writes the mode ordinal, the grid size, each grid stack
 * and then the output, and decode reads them back in that order. On the server the recipe is
 * applied only when the player's open menu is a pattern encoder menu.
 */
package eu.ralrivex.applied_thaumaturgy.network;

import eu.ralrivex.applied_thaumaturgy.content.pattern.encoder.ThaumicPatternEncoderMenu;
import eu.ralrivex.applied_thaumaturgy.content.pattern.encoder.ThaumicPatternEncoderPart;
import eu.ralrivex.applied_thaumaturgy.content.pattern.encoder.ThaumicPatternEncodingMode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ServerboundSetThaumicPatternGridPayload(
    ThaumicPatternEncodingMode mode,
    List<ItemStack> grid,
    ItemStack output) implements CustomPacketPayload {
    public static final Type<ServerboundSetThaumicPatternGridPayload> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("applied_thaumaturgy", "set_thaumic_pattern_grid"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundSetThaumicPatternGridPayload> STREAM_CODEC = StreamCodec
        .ofMember(ServerboundSetThaumicPatternGridPayload::write, ServerboundSetThaumicPatternGridPayload::decode);

    public ServerboundSetThaumicPatternGridPayload(ThaumicPatternEncodingMode mode, List<ItemStack> grid, ItemStack output) {
        // Infusion accepts a variable number of slots, other modes need exactly a 3x3 grid
        int minimumSlots = mode == ThaumicPatternEncodingMode.INFUSION
            ? 1
            : ThaumicPatternEncoderPart.GRID_SLOTS;
        int maximumSlots = mode == ThaumicPatternEncodingMode.INFUSION
            ? 65
            : ThaumicPatternEncoderPart.GRID_SLOTS;
        // A size outside the range throws IllegalArgumentException; for example an infusion grid
        // of 66 entries fails, and in any other mode every count but GRID_SLOTS fails.
        if (grid.size() < minimumSlots || grid.size() > maximumSlots) {
            throw new IllegalArgumentException("Invalid Thaumic pattern transfer size: " + grid.size());
        }

        // Each grid entry is reduced to a count of 1 and empty entries become the shared EMPTY
        // stack; toList yields an unmodifiable list.
        grid = grid.stream()
            .map(stack -> stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1))
            .toList();
        // A null output becomes EMPTY; otherwise a copy keeps the output's count, with Math.max
        // holding it at 1 or more, so a stack of 4 stays 4.
        output = output == null ? ItemStack.EMPTY : output.copyWithCount(Math.max(1, output.getCount()));
        this.mode = mode;
        this.grid = grid;
        this.output = output;
    }

    /**
     * The write order must match decode exactly, and the optional stack codec lets empty grid
     * entries and an empty output travel.
     */
    private void write(RegistryFriendlyByteBuf buf) {
        ByteBufCodecs.VAR_INT.encode(buf, mode.ordinal());
        ByteBufCodecs.VAR_INT.encode(buf, grid.size());
        for (ItemStack stack : grid) {
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack);
        }
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, output);
    }

    private static ServerboundSetThaumicPatternGridPayload decode(RegistryFriendlyByteBuf buf) {
        ThaumicPatternEncodingMode mode = ThaumicPatternEncodingMode.byOrdinal(ByteBufCodecs.VAR_INT.decode(buf));
        int size = ByteBufCodecs.VAR_INT.decode(buf);
        int maximumSlots = mode == ThaumicPatternEncodingMode.INFUSION
            ? 65
            : ThaumicPatternEncoderPart.GRID_SLOTS;
        // The size is checked before allocating the list, so a negative or oversized count from
        // the wire throws instead of sizing the ArrayList; an empty infusion grid passes here but
        // is rejected by the constructor.
        if (size < 0 || size > maximumSlots) {
            throw new IllegalArgumentException("Invalid Thaumic pattern transfer size: " + size);
        }
        List<ItemStack> grid = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            grid.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
        }
        ItemStack output = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        return new ServerboundSetThaumicPatternGridPayload(mode, grid, output);
    }

    public static void handle(ServerboundSetThaumicPatternGridPayload payload, IPayloadContext context) {
        // Work is queued onto the server thread, and a payload arriving while the player has any
        // other menu open is ignored.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player
                && player.containerMenu instanceof ThaumicPatternEncoderMenu menu) {
                menu.applyGhostRecipe(payload.mode(), payload.grid(), payload.output());
            }
        });
    }

    @Override
    public Type<ServerboundSetThaumicPatternGridPayload> type() {
        return TYPE;
    }
}
