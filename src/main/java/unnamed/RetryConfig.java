/*
 * Supplies a fixed retry count of 3 through a static getter.
 */
package unnamed;

public class RetryConfig {
    public static int getRetryCount() {
        return 3;
    }
}
