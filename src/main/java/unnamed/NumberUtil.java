/*
 * Treats a float as zero only when its magnitude is strictly below epsilon, so 0.01 with epsilon
 * 0.01 does not count as zero.
 */
package unnamed;

/**
 * 数值比较工具。
 */
public class NumberUtil {

    /** 数值的绝对值小于误差时视为0。 */
    public static boolean isValidValue(float value, float epsilon) {
        return Math.abs(value) < epsilon;
    }
}
