// Stand-in for AE2's StorageHelper: network transfers that pay AE energy per operation moved.
package appeng.api.storage;

import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.networking.energy.IEnergySource;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;

public final class StorageHelper {
    private StorageHelper() {
    }

    public static long poweredInsert(IEnergySource energy, MEStorage inv, AEKey what, long amount, IActionSource src) {
        return poweredInsert(energy, inv, what, amount, src, Actionable.MODULATE);
    }

    /** Inserts only as much as the energy source can pay for: one AE per operation's worth of the key. */
    public static long poweredInsert(IEnergySource energy, MEStorage inv, AEKey what, long amount, IActionSource src,
            Actionable mode) {
        long accepted = inv.insert(what, amount, Actionable.SIMULATE, src);
        long affordable = affordable(energy, what, accepted);
        if (affordable <= 0 || mode == Actionable.SIMULATE) return Math.max(0, affordable);
        long inserted = inv.insert(what, affordable, Actionable.MODULATE, src);
        energy.extractAEPower(cost(what, inserted), Actionable.MODULATE, PowerMultiplier.CONFIG);
        return inserted;
    }

    public static long poweredExtraction(IEnergySource energy, MEStorage inv, AEKey what, long amount, IActionSource src) {
        return poweredExtraction(energy, inv, what, amount, src, Actionable.MODULATE);
    }

    /** Extracts only as much as the energy source can pay for: one AE per operation's worth of the key. */
    public static long poweredExtraction(IEnergySource energy, MEStorage inv, AEKey what, long amount, IActionSource src,
            Actionable mode) {
        long available = inv.extract(what, amount, Actionable.SIMULATE, src);
        long affordable = affordable(energy, what, available);
        if (affordable <= 0 || mode == Actionable.SIMULATE) return Math.max(0, affordable);
        long extracted = inv.extract(what, affordable, Actionable.MODULATE, src);
        energy.extractAEPower(cost(what, extracted), Actionable.MODULATE, PowerMultiplier.CONFIG);
        return extracted;
    }

    private static double cost(AEKey what, long amount) {
        return (double) amount / Math.max(1, what.getAmountPerOperation());
    }

    private static long affordable(IEnergySource energy, AEKey what, long amount) {
        if (amount <= 0) return 0;
        double power = energy.extractAEPower(cost(what, amount), Actionable.SIMULATE, PowerMultiplier.CONFIG);
        long perOperation = Math.max(1, what.getAmountPerOperation());
        return Math.min(amount, (long) Math.floor(power * perOperation + 1e-9));
    }
}
