// Stand-in for AE2's PatternProviderPart: a pattern provider on one side of a cable bus; it pushes to the block it faces.
package appeng.parts.crafting;

import appeng.api.parts.IPartItem;
import appeng.api.stacks.AEItemKey;
import appeng.helpers.patternprovider.PatternProviderLogic;
import appeng.helpers.patternprovider.PatternProviderLogicHost;
import appeng.menu.locator.MenuLocators;
import appeng.parts.AEBasePart;

import java.util.EnumSet;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.Vec3;

/**
 * This stub adds no drops from the provider logic when the part is broken, and it uses the base
 * part's empty static model. AE2's provider part drops its logic's contents and draws a model
 * chosen by its power and channel state.
 */
public class PatternProviderPart extends AEBasePart implements PatternProviderLogicHost {
    protected final PatternProviderLogic logic = createLogic();

    public PatternProviderPart(IPartItem<?> partItem) {
        super(partItem);
    }

    protected PatternProviderLogic createLogic() {
        return new PatternProviderLogic(getMainNode(), this);
    }

    @Override
    public PatternProviderLogic getLogic() {
        return logic;
    }

    @Override
    public EnumSet<Direction> getTargets() {
        return getSide() == null ? EnumSet.noneOf(Direction.class) : EnumSet.of(getSide());
    }

    @Override
    public AEItemKey getTerminalIcon() {
        return AEItemKey.of(getMainMenuIcon());
    }

    @Override
    public ItemStack getMainMenuIcon() {
        return getPartItem() instanceof ItemLike item ? new ItemStack(item) : ItemStack.EMPTY;
    }

    /** Using the part opens the provider menu. */
    @Override
    public boolean onUseWithoutItem(Player player, Vec3 pos) {
        if (!isClientSide()) {
            openMenu(player, MenuLocators.forPart(this));
        }
        return true;
    }

    @Override
    public void readFromNBT(CompoundTag data, HolderLookup.Provider registries) {
        super.readFromNBT(data, registries);
        logic.readFromNBT(data, registries);
    }

    @Override
    public void writeToNBT(CompoundTag data, HolderLookup.Provider registries) {
        super.writeToNBT(data, registries);
        logic.writeToNBT(data, registries);
    }
}
