// Stand-in for AE2's EncodedPatternItemBuilder: configures and builds an encoded pattern item.
package appeng.api.crafting;

import appeng.crafting.pattern.EncodedPatternItem;
import appeng.api.stacks.AEItemKey;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class EncodedPatternItemBuilder<T extends IPatternDetails> {
    private final Decoder<T> decoder;
    private @Nullable InvalidPatternTooltip invalidPatternTooltip;

    EncodedPatternItemBuilder(Decoder<T> decoder) {
        this.decoder = decoder;
    }

    public EncodedPatternItemBuilder<T> invalidPatternTooltip(InvalidPatternTooltip strategy) {
        this.invalidPatternTooltip = strategy;
        return this;
    }

    public EncodedPatternItem<T> build() {
        return new EncodedPatternItem<>(new Item.Properties().stacksTo(1), decoder, invalidPatternTooltip);
    }

    /** Builds the details from the pattern item's key; throws if the item does not hold a valid pattern. */
    @FunctionalInterface
    public interface Decoder<T extends IPatternDetails> {
        T decode(AEItemKey what, Level level);
    }

    @FunctionalInterface
    public interface InvalidPatternTooltip {
        PatternDetailsTooltip getTooltip(ItemStack stack, Level level, @Nullable Exception cause, TooltipFlag flags);
    }
}
