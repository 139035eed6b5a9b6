// Stand-in for AE2's IEnergyService: a grid's energy store.
package appeng.api.networking.energy;

import appeng.api.config.Actionable;

public interface IEnergyService extends IEnergySource {
    double getStoredPower();

    /** Adds energy to the grid's store; returns what did not fit (always 0: the store has no limit). */
    double injectPower(double amount, Actionable mode);
}
