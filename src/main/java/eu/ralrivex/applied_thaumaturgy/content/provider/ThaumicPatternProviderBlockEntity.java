/*
 * Pattern provider block entity that installs ThaumicPatternProviderLogic as its logic and
 * forwards infusion pushes, busy checks and server ticks to its own InfusionPatternAutomation. The
 * block state's push direction decides both where patterns are pushed and which sides join the
 * grid. The automation's job is saved and loaded alongside the regular provider data under its own
 * key.
 */
package eu.ralrivex.applied_thaumaturgy.content.provider;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IManagedGridNode;
import appeng.api.orientation.BlockOrientation;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.KeyCounter;
import appeng.blockentity.crafting.PatternProviderBlockEntity;
import appeng.helpers.patternprovider.PatternProviderLogic;

import eu.ralrivex.applied_thaumaturgy.registry.ModBlockEntities;
import eu.ralrivex.applied_thaumaturgy.registry.ModItems;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public final class ThaumicPatternProviderBlockEntity extends PatternProviderBlockEntity
        implements ThaumicPatternProviderHost {
    /**
     * The key under which the infusion job is nested in this block entity's tag. It is absent
     * whenever no job exists.
     */
    private static final String INFUSION_AUTOMATION_TAG =
            "thaumic_infusion_automation";

    /**
     * Receives this block entity as its host, giving it the level, position, grid node and save
     * callbacks.
     */
    private final InfusionPatternAutomation infusionAutomation =
            new InfusionPatternAutomation(this);

    public ThaumicPatternProviderBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.THAUMIC_PATTERN_PROVIDER.get(), pos, blockState);
    }

    @Override
    protected PatternProviderLogic createLogic() {
        return new ThaumicPatternProviderLogic(getMainNode(), this);
    }

    @Override
    public AEItemKey getTerminalIcon() {
        return AEItemKey.of(ModItems.THAUMIC_PATTERN_PROVIDER.get());
    }

    @Override
    public ItemStack getMainMenuIcon() {
        return ModItems.THAUMIC_PATTERN_PROVIDER.get().getDefaultInstance();
    }

    @Override
    protected Item getItemFromBlockEntity() {
        return ModItems.THAUMIC_PATTERN_PROVIDER.get();
    }

    /**
     * The grid joins on every side except the push direction, which is kept for the target
     * machine. For example, a push direction of NORTH leaves the other five sides connectable, and
     * no direction allows all six.
     */
    @Override
    public Set<Direction> getGridConnectableSides(BlockOrientation orientation) {
        var pushDirection = getBlockState()
                .getValue(ThaumicPatternProviderBlock.PUSH_DIRECTION)
                .getDirection();
        return pushDirection == null
                ? EnumSet.allOf(Direction.class)
                : EnumSet.complementOf(EnumSet.of(pushDirection));
    }

    @Override
    public EnumSet<Direction> getTargets() {
        var pushDirection = getBlockState()
                .getValue(ThaumicPatternProviderBlock.PUSH_DIRECTION);
        return pushDirection.getDirection() == null
                ? EnumSet.allOf(Direction.class)
                : EnumSet.of(pushDirection.getDirection());
    }

    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // The provider's own data is written first, then the infusion job is added under its key.
        super.saveAdditional(tag, registries);
        infusionAutomation.save(tag, registries, INFUSION_AUTOMATION_TAG);
    }

    @Override
    public void loadTag(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadTag(tag, registries);
        infusionAutomation.load(tag, registries, INFUSION_AUTOMATION_TAG);
    }

    @Override
    public boolean pushInfusionPattern(
            IPatternDetails pattern,
            KeyCounter[] inputs,
            Direction ejectionDirection
    ) {
        return infusionAutomation.push(pattern, inputs, ejectionDirection);
    }

    @Override
    public boolean infusionBusy() {
        return infusionAutomation.isBusy();
    }

    @Override
    public void infusionResultStaged() {
        // Only the thaumic logic tracks staged infusion results; any other logic type ignores the
        // notification.
        if (logic instanceof ThaumicPatternProviderLogic thaumicLogic) {
            thaumicLogic.infusionResultStaged();
        }
    }

    @Override
    public IManagedGridNode providerNode() {
        return getMainNode();
    }

    /**
     * The infusion job advances before the logic's custom lock is ticked on each server tick.
     */
    public void serverTick() {
        infusionAutomation.tick();
        if (logic instanceof ThaumicPatternProviderLogic thaumicLogic) {
            thaumicLogic.tickCustomLock();
        }
    }
}
