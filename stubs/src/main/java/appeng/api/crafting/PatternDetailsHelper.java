// Stand-in for AE2's PatternDetailsHelper: makes encoded pattern items and decodes pattern stacks.
package appeng.api.crafting;

import appeng.crafting.pattern.EncodedPatternItem;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class PatternDetailsHelper {
    private PatternDetailsHelper() {
    }

    public static <T extends IPatternDetails> EncodedPatternItemBuilder<T> encodedPatternItemBuilder(
            EncodedPatternItemBuilder.Decoder<T> decoder) {
        return new EncodedPatternItemBuilder<>(decoder);
    }

    /** The pattern the stack encodes, or null if it is no encoded pattern or does not decode. */
    public static @Nullable IPatternDetails decodePattern(ItemStack stack, Level level) {
        return stack.getItem() instanceof EncodedPatternItem<?> item ? item.decode(stack, level) : null;
    }
}
