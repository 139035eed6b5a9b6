// Stand-in for Thaumaturge's IWorkbenchAuraSource: something that pays an arcane craft's aura vis.
package com.leclowndu93150.thaumaturge.api.recipe;

import com.leclowndu93150.thaumaturge.api.transaction.TransactionContext;

import net.minecraft.server.level.ServerPlayer;

public interface IWorkbenchAuraSource {
    /** Returns the vis supplied, at most needed; what it drains is journaled on the transaction. */
    int supply(ArcaneWorkbenchContext context, ServerPlayer player, IArcaneWorkbench workbench, int needed, TransactionContext transaction);
}
