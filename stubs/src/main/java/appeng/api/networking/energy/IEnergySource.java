// Stand-in for AE2's IEnergySource: something AE energy can be drawn from.
package appeng.api.networking.energy;

import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;

public interface IEnergySource {
    /** Returns the energy taken (or, simulated, that could be taken), in the caller's units. */
    double extractAEPower(double amount, Actionable mode, PowerMultiplier multiplier);
}
