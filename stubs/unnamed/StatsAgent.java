/*
 * Stand-in for the Umeng analytics SDK (not served by the registry; analytics is a host service):
 * it counts the events and page visits reported to it.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class StatsAgent {

    private static final Map<String, Integer> events = new HashMap<String, Integer>();

    public static void init(Context context) {
    }

    public static synchronized void onEvent(Context context, String eventId) {
        Integer count = events.get(eventId);
        events.put(eventId, count == null ? 1 : count + 1);
    }

    /**
     * Values are dropped here; Umeng analytics keeps them as attributes.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        onEvent(context, eventId);
    }

    public static void onPageStart(String page) {
        onEvent(null, "page:" + page);
    }

    public static void onPageEnd(String page) {
    }

    public static synchronized int getEventCount(String eventId) {
        Integer count = events.get(eventId);
        return count == null ? 0 : count;
    }
}
