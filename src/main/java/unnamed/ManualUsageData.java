/*
 * Immutable pair of a hand-entered used amount and remainder, built by
 * ManualUsageManager.getManualUsage from stored settings.
 */
package unnamed;

/**
 * 手动校准使用的数据
 **/
public class ManualUsageData {
    // 已用量
    private final float used;
    // 余量
    private final float remainder;

    ManualUsageData(float used, float remainder) {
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
