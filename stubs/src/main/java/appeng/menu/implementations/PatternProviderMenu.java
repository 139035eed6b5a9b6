// Stand-in for AE2's PatternProviderMenu: a provider's pattern slots, its lock state and the player's inventory.
package appeng.menu.implementations;

import appeng.helpers.patternprovider.PatternProviderLogic;
import appeng.helpers.patternprovider.PatternProviderLogicHost;
import appeng.menu.AEBaseMenu;
import appeng.menu.SlotSemantics;
import appeng.menu.slot.AppEngSlot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class PatternProviderMenu extends AEBaseMenu {
    public static final MenuType<PatternProviderMenu> TYPE = MenuTypeBuilder
            .create(PatternProviderMenu::new, PatternProviderLogicHost.class)
            .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2", "pattern_provider"));

    private final PatternProviderLogic logic;

    public PatternProviderMenu(int id, Inventory playerInventory, PatternProviderLogicHost host) {
        super(TYPE, id, playerInventory, host);
        this.logic = host.getLogic();
        for (int i = 0; i < logic.getPatternInv().size(); i++) {
            // Plain slots in this stub; AE2 uses restricted input slots that accept only encoded
            // patterns.
            addSlot(new AppEngSlot(logic.getPatternInv(), i), SlotSemantics.ENCODED_PATTERN);
        }
        createPlayerInventorySlots(playerInventory);
    }

    public PatternProviderLogic getLogic() {
        return logic;
    }
}
