/*
 * Writes Android info-level log lines, with each tag prefixed by "DevTest", only after
 * setDebug(true) has turned logging on.
 */
package com.iflytek.flow.base.util;

import android.util.Log;

public class DebugLog {

    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void log(String tag, String text) {
        if (debug) {
            Log.i("DevTest" + tag, text);
        }
    }

}
