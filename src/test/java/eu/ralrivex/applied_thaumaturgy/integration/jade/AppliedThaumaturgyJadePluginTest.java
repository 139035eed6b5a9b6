/*
 * Checks the Jade tooltips for the mod's blocks. Blocks are placed in a TestWorld, StandInJadeHost
 * builds the server data tag for a position, and the client lines built from that tag are compared
 * with translatable components. The first test covers a powered grid, a jar with an aspect filter
 * and a linked relay. The second covers blocks with no power, filter or link, and hand-built tags,
 * showing that only the first failing node state is reported.
 */
package eu.ralrivex.applied_thaumaturgy.integration.jade;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.config.Actionable;
import appeng.api.networking.IInWorldGridNodeHost;

import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;
import com.leclowndu93150.thaumaturge.content.item.PhialItem;

import eu.ralrivex.applied_thaumaturgy.TestWorld;
import eu.ralrivex.applied_thaumaturgy.content.essentia.BlockEntityMeEssentiaJar;
import eu.ralrivex.applied_thaumaturgy.content.vis.BlockEntityVisRelayInterface;
import eu.ralrivex.applied_thaumaturgy.registry.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

import snownee.jade.impl.StandInJadeHost;

class AppliedThaumaturgyJadePluginTest {
    /**
     * Each block gets its own position and block entity; OTHER_RELAY only serves as the link
     * target of RELAY.
     */
    private static final BlockPos TERMINAL = new BlockPos(0, 0, 0), JAR = new BlockPos(3, 0, 0),
            RELAY = new BlockPos(6, 0, 0), OTHER_RELAY = new BlockPos(9, 0, 0);
    private final TestWorld w = new TestWorld();

    /**
     * Places the block, runs its placement hook as the test player and ticks once before reading
     * the block entity. The cast is unchecked, so a wrong type fails with ClassCastException only
     * where the caller assigns the result.
     */
    private <T> T place(BlockPos pos, Block block) {
        w.level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        block.setPlacedBy(w.level, pos, block.defaultBlockState(), w.player, new ItemStack(block));
        w.tick(1);
        @SuppressWarnings("unchecked") T be = (T) w.level.getBlockEntity(pos);
        return be;
    }

    /**
     * Expected lines are compared with equals, so the key and the arguments must match exactly;
     * line("ae2.online") is the key jade.applied_thaumaturgy.ae2.online with no arguments.
     */
    private static Component line(String key, Object... args) {
        return Component.translatable("jade.applied_thaumaturgy." + key, args);
    }

    /** The server's data for the block, then the client's lines built from it. */
    private List<Component> lines(BlockPos pos) {
        return StandInJadeHost.tooltip(w.level, pos, w.player, StandInJadeHost.serverData(w.level, pos, w.player));
    }

    @Test
    void aNodeHostAJarAndARelayShowTheirStatus() {
        IInWorldGridNodeHost terminal = place(TERMINAL, ModBlocks.ARCANE_TERMINAL.get());
        BlockEntityMeEssentiaJar jar = place(JAR, ModBlocks.ME_ESSENTIA_JAR.get());
        BlockEntityVisRelayInterface relay = place(RELAY, ModBlocks.VIS_RELAY_INTERFACE.get());
        place(OTHER_RELAY, ModBlocks.VIS_RELAY_INTERFACE.get());
        terminal.getGridNode(null).getGrid().getEnergyService().injectPower(1e6, Actionable.MODULATE);
        assertTrue(jar.setFilterFromPhial(PhialItem.makeFilled(TTAspects.holder(TTAspects.AQUA), 5)));
        assertTrue(relay.linkTo(GlobalPos.of(w.level.dimension(), OTHER_RELAY)));

        var data = StandInJadeHost.serverData(w.level, TERMINAL, w.player);
        assertTrue(data.getBoolean("node_present") && data.getBoolean("node_powered") && data.getBoolean("node_active"));
        assertEquals(List.of(line("ae2.online")), lines(TERMINAL));
        assertEquals("thaumaturge:aqua", StandInJadeHost.serverData(w.level, JAR, w.player).getString("filter"));
        assertEquals(List.of(line("ae2.online"), line("jar.filter", Component.translatable("aspect.thaumaturge.aqua"))), lines(JAR));
        // The linked_to argument is the dimension id followed by OTHER_RELAY's coordinates written
        // as x, y, z.
        assertEquals(List.of(line("ae2.online"), line("vis.linked"), line("vis.linked_to", w.level.dimension().location() + " 9, 0, 0")),
                lines(RELAY));
    }

    @Test
    void theFirstFailingNodeStateIsShownAndJarsAndRelaysWithoutDataSayNone() {
        place(JAR, ModBlocks.ME_ESSENTIA_JAR.get());
        place(RELAY, ModBlocks.VIS_RELAY_INTERFACE.get());
        assertEquals(List.of(line("ae2.unpowered"), line("jar.filter_all")), lines(JAR));
        assertEquals(List.of(line("ae2.unpowered"), line("vis.unlinked")), lines(RELAY));

        // With an empty tag the relay position yields only the not-connected line, and with a
        // filter key it yields a jar line, so the lines follow the tag's keys rather than the
        // block at the position.
        var tag = new CompoundTag();
        assertEquals(List.of(line("ae2.not_connected")), StandInJadeHost.tooltip(w.level, RELAY, w.player, tag));
        tag.putBoolean("node_present", true);
        tag.putBoolean("node_powered", true);
        // A node that is present and powered but not active gives no_channel; a filter id that
        // names no aspect is shown as literal text instead of a translated aspect name.
        tag.putString("filter", "test:no_aspect");
        assertEquals(List.of(line("ae2.no_channel"), line("jar.filter", Component.literal("test:no_aspect"))),
                StandInJadeHost.tooltip(w.level, RELAY, w.player, tag));
    }
}
