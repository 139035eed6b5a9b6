// Stand-in for Thaumaturge's IArcaneRecipe: an arcane recipe's vis and crystal costs and research gate.
package com.leclowndu93150.thaumaturge.api.recipe;

import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.research.ResearchGate;

import java.util.Optional;

public interface IArcaneRecipe {
    int visCost();

    AspectList crystalCost();

    Optional<ResearchGate> researchGate();
}
