// Stand-in for AE2's SlotSemantics: the registry of slot semantics by id.
package appeng.menu;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SlotSemantics {
    private static final Map<String, SlotSemantic> REGISTRY = new LinkedHashMap<>();

    public static final SlotSemantic PLAYER_INVENTORY = register("PLAYER_INVENTORY", true);
    public static final SlotSemantic PLAYER_HOTBAR = register("PLAYER_HOTBAR", true);
    public static final SlotSemantic CRAFTING_GRID = register("CRAFTING_GRID", false);
    public static final SlotSemantic CRAFTING_RESULT = register("CRAFTING_RESULT", false);
    /**
     * Only five semantics are defined in this stub; AE2 registers many more, such as storage,
     * config and upgrade slots.
     */
    public static final SlotSemantic ENCODED_PATTERN = register("ENCODED_PATTERN", false);

    private SlotSemantics() {
    }

    public static synchronized SlotSemantic register(String id, boolean playerSide) {
        if (REGISTRY.containsKey(id)) {
            throw new IllegalStateException("Slot semantic " + id + " is already registered");
        }
        var semantic = new SlotSemantic(id, playerSide);
        REGISTRY.put(id, semantic);
        return semantic;
    }
}
