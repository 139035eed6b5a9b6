/*
 * Adds Jade tooltips to four block types showing AE grid status, plus filter data for essentia
 * jars and link data for vis relays. One provider has two roles: on the server it writes node
 * flags and block-specific values into a tag, and on the client it reads that tag back to build
 * the tooltip lines. Server data is registered per block entity class and tooltip components per
 * block class, all under one shared uid.
 */
package eu.ralrivex.applied_thaumaturgy.integration.jade;

import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;

import com.leclowndu93150.thaumaturge.api.aspect.IAspect;

import eu.ralrivex.applied_thaumaturgy.content.arcane.ArcaneTerminalBlock;
import eu.ralrivex.applied_thaumaturgy.content.arcane.BlockEntityArcaneTerminal;
import eu.ralrivex.applied_thaumaturgy.content.essentia.BlockEntityMeEssentiaJar;
import eu.ralrivex.applied_thaumaturgy.content.essentia.MeEssentiaJarBlock;
import eu.ralrivex.applied_thaumaturgy.content.provider.ThaumicPatternProviderBlock;
import eu.ralrivex.applied_thaumaturgy.content.provider.ThaumicPatternProviderBlockEntity;
import eu.ralrivex.applied_thaumaturgy.content.vis.BlockEntityVisRelayInterface;
import eu.ralrivex.applied_thaumaturgy.content.vis.VisRelayInterfaceBlock;

import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

@WailaPlugin
public final class AppliedThaumaturgyJadePlugin implements IWailaPlugin {

    /**
     * Both registrations use this uid, which is how Jade matches the server data to the client
     * component.
     */
    private static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("applied_thaumaturgy", "ae2_grid_status");
    /**
     * A single instance serves both the server-data and the tooltip role.
     */
    private static final Provider PROVIDER = new Provider();

    @Override
    public void register(IWailaCommonRegistration registration) {
        // Server-side data is keyed by block entity class.
        registration.registerBlockDataProvider(PROVIDER, BlockEntityArcaneTerminal.class);
        registration.registerBlockDataProvider(PROVIDER, ThaumicPatternProviderBlockEntity.class);
        registration.registerBlockDataProvider(PROVIDER, BlockEntityMeEssentiaJar.class);
        registration.registerBlockDataProvider(PROVIDER, BlockEntityVisRelayInterface.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // Client tooltip components are keyed by block class.
        registration.registerBlockComponent(PROVIDER, ArcaneTerminalBlock.class);
        registration.registerBlockComponent(PROVIDER, ThaumicPatternProviderBlock.class);
        registration.registerBlockComponent(PROVIDER, MeEssentiaJarBlock.class);
        registration.registerBlockComponent(PROVIDER, VisRelayInterfaceBlock.class);
    }

    private static final class Provider implements IServerDataProvider<BlockAccessor>, IBlockComponentProvider {
        @Override
        public ResourceLocation getUid() {
            return UID;
        }

        @Override
        public void appendServerData(CompoundTag tag, BlockAccessor accessor) {
            BlockEntity blockEntity = accessor.getBlockEntity();
            // Only grid node hosts get the three status flags. Other block entities produce no
            // flags, and the tooltip then reads them as false.
            if (blockEntity instanceof IInWorldGridNodeHost host) {
                IGridNode node = host.getGridNode(null);
                // Three separate flags let the tooltip tell apart a missing node, a node without
                // power and a node without a channel.
                tag.putBoolean("node_present", node != null);
                tag.putBoolean("node_powered", node != null && node.isPowered());
                tag.putBoolean("node_active", node != null && node.isActive());
            }

            if (blockEntity instanceof BlockEntityMeEssentiaJar jar) {
                ResourceKey<IAspect> filter = jar.filterAspect();
                // An unfiltered jar writes no "filter" key; the tooltip relies on that absence.
                if (filter != null) {
                    tag.putString("filter", filter.location().toString());
                }
                tag.putInt("amount", jar.amount());
            } else if (blockEntity instanceof BlockEntityVisRelayInterface relay) {
                tag.putBoolean("linked", relay.hasLink());
                GlobalPos target = relay.linkedEndpoint();
                if (target != null) {
                    // Sends the endpoint as text such as "minecraft:overworld 10, 64, -3", because
                    // the client only needs to display it.
                    tag.putString("link_target", target.dimension().location() + " " + target.pos().toShortString());
                }
            }
        }

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            CompoundTag tag = accessor.getServerData();
            // getBoolean reads a missing key as false. The checks run in order: no node, no power,
            // no channel, and only then online.
            if (!tag.getBoolean("node_present")) {
                tooltip.add(Component.translatable("jade.applied_thaumaturgy.ae2.not_connected"));
            } else if (!tag.getBoolean("node_powered")) {
                tooltip.add(Component.translatable("jade.applied_thaumaturgy.ae2.unpowered"));
            } else if (!tag.getBoolean("node_active")) {
                tooltip.add(Component.translatable("jade.applied_thaumaturgy.ae2.no_channel"));
            } else {
                tooltip.add(Component.translatable("jade.applied_thaumaturgy.ae2.online"));
            }

            // A jar without a "filter" key accepts any aspect.
            if (tag.contains("filter")) {
                // Looks up the aspect's translation key through the client registry. If the
                // registry or the entry is missing, it falls back to the raw id string.
                Component aspect = accessor.getLevel().registryAccess().lookup(IAspect.REGISTRY_KEY)
                        .flatMap(registry -> registry.get(ResourceKey.create(IAspect.REGISTRY_KEY,
                                ResourceLocation.parse(tag.getString("filter")))))
                        .map(holder -> Component.translatable("aspect.thaumaturge." + holder.value().tag()))
                        .orElse(Component.literal(tag.getString("filter")));
                tooltip.add(Component.translatable("jade.applied_thaumaturgy.jar.filter", aspect));
            } else if (accessor.getBlockEntity() instanceof BlockEntityMeEssentiaJar) {
                tooltip.add(Component.translatable("jade.applied_thaumaturgy.jar.filter_all"));
            }

            // Only relays write "linked", so other blocks skip this line.
            if (tag.contains("linked")) {
                tooltip.add(Component.translatable(tag.getBoolean("linked")
                        ? "jade.applied_thaumaturgy.vis.linked"
                        : "jade.applied_thaumaturgy.vis.unlinked"));
            }

            // Present only when the relay has an endpoint, whether that endpoint is its input or
            // its output.
            if (tag.contains("link_target")) {
                tooltip.add(Component.translatable("jade.applied_thaumaturgy.vis.linked_to", tag.getString("link_target")));
            }
        }
    }
}
