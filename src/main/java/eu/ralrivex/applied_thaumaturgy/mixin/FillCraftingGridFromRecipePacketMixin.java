/*
 * After AE's server-side handling of a fill-grid-from-recipe packet has finished, an open arcane
 * terminal menu also fills the recipe's payments from the packet's recipe id.
 */
package eu.ralrivex.applied_thaumaturgy.mixin;

import appeng.core.network.serverbound.FillCraftingGridFromRecipePacket;

import eu.ralrivex.applied_thaumaturgy.content.arcane.ArcaneTerminalMenu;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fills the arcane recipe payments after AE has handled filling the crafting grid.
 */
@Mixin(FillCraftingGridFromRecipePacket.class)
public abstract class FillCraftingGridFromRecipePacketMixin {

    @Inject(method = "handleOnServer", at = @At("TAIL"))
    private void appliedThaumaturgy$fillArcaneRecipePayments(ServerPlayer player, CallbackInfo callback) {
        // The packet may arrive while another menu is open, so other menus keep AE's plain
        // behaviour.
        if (player.containerMenu instanceof ArcaneTerminalMenu terminal) {
            terminal.fillRecipePayments(player, ((FillCraftingGridFromRecipePacket) (Object) this).recipeId());
        }
    }
}
