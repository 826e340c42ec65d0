/*
 * Stand-in for the Umeng push SDK's click tracker (not served by the registry): it counts the
 * clicked messages.
 */
package com.umeng.message;

import android.content.Context;

import unnamed.PushMessage;

public class UTrack {

    private static UTrack sInstance;
    private int clicks;

    public static synchronized UTrack getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UTrack();
        }
        return sInstance;
    }

    /**
     * Only counts here; Umeng sends the click to its server.
     */
    public void trackMsgClick(PushMessage message) {
        clicks++;
    }

    public int getClickCount() {
        return clicks;
    }
}
