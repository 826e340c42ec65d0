/*
 * Immutable event carrying the used and remaining amounts for a month reset, consumed by
 * MoneyDistributor.
 */
package unnamed;

public class MonthResetEvent {
    private final float used;
    private final float remainder;

    public MonthResetEvent(float used, float remainder) {
        this.used = used;
        this.remainder = remainder;
    }

    public float getUsed() {
        return used;
    }

    public float getRemainder() {
        return remainder;
    }

}
