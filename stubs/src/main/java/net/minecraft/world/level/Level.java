// Stand-in for Minecraft's Level: an in-memory world of block states, block entities and entities (NeoForge's capability lookup included).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final RecipeManager recipeManager = new RecipeManager();
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    /** Positions that stand in unloaded chunks, and positions that receive a redstone signal (tests set them). */
    public final Set<BlockPos> unloaded = new HashSet<>(), powered = new HashSet<>();
    private long gameTime;

    public Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public RegistryAccess registryAccess() { return RegistryAccess.fromRegistries(); }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public MinecraftServer getServer() { return null; }
    public long getGameTime() { return gameTime; }

    public boolean isLoaded(BlockPos pos) { return !unloaded.contains(pos); }
    public boolean hasChunkAt(BlockPos pos) { return isLoaded(pos); }
    /**
     * A position counts as powered when it or one of its six neighbours is in powered; Minecraft
     * instead asks each neighbouring block for the signal it sends this way.
     */
    public boolean hasNeighborSignal(BlockPos pos) {
        if (powered.contains(pos)) return true;
        for (net.minecraft.core.Direction d : net.minecraft.core.Direction.values()) if (powered.contains(pos.relative(d))) return true;
        return false;
    }

    public BlockState getBlockState(BlockPos pos) { return states.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    /** Sets a state; a new block removes the old one's block entity and makes its own. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored in this stub: no neighbour updates, client sync or onPlace call
        // follow, which Minecraft's setBlock performs for UPDATE_ALL.
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        if (state.isAir()) states.remove(pos); else states.put(pos, state);
        old.onRemove(this, pos, state, false);
        BlockEntity be = blockEntities.get(pos);
        if (be != null) be.setBlockState(state);
        else if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity made = eb.newBlockEntity(pos, state);
            if (made != null) setBlockEntity(made);
        }
        return true;
    }
    public boolean removeBlock(BlockPos pos, boolean moving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL); }
    /**
     * Does nothing in this stub; a Minecraft server sends the change to the clients watching the
     * block.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}
    /**
     * The event runs at once in this stub, whereas a Minecraft server queues block events and runs
     * them later in the tick.
     */
    public void blockEvent(BlockPos pos, Block block, int id, int param) {
        BlockState state = getBlockState(pos);
        if (state.is(block)) state.triggerEvent(this, pos, id, param);
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    /** Puts a block entity at its position, with this level, and calls its onLoad. */
    public void setBlockEntity(BlockEntity be) {
        BlockEntity old = blockEntities.put(be.getBlockPos(), be);
        if (old != null && old != be) old.setRemoved();
        be.setLevel(this);
        be.clearRemoved();
        be.onLoad();
    }
    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }
    public List<BlockEntity> getBlockEntities() { return List.copyOf(blockEntities.values()); }

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        return entities.add(entity);
    }
    public List<Entity> getAllEntities() { return entities; }

    /** Advances the game time by one tick and runs the block entity tickers. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        for (BlockEntity be : getBlockEntities()) {
            if (be.isRemoved() || !(be.getBlockState().getBlock() instanceof EntityBlock eb)) continue;
            BlockEntityTicker ticker = eb.getTicker(this, be.getBlockState(), be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), be.getBlockState(), be);
        }
    }

    public <T, C> T getCapability(BlockCapability<T, C> cap, BlockPos pos, C context) {
        return cap.getCapability(this, pos, null, null, context);
    }
}
