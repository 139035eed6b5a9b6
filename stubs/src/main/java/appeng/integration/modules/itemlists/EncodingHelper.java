// Stand-in for AE2's EncodingHelper: puts a recipe's inputs and outputs into the pattern encoding terminal.
package appeng.integration.modules.itemlists;

import appeng.api.stacks.GenericStack;
import appeng.menu.me.items.PatternEncodingTermMenu;
import appeng.parts.encoding.EncodingMode;
import appeng.util.ConfigInventory;

import java.util.List;

public final class EncodingHelper {
    private EncodingHelper() {
    }

    /** Processing mode; each input slot gets its first alternative the network holds, else its first one. */
    public static void encodeProcessingRecipe(PatternEncodingTermMenu menu, List<List<GenericStack>> inputs,
            List<GenericStack> outputs) {
        menu.setMode(EncodingMode.PROCESSING);
        ConfigInventory in = menu.getEncodedInputs();
        in.beginBatch();
        for (int slot = 0; slot < in.size(); slot++) {
            List<GenericStack> options = slot < inputs.size() ? inputs.get(slot) : List.of();
            GenericStack chosen = options.stream().filter(o -> menu.getRepo().get(o.what()) > 0).findFirst()
                    .orElse(options.isEmpty() ? null : options.getFirst());
            in.setStack(slot, chosen);
        }
        in.endBatch();
        ConfigInventory out = menu.getEncodedOutputs();
        out.beginBatch();
        for (int slot = 0; slot < out.size(); slot++) out.setStack(slot, slot < outputs.size() ? outputs.get(slot) : null);
        out.endBatch();
    }
}
