// Stand-in for AE2's MenuLocators: locators for a block entity or a part, and their packet form.
package appeng.menu.locator;

import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.api.parts.PartHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public final class MenuLocators {
    private MenuLocators() {
    }

    public static MenuHostLocator forBlockEntity(BlockEntity blockEntity) {
        return new BlockEntityLocator(blockEntity.getBlockPos());
    }

    public static MenuHostLocator forPart(IPart part) {
        IPartHost host = part.getHost();
        if (host == null) throw new IllegalArgumentException("Part " + part + " is not on a host");
        for (Direction side : Direction.values()) {
            if (host.getPart(side) == part) return new PartLocator(host.getLocation().getPos(), side);
        }
        if (host.getPart(null) == part) return new PartLocator(host.getLocation().getPos(), null);
        throw new IllegalArgumentException("Part " + part + " is not on its host's sides");
    }

    public static void writeToPacket(FriendlyByteBuf buf, MenuHostLocator locator) {
        if (locator instanceof BlockEntityLocator be) {
            buf.writeVarInt(0);
            buf.writeBlockPos(be.pos());
        } else if (locator instanceof PartLocator part) {
            buf.writeVarInt(1);
            buf.writeBlockPos(part.pos());
            buf.writeVarInt(part.side() == null ? -1 : part.side().ordinal());
        } else {
            throw new IllegalArgumentException("Unknown locator " + locator);
        }
    }

    /**
     * Only block entity and part locators exist in this stub; AE2 can also locate menus opened
     * from an item in the hand or in an inventory slot.
     */
    public static MenuHostLocator readFromPacket(FriendlyByteBuf buf) {
        int kind = buf.readVarInt();
        BlockPos pos = buf.readBlockPos();
        if (kind == 0) return new BlockEntityLocator(pos);
        int side = buf.readVarInt();
        return new PartLocator(pos, side < 0 ? null : Direction.values()[side]);
    }

    record BlockEntityLocator(BlockPos pos) implements MenuHostLocator {
        @Override
        public <T> @Nullable T locate(Player player, Class<T> hostInterface) {
            BlockEntity be = player.level().getBlockEntity(pos);
            return hostInterface.isInstance(be) && !be.isRemoved() ? hostInterface.cast(be) : null;
        }
    }

    record PartLocator(BlockPos pos, @Nullable Direction side) implements MenuHostLocator {
        @Override
        public <T> @Nullable T locate(Player player, Class<T> hostInterface) {
            IPart part = PartHelper.getPart(player.level(), pos, side);
            return hostInterface.isInstance(part) ? hostInterface.cast(part) : null;
        }
    }
}
