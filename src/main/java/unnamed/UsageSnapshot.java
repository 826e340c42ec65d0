/*
 * Immutable pair of used and base amounts, compared by value.
 */
package unnamed;

public class UsageSnapshot {
    private final float used;
    private final float base;

    public UsageSnapshot(float used, float base) {
        this.used = used;
        this.base = base;
    }

    public float getUsed() {
        return used;
    }

    public float getBase() {
        return base;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        else if (obj instanceof UsageSnapshot == false)
            return false;
        else {
            // Each field matches when the absolute difference is below 1e-17. For amounts of
            // ordinary size that holds only for identical values.
            boolean isTrafficSame = Math.abs(this.base - ((UsageSnapshot) obj).getBase()) < 0.00000000000000001;
            boolean isSenderSame = Math.abs(this.used - ((UsageSnapshot) obj).getUsed()) < 0.00000000000000001;
            return isTrafficSame && isSenderSame;
        }
    }

    @Override
    public int hashCode() {
        // Combines the raw bit patterns of used and base with the usual 17/31 multiply-add.
        int result = 17;
        result = result * 31 + Float.floatToIntBits(used);
        result = result * 31 + Float.floatToIntBits(base);
        return result;
    }
}
