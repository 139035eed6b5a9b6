// Stand-in for AE2's GridHelper: makes managed nodes; every node created in one level joins that level's grid.
package appeng.api.networking;

import appeng.api.AECapabilities;
import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageService;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

public final class GridHelper {
    private static final Map<Level, Grid> GRIDS = new WeakHashMap<>();
    private static final List<Pending<?>> FIRST_TICKS = new ArrayList<>();

    static {
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Pre event) -> runFirstTicks());
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) -> runFirstTicks());
    }

    private GridHelper() {
    }

    public static <T> IManagedGridNode createManagedNode(T owner, IGridNodeListener<T> listener) {
        return new ManagedNode<>(owner, listener);
    }

    /**
     * Runs the action at the next server tick (a posted {@code ServerTickEvent.Pre} or {@code .Post}) once
     * the block entity has a level; dropped if the block entity has been removed by then.
     */
    public static <T extends BlockEntity> void onFirstTick(T blockEntity, Consumer<? super T> action) {
        synchronized (FIRST_TICKS) {
            FIRST_TICKS.add(new Pending<>(blockEntity, action));
        }
    }

    private static void runFirstTicks() {
        List<Pending<?>> due = new ArrayList<>();
        synchronized (FIRST_TICKS) {
            FIRST_TICKS.removeIf(p -> {
                if (p.blockEntity.isRemoved()) return true;
                if (p.blockEntity.getLevel() == null) return false;
                due.add(p);
                return true;
            });
        }
        due.forEach(Pending::run);
    }

    public static @Nullable IInWorldGridNodeHost getNodeHost(Level level, BlockPos pos) {
        BlockEntity be = level.getBlockEntity(pos);
        return be == null ? null
                : AECapabilities.IN_WORLD_GRID_NODE_HOST.getCapability(level, pos, be.getBlockState(), be, null);
    }

    private record Pending<T extends BlockEntity>(T blockEntity, Consumer<? super T> action) {
        void run() {
            action.accept(blockEntity);
        }
    }

    private static Grid gridOf(Level level) {
        synchronized (GRIDS) {
            return GRIDS.computeIfAbsent(level, l -> new Grid());
        }
    }

    /** The grid of one level: an unlimited in-memory inventory and an energy store (empty at first). */
    private static final class Grid implements IGrid, IStorageService, IEnergyService, MEStorage {
        private final KeyCounter stored = new KeyCounter();
        private double power;

        @Override
        public IStorageService getStorageService() {
            return this;
        }

        @Override
        public IEnergyService getEnergyService() {
            return this;
        }

        @Override
        public MEStorage getInventory() {
            return this;
        }

        @Override
        public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
            MEStorage.checkPreconditions(what, amount, mode, source);
            if (mode == Actionable.MODULATE) stored.add(what, amount);
            return amount;
        }

        @Override
        public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
            MEStorage.checkPreconditions(what, amount, mode, source);
            long taken = Math.min(amount, Math.max(0, stored.get(what)));
            if (mode == Actionable.MODULATE && taken > 0) {
                stored.remove(what, taken);
                stored.removeZeros();
            }
            return taken;
        }

        @Override
        public void getAvailableStacks(KeyCounter out) {
            for (var entry : stored) out.add(entry.getKey(), entry.getLongValue());
        }

        @Override
        public Component getDescription() {
            return Component.literal("ME Network");
        }

        @Override
        public double getStoredPower() {
            return power;
        }

        @Override
        public double injectPower(double amount, Actionable mode) {
            // Any amount is stored with no cap and 0 overflow is reported, unlike AE2, where the
            // grid holds only up to its capacity and returns the excess.
            if (mode == Actionable.MODULATE) power += Math.max(0, amount);
            return 0;
        }

        @Override
        public double extractAEPower(double amount, Actionable mode, PowerMultiplier multiplier) {
            double taken = Math.min(power, multiplier.multiply(Math.max(0, amount)));
            if (mode == Actionable.MODULATE) power -= taken;
            return multiplier.divide(taken);
        }
    }

    private static final class Node implements IGridNode {
        private final ManagedNode<?> managed;
        private @Nullable Grid grid;

        Node(ManagedNode<?> managed, Grid grid) {
            this.managed = managed;
            this.grid = grid;
        }

        @Override
        public @Nullable IGrid getGrid() {
            return grid;
        }

        @Override
        public boolean isPowered() {
            return grid != null && grid.power > 0;
        }

        @Override
        public boolean isActive() {
            // This stub ignores flags such as REQUIRE_CHANNEL; in AE2 a node that requires a
            // channel is active only once it has one.
            return isPowered();
        }

        @Override
        public @Nullable UUID getOwningPlayerProfileId() {
            return managed.owningPlayer;
        }
    }

    private static final class ManagedNode<T> implements IManagedGridNode {
        private final T owner;
        private final IGridNodeListener<T> listener;
        private final EnumSet<GridFlags> flags = EnumSet.noneOf(GridFlags.class);
        private double idlePowerUsage;
        private @Nullable ItemLike visualRepresentation;
        private boolean inWorldNode;
        private String tagName = "gn";
        private @Nullable UUID owningPlayer;
        private @Nullable Node node;

        ManagedNode(T owner, IGridNodeListener<T> listener) {
            this.owner = owner;
            this.listener = listener;
        }

        @Override
        public IManagedGridNode setFlags(GridFlags... flags) {
            this.flags.clear();
            this.flags.addAll(List.of(flags));
            return this;
        }

        @Override
        public IManagedGridNode setIdlePowerUsage(double usagePerTick) {
            // The usage is only recorded here and never drawn from the grid's power, unlike AE2,
            // which charges it against the network every tick.
            this.idlePowerUsage = usagePerTick;
            return this;
        }

        @Override
        public IManagedGridNode setVisualRepresentation(ItemLike item) {
            this.visualRepresentation = item;
            return this;
        }

        @Override
        public IManagedGridNode setInWorldNode(boolean inWorldNode) {
            this.inWorldNode = inWorldNode;
            return this;
        }

        @Override
        public IManagedGridNode setTagName(String tagName) {
            this.tagName = tagName;
            return this;
        }

        @Override
        public void setOwningPlayer(Player player) {
            owningPlayer = player.getUUID();
            if (node != null) listener.onSaveChanges(owner, node);
        }

        @Override
        public void create(Level level, @Nullable BlockPos pos) {
            if (node == null && !level.isClientSide()) node = new Node(this, gridOf(level));
        }

        @Override
        public void destroy() {
            if (node != null) {
                node.grid = null;
                node = null;
            }
        }

        @Override
        public @Nullable IGridNode getNode() {
            return node;
        }

        @Override
        public @Nullable IGrid getGrid() {
            return node == null ? null : node.grid;
        }

        @Override
        public boolean isActive() {
            return node != null && node.isActive();
        }

        @Override
        public void loadFromNBT(CompoundTag tag) {
            if (!tag.contains(tagName)) return;
            CompoundTag data = tag.getCompound(tagName);
            owningPlayer = data.hasUUID("owner") ? data.getUUID("owner") : null;
        }

        @Override
        public void saveToNBT(CompoundTag tag) {
            CompoundTag data = new CompoundTag();
            if (owningPlayer != null) data.putUUID("owner", owningPlayer);
            tag.put(tagName, data);
        }
    }
}
