/*
 * Subclasses decide from the level, tag and message whether an entry should be logged.
 */
package unnamed;

import com.github.snowdream.android.util.Log;

public abstract class LogFilter {
    public abstract boolean isLoggable(Log.LEVEL level, String tag, String msg);
}
