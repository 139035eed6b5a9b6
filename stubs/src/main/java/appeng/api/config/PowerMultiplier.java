// Stand-in for AE2's PowerMultiplier: scales an energy request (the configured factor is 1 here).
package appeng.api.config;

public enum PowerMultiplier {
    CONFIG(1.0);

    public final double multiplier;

    PowerMultiplier(double multiplier) {
        this.multiplier = multiplier;
    }

    public double multiply(double power) {
        return power * multiplier;
    }

    public double divide(double power) {
        return power / multiplier;
    }
}
