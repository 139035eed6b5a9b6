// Stand-in for AE2's FillCraftingGridFromRecipePacket: fills the open crafting grid menu from a recipe, taking items from the network, then the player.
package appeng.core.network.serverbound;

import appeng.api.inventories.InternalInventory;
import appeng.api.stacks.AEItemKey;
import appeng.api.storage.StorageHelper;
import appeng.helpers.ICraftingGridMenu;
import appeng.menu.me.common.MEStorageMenu;
import appeng.util.CraftingRecipeUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jetbrains.annotations.Nullable;

public record FillCraftingGridFromRecipePacket(@Nullable ResourceLocation recipeId, NonNullList<ItemStack> ingredientTemplates,
        boolean craftMissing) implements CustomPacketPayload {
    public static final Type<FillCraftingGridFromRecipePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ae2", "fill_crafting_grid_from_recipe"));
    public static final StreamCodec<RegistryFriendlyByteBuf, FillCraftingGridFromRecipePacket> STREAM_CODEC = StreamCodec.of((buf, p) -> {
        buf.writeBoolean(p.recipeId != null);
        if (p.recipeId != null) buf.writeResourceLocation(p.recipeId);
        buf.writeVarInt(p.ingredientTemplates.size());
        for (ItemStack stack : p.ingredientTemplates) ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack);
        buf.writeBoolean(p.craftMissing);
    }, buf -> {
        ResourceLocation id = buf.readBoolean() ? buf.readResourceLocation() : null;
        NonNullList<ItemStack> templates = NonNullList.withSize(buf.readVarInt(), ItemStack.EMPTY);
        for (int i = 0; i < templates.size(); i++) templates.set(i, ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
        return new FillCraftingGridFromRecipePacket(id, templates, buf.readBoolean());
    });

    static {
        // AE2's own payload registration (the host's part).
        new PayloadRegistrar("1").playToServer(TYPE, STREAM_CODEC, (payload, context) -> {
            if (context.player() instanceof ServerPlayer player) payload.handleOnServer(player);
        });
    }

    @Override
    public Type<FillCraftingGridFromRecipePacket> type() {
        return TYPE;
    }

    /** Returns the grid's items, then fills each slot with one item its ingredient (or template) accepts. */
    public void handleOnServer(ServerPlayer player) {
        // The craftMissing flag is decoded but never read here, so an ingredient that cannot be
        // found just leaves its slot empty, while AE2's handler can instead ask the network to
        // craft the missing ingredients.
        if (!(player.containerMenu instanceof ICraftingGridMenu gridMenu)) return;
        MEStorageMenu terminal = player.containerMenu instanceof MEStorageMenu m && m.getLinkStatus().connected() ? m : null;
        InternalInventory grid = gridMenu.getCraftingMatrix();
        List<Ingredient> ingredients = new ArrayList<>();
        var recipe = recipeId == null ? null : player.level().getRecipeManager().byKey(recipeId).orElse(null);
        if (recipe != null) ingredients.addAll(CraftingRecipeUtil.ensure3by3CraftingMatrix(recipe.value()));
        else for (ItemStack template : ingredientTemplates) ingredients.add(template.isEmpty() ? Ingredient.EMPTY : Ingredient.of(template));
        for (int slot = 0; slot < grid.size(); slot++) {
            ItemStack old = grid.getStackInSlot(slot);
            if (old.isEmpty()) continue;
            grid.setItemDirect(slot, ItemStack.EMPTY);
            AEItemKey key = AEItemKey.of(old);
            long stored = terminal == null ? 0 : StorageHelper.poweredInsert(terminal.getEnergySource(), terminal.getStorage(),
                    key, old.getCount(), terminal.getActionSource());
            ItemStack rest = old.copyWithCount(old.getCount() - (int) stored);
            if (!rest.isEmpty()) player.getInventory().placeItemBackInInventory(rest);
        }
        for (int slot = 0; slot < Math.min(grid.size(), ingredients.size()); slot++) {
            Ingredient ingredient = ingredients.get(slot);
            if (ingredient.isEmpty()) continue;
            List<ItemStack> candidates = new ArrayList<>();
            if (slot < ingredientTemplates.size() && ingredient.test(ingredientTemplates.get(slot))) candidates.add(ingredientTemplates.get(slot));
            candidates.addAll(List.of(ingredient.getItems()));
            ItemStack found = ItemStack.EMPTY;
            for (int c = 0; c < candidates.size() && found.isEmpty(); c++) found = take(player, terminal, candidates.get(c));
            if (!found.isEmpty()) grid.setItemDirect(slot, found);
        }
    }

    /** One item like the candidate: from the network if the terminal reaches one, else from the player's inventory. */
    private static ItemStack take(ServerPlayer player, @Nullable MEStorageMenu terminal, ItemStack candidate) {
        AEItemKey key = AEItemKey.of(candidate);
        if (key == null) return ItemStack.EMPTY;
        if (terminal != null && StorageHelper.poweredExtraction(terminal.getEnergySource(), terminal.getStorage(), key, 1,
                terminal.getActionSource()) == 1) {
            return key.toStack(1);
        }
        for (ItemStack stack : player.getInventory().items) {
            if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, candidate)) return stack.split(1);
        }
        return ItemStack.EMPTY;
    }
}
