/*
 * Adds a push-direction block state to AE2's base entity block for the Thaumic Pattern Provider
 * and routes an empty-hand use to the provider block entity's own openMenu on the server.
 */
package eu.ralrivex.applied_thaumaturgy.content.provider;

import appeng.block.AEBaseEntityBlock;
import appeng.block.crafting.PushDirection;
import appeng.menu.locator.MenuLocators;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Block of the Thaumic Pattern Provider. PUSH_DIRECTION limits the sides it pushes to; ALL, the
 * default, has no direction and pushes to every side. Using it opens the provider menu.
 */
public final class ThaumicPatternProviderBlock extends AEBaseEntityBlock<ThaumicPatternProviderBlockEntity> {
    public static final EnumProperty<PushDirection> PUSH_DIRECTION = EnumProperty.create("push_direction", PushDirection.class);

    public ThaumicPatternProviderBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The state must already carry PUSH_DIRECTION when this runs, which
        // createBlockStateDefinition ensures; setValue throws for a property the state lacks.
        registerDefaultState(defaultBlockState().setValue(PUSH_DIRECTION, PushDirection.ALL));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Keeps the properties the AE2 base block defines before adding PUSH_DIRECTION; leaving it
        // out would make the constructor's setValue fail.
        super.createBlockStateDefinition(builder);
        builder.add(PUSH_DIRECTION);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        var provider = getBlockEntity(level, pos);
        // getBlockEntity gives null when no provider entity stands here, and the use then passes
        // on.
        if (provider == null) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            provider.openMenu(player, MenuLocators.forBlockEntity(provider));
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
