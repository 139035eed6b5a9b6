// Stand-in for Jade's plugin loading: creates the @WailaPlugin classes, keeps their providers, builds server data and tooltips.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

public final class StandInJadeHost {
    public static final List<IWailaPlugin> PLUGINS = new ArrayList<>();
    public static final Map<Class<? extends BlockEntity>, List<IServerDataProvider<BlockAccessor>>> DATA_PROVIDERS = new LinkedHashMap<>();
    public static final Map<Class<? extends Block>, List<IBlockComponentProvider>> COMPONENT_PROVIDERS = new LinkedHashMap<>();
    /**
     * This config has no toggles and nothing filters by it, so every matching registered provider
     * runs, unlike Jade, which skips providers turned off in its config.
     */
    public static final IPluginConfig CONFIG = new IPluginConfig() {};

    private StandInJadeHost() {}

    public static synchronized void load(List<Class<?>> modClasses) {
        PLUGINS.clear();
        DATA_PROVIDERS.clear();
        COMPONENT_PROVIDERS.clear();
        for (Class<?> cls : modClasses) {
            if (!cls.isAnnotationPresent(WailaPlugin.class)) continue;
            try {
                var ctor = cls.getDeclaredConstructor();
                ctor.setAccessible(true);
                PLUGINS.add((IWailaPlugin) ctor.newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create Jade plugin " + cls.getName(), e);
            }
        }
        IWailaCommonRegistration common = (provider, beClass) ->
                DATA_PROVIDERS.computeIfAbsent(beClass, c -> new ArrayList<>()).add(provider);
        IWailaClientRegistration client = (provider, blockClass) ->
                COMPONENT_PROVIDERS.computeIfAbsent(blockClass, c -> new ArrayList<>()).add(provider);
        PLUGINS.forEach(p -> p.register(common));
        // Both registration steps run on each load here, whereas Jade calls registerClient only on
        // the client side.
        PLUGINS.forEach(p -> p.registerClient(client));
    }

    /** The server's part: every data provider registered for the block entity's class fills one tag. */
    public static CompoundTag serverData(Level level, BlockPos pos, Player player) {
        var tag = new CompoundTag();
        var accessor = new BlockAccessorImpl(level, pos, player, tag);
        BlockEntity be = level.getBlockEntity(pos);
        if (be == null) return tag;
        Set<IServerDataProvider<BlockAccessor>> providers = new LinkedHashSet<>();
        DATA_PROVIDERS.forEach((cls, list) -> {
            if (cls.isInstance(be)) providers.addAll(list);
        });
        // Providers run in registration order, whereas Jade sorts them by priority.
        providers.forEach(p -> p.appendServerData(tag, accessor));
        return tag;
    }

    /** The client's part: every component provider registered for the block's class adds its lines. */
    public static List<Component> tooltip(Level level, BlockPos pos, Player player, CompoundTag serverData) {
        var accessor = new BlockAccessorImpl(level, pos, player, serverData);
        var tooltip = new Tooltip();
        Block block = level.getBlockState(pos).getBlock();
        Set<IBlockComponentProvider> providers = new LinkedHashSet<>();
        COMPONENT_PROVIDERS.forEach((cls, list) -> {
            if (cls.isInstance(block)) providers.addAll(list);
        });
        providers.forEach(p -> p.appendTooltip(tooltip, accessor, CONFIG));
        return tooltip.lines();
    }
}
