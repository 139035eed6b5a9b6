// Stand-in for AE2's PatternEncodingTermMenu: the pattern encoding terminal's menu, with its mode and its encoded inputs and outputs.
package appeng.menu.me.items;

import appeng.api.storage.ITerminalHost;
import appeng.menu.implementations.MenuTypeBuilder;
import appeng.menu.me.common.MEStorageMenu;
import appeng.parts.encoding.EncodingMode;
import appeng.util.ConfigInventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class PatternEncodingTermMenu extends MEStorageMenu {
    public static final MenuType<PatternEncodingTermMenu> TYPE = MenuTypeBuilder
            .create(PatternEncodingTermMenu::new, ITerminalHost.class)
            .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2", "pattern_encoding_terminal"));

    /**
     * These inventories and the mode live only in this menu in this stub; AE2 keeps them in the
     * terminal's encoding logic, so they persist.
     */
    private final ConfigInventory encodedInputs = ConfigInventory.configStacks(81).build();
    private final ConfigInventory encodedOutputs = ConfigInventory.configStacks(27).build();
    private EncodingMode mode = EncodingMode.CRAFTING;

    public PatternEncodingTermMenu(MenuType<?> menuType, int id, Inventory ip, ITerminalHost host) {
        super(menuType, id, ip, host, true);
    }

    public EncodingMode getMode() {
        return mode;
    }

    public void setMode(EncodingMode mode) {
        this.mode = mode;
    }

    public ConfigInventory getEncodedInputs() {
        return encodedInputs;
    }

    public ConfigInventory getEncodedOutputs() {
        return encodedOutputs;
    }
}
