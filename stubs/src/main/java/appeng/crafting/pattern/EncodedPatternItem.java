// Stand-in for AE2's EncodedPatternItem: a pattern item that decodes its stack through the decoder it was built with.
package appeng.crafting.pattern;

import appeng.api.crafting.EncodedPatternItemBuilder;
import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsTooltip;
import appeng.api.stacks.AEItemKey;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class EncodedPatternItem<T extends IPatternDetails> extends Item {
    private final EncodedPatternItemBuilder.Decoder<T> decoder;
    private final EncodedPatternItemBuilder.@Nullable InvalidPatternTooltip invalidPatternTooltip;

    public EncodedPatternItem(Item.Properties properties, EncodedPatternItemBuilder.Decoder<T> decoder,
            EncodedPatternItemBuilder.@Nullable InvalidPatternTooltip invalidPatternTooltip) {
        super(properties);
        this.decoder = decoder;
        this.invalidPatternTooltip = invalidPatternTooltip;
    }

    /** The details, or null when the stack is not this item or its pattern does not decode. */
    public @Nullable T decode(ItemStack stack, Level level) {
        if (stack.getItem() != this) return null;
        try {
            return decoder.decode(AEItemKey.of(stack), level);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The decoded pattern's tooltip, or the invalid-pattern tooltip with the reason decoding failed. */
    public PatternDetailsTooltip getTooltip(ItemStack stack, Level level, TooltipFlag flags) {
        try {
            return decoder.decode(AEItemKey.of(stack), level).getTooltip(level, flags);
        } catch (RuntimeException e) {
            if (invalidPatternTooltip != null) return invalidPatternTooltip.getTooltip(stack, level, e, flags);
            PatternDetailsTooltip tooltip = new PatternDetailsTooltip(PatternDetailsTooltip.OUTPUT_TEXT_CRAFTS);
            tooltip.addProperty(Component.literal(String.valueOf(e.getMessage())));
            return tooltip;
        }
    }
}
