/*
 * Checks the records behind arcane and infusion patterns. assertSurvives sends a value through its
 * NBT codec and its stream codec, and compares the results as encoded tags. The first test also
 * alters encoded tags to show that the codec refuses a short grid and component lists that are too
 * long or empty. The second test shows that the constructors throw on malformed arguments and
 * reduce each input stack to a single item, while the output keeps its count.
 */
package eu.ralrivex.applied_thaumaturgy.content.pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.leclowndu93150.thaumaturge.api.aspect.AspectInstance;
import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;
import com.leclowndu93150.thaumaturge.registry.TTItems;
import com.mojang.serialization.Codec;

import eu.ralrivex.applied_thaumaturgy.TestWorld;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class PatternDataTest {
    /** The value after a trip through the codec and the stream codec, re-encoded to compare it with the original. */
    private static <T> void assertSurvives(Codec<T> codec, StreamCodec<RegistryFriendlyByteBuf, T> stream, T value,
                                           TestWorld world) {
        var tag = codec.encodeStart(value).getOrThrow();
        // Parsing the tag and encoding the result again must give back the same tag.
        assertEquals(tag, codec.encodeStart(codec.parse(tag).getOrThrow()).getOrThrow());
        // The buffer carries the player's registry access, which the stream codec needs to write
        // item stacks.
        var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), world.player.registryAccess());
        stream.encode(buf, value);
        // The decoded value is compared through its encoded tag, the same form as the original.
        assertEquals(tag, codec.encodeStart(stream.decode(buf)).getOrThrow());
    }

    @Test
    void patternDataSurvivesItsCodecsAndMalformedDataIsRefused() {
        var world = new TestWorld();
        var id = ResourceLocation.fromNamespaceAndPath("test", "data");
        // A nine-slot arcane grid with a label in slot 2 only; the rest stay empty.
        var grid = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
        grid.set(2, new ItemStack(TTItems.LABEL.get()));
        var crystals = AspectList.of(new AspectInstance(TTAspects.holder(TTAspects.ORDO), 4));
        // Arguments: id, grid, an output of 2 wands, one phial remainder, base vis 7, and the
        // crystals.
        var arcane = new ArcanePatternData(id, grid, new ItemStack(TTItems.WAND.get(), 2),
                List.of(new ItemStack(TTItems.PHIAL.get())), 7, crystals);
        var infusion = new InfusionPatternData(id, new ItemStack(TTItems.WAND.get()),
                List.of(new ItemStack(TTItems.LABEL.get()), new ItemStack(TTItems.PHIAL.get())),
                new ItemStack(TTItems.THAUMONOMICON.get()), List.of(), crystals, 5);
        assertSurvives(ArcanePatternData.CODEC, ArcanePatternData.STREAM_CODEC, arcane, world);
        assertSurvives(InfusionPatternData.CODEC, InfusionPatternData.STREAM_CODEC, infusion, world);

        var arcaneTag = (CompoundTag) ArcanePatternData.CODEC.encodeStart(arcane).getOrThrow();
        ((ListTag) arcaneTag.get("grid")).remove(8);
        assertTrue(ArcanePatternData.CODEC.parse(arcaneTag).isError());
        var infusionTag = (CompoundTag) InfusionPatternData.CODEC.encodeStart(infusion).getOrThrow();
        var components = (ListTag) infusionTag.get("components");
        // Seven copies added to the two components make nine, which is refused; clearing the list
        // then gives zero, also refused.
        for (int i = 0; i < 7; i++) components.add(components.getFirst().copy());
        assertTrue(InfusionPatternData.CODEC.parse(infusionTag).isError());
        components.clear();
        assertTrue(InfusionPatternData.CODEC.parse(infusionTag).isError());
    }

    @Test
    void theRecordsRefuseMalformedPatternsAndKeepOneItemPerInput() {
        new TestWorld();
        var id = ResourceLocation.fromNamespaceAndPath("test", "data");
        var one = new ItemStack(TTItems.LABEL.get());
        var grid = Collections.nCopies(9, new ItemStack(TTItems.LABEL.get(), 16));
        // Each grid stack of 16 is stored with a count of 1.
        assertEquals(1, new ArcanePatternData(id, grid, one, List.of(), 0, AspectList.EMPTY).grid().get(8).getCount());
        // The following constructors throw on an eight-slot grid, an empty output and a negative
        // base vis.
        assertThrows(IllegalArgumentException.class, () -> new ArcanePatternData(id, grid.subList(0, 8), one, List.of(), 0, AspectList.EMPTY));
        assertThrows(IllegalArgumentException.class, () -> new ArcanePatternData(id, grid, ItemStack.EMPTY, List.of(), 0, AspectList.EMPTY));
        assertThrows(IllegalArgumentException.class, () -> new ArcanePatternData(id, grid, one, List.of(), -1, AspectList.EMPTY));

        // Catalyst and eight components are stacks of 16, the output is 16, and the remainders are
        // one empty stack and a label.
        var infusion = new InfusionPatternData(id, grid.get(0), grid.subList(0, 8), grid.get(0), List.of(ItemStack.EMPTY, one), AspectList.EMPTY, 0);
        // Catalyst and components drop to a count of 1, the output keeps 16, and the empty
        // remainder is dropped, leaving one.
        assertEquals(1, infusion.catalyst().getCount());
        assertEquals(1, infusion.components().get(7).getCount());
        assertEquals(16, infusion.output().getCount());
        assertEquals(1, infusion.remainders().size());
        // The following constructors throw on an empty catalyst, nine components, an empty
        // component and a negative instability.
        assertThrows(IllegalArgumentException.class, () -> new InfusionPatternData(id, ItemStack.EMPTY, List.of(one), one, List.of(), AspectList.EMPTY, 0));
        assertThrows(IllegalArgumentException.class, () -> new InfusionPatternData(id, one, grid, one, List.of(), AspectList.EMPTY, 0));
        assertThrows(IllegalArgumentException.class, () -> new InfusionPatternData(id, one, List.of(one, ItemStack.EMPTY), one, List.of(), AspectList.EMPTY, 0));
        assertThrows(IllegalArgumentException.class, () -> new InfusionPatternData(id, one, List.of(one), one, List.of(), AspectList.EMPTY, -1));
    }
}
