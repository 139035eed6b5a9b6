/*
 * Adapts an advanced alchemical furnace to AE2 as a crafting machine for single-item processing
 * patterns whose outputs are the essentia the aspect index gives for one of that item. pushPattern
 * checks that the furnace is live and idle, then finds the pattern provider on the ejection side.
 * It requires the provider's owner to be online in this level and to pass the device gate,
 * compares the pattern's essentia outputs with the indexed aspects, and finally hands the item to
 * the furnace. Only the level and position are stored, so every call looks the block entity up
 * again.
 */
package eu.ralrivex.applied_thaumaturgy.integration.thaumaturge;

import appeng.api.crafting.IPatternDetails;
import appeng.api.implementations.blockentities.ICraftingMachine;
import appeng.api.implementations.blockentities.PatternContainerGroup;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;

import com.leclowndu93150.thaumaturge.TTIds;
import com.leclowndu93150.thaumaturge.api.aspect.AspectIndexAccess;
import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.content.essentia.advancedfurnace.BlockEntityAdvancedAlchemicalFurnace;
import com.leclowndu93150.thaumaturge.content.research.DeviceGate;
import com.leclowndu93150.thaumaturge.registry.TTItems;

import eu.ralrivex.applied_thaumaturgy.AppliedThaumaturgy;
import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKey;

import java.util.HashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** Feeds single-item processing patterns from the provider owner into an advanced alchemical furnace. */
public final class AdvancedAlchemicalFurnaceCraftingMachine implements ICraftingMachine {
    private final Level level;
    private final BlockPos position;

    public AdvancedAlchemicalFurnaceCraftingMachine(BlockEntityAdvancedAlchemicalFurnace furnace) {
        level = furnace.getLevel();
        // An immutable copy, so the stored lookup target cannot shift if the furnace's position
        // object is reused.
        position = furnace.getBlockPos().immutable();
    }

    @Override public PatternContainerGroup getCraftingMachineInfo() {
        return new PatternContainerGroup(AEItemKey.of(TTItems.ADVANCED_ALCHEMICAL_FURNACE.get()),
                Component.translatable("block.thaumaturge.advanced_alchemical_furnace"),
                List.of(Component.translatable("tooltip.applied_thaumaturgy.pattern.native_advanced_furnace")));
    }

    @Override public boolean pushPattern(IPatternDetails pattern, KeyCounter[] inputs, Direction ejectionDirection) {
        // Client levels, and furnaces that are unloaded, removed, unassembled or already holding
        // input, reject the push before any pattern work.
        if (!(level instanceof ServerLevel serverLevel) || !active(serverLevel)) return false;
        // A null result means the pattern or the delivered inputs are not a single-item input, and
        // the push is refused.
        var input = NativeProcessingPatternInput.singleItem(pattern, inputs);
        if (input == null) return false;
        var endpoint = PatternProviderEndpoint.resolve(serverLevel, position, ejectionDirection);
        if (endpoint == null) return false;
        // The owner must be online and in this same level; an offline owner rejects the push.
        var owner = serverLevel.getServer().getPlayerList().getPlayer(endpoint.owner());
        if (owner == null || owner.serverLevel() != serverLevel
                || !DeviceGate.passes(owner, TTIds.rl("essentia_smelter_void"))) return false;
        // Aspects are looked up for a count of one, so the pattern's outputs must describe the
        // essentia from a single item.
        var generated = AspectIndexAccess.index().of(input.copyWithCount(1));
        if (generated.isEmpty() || !matchesAspectOutputs(pattern, generated)) return false;
        // The block entity is fetched again because the insert must hit the furnace present now,
        // not an earlier instance.
        return serverLevel.getBlockEntity(position) instanceof BlockEntityAdvancedAlchemicalFurnace furnace
                && furnace.insertInput(input);
    }

    @Override public boolean acceptsPlans() {
        return level instanceof ServerLevel serverLevel && active(serverLevel);
    }

    /**
     * The furnace accepts work only while the server runs, its chunk is loaded, and its input slot
     * is empty, so it holds one item at a time.
     */
    private boolean active(ServerLevel serverLevel) {
        return !AppliedThaumaturgy.isServerStopping()
                && serverLevel.getServer() != null && serverLevel.getServer().isRunning()
                && serverLevel.hasChunkAt(position)
                && serverLevel.getBlockEntity(position) instanceof BlockEntityAdvancedAlchemicalFurnace furnace
                && !furnace.isRemoved() && furnace.isAssembled() && furnace.input().isEmpty();
    }

    /**
     * Aspects without a registry key are skipped. For aspects {A: 2, B: 1} the pattern needs two
     * outputs, each an EssentiaKey present in that map with the same amount, for example A×2 and
     * B×1.
     */
    private static boolean matchesAspectOutputs(IPatternDetails pattern, AspectList aspects) {
        var expected = new HashMap<EssentiaKey, Long>();
        aspects.entries().forEach(entry -> entry.aspect().unwrapKey().ifPresent(key ->
                expected.put(new EssentiaKey(key), (long) entry.amount())));
        if (expected.isEmpty() || pattern.getOutputs().size() != expected.size()) return false;
        for (GenericStack output : pattern.getOutputs()) {
            if (!(output.what() instanceof EssentiaKey key)
                    || !expected.containsKey(key) || expected.get(key) != output.amount()) return false;
        }
        return true;
    }
}
