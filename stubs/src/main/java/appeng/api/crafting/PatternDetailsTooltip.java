// Stand-in for AE2's PatternDetailsTooltip: the inputs and properties shown for a pattern (outputs are taken, not kept).
package appeng.api.crafting;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public final class PatternDetailsTooltip {
    public static final Component OUTPUT_TEXT_CRAFTS = Component.translatable("gui.tooltips.ae2.Crafts");

    private final List<GenericStack> inputs = new ArrayList<>();
    private final List<Property> properties = new ArrayList<>();

    /**
     * This stub ignores the output method; AE2 keeps it to label the outputs.
     */
    public PatternDetailsTooltip(Component outputMethod) {
    }

    public void addInputsAndOutputs(IPatternDetails details) {
        for (IPatternDetails.IInput input : details.getInputs()) {
            GenericStack first = input.getPossibleInputs()[0];
            addInput(first.what(), first.amount() * input.getMultiplier());
        }
        details.getOutputs().forEach(this::addOutput);
    }

    public void addInput(AEKey what, long amount) {
        addInput(new GenericStack(what, amount));
    }

    public void addInput(GenericStack stack) {
        inputs.add(stack);
    }

    /**
     * This stub drops outputs; AE2 keeps them for the tooltip.
     */
    public void addOutput(GenericStack stack) {
    }

    public void addProperty(Component description) {
        properties.add(new Property(description, null));
    }

    public void addProperty(Component name, Component value) {
        properties.add(new Property(name, value));
    }

    public List<GenericStack> getInputs() {
        return Collections.unmodifiableList(inputs);
    }

    public List<Property> getProperties() {
        return Collections.unmodifiableList(properties);
    }

    public record Property(Component name, @Nullable Component value) {
    }
}
