// Stand-in for Thaumaturge's IArcaneWorkbench: the workbench an arcane craft runs at, handed to aura sources.
package com.leclowndu93150.thaumaturge.api.recipe;

public interface IArcaneWorkbench {}
