/*
 * Stand-in for the Umeng push SDK's log switch (not served by the registry).
 */
package unnamed;

public class PushLogHelper {

    private static boolean debug;

    public static void setDebug(boolean pDebug) {
        debug = pDebug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
