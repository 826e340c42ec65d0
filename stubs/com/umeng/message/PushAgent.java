/*
 * Stand-in for the Umeng push SDK's PushAgent (not served by the registry; push is a host
 * service). It keeps the enabled switch and the intent service class that messages go to.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    public static boolean DEBUG = false;

    private static PushAgent sInstance;

    private final Context context;
    private Class<?> intentServiceClass;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    private android.content.SharedPreferences prefs() {
        return context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        return prefs().getBoolean("enabled", false);
    }

    /**
     * Only stores the flag; Umeng's enable also registers the device for push.
     */
    public void enable() {
        prefs().edit().putBoolean("enabled", true).commit();
    }

    public void disable() {
        prefs().edit().putBoolean("enabled", false).commit();
    }

    public void onAppStart() {
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        intentServiceClass = serviceClass;
    }

    public Class<?> getPushIntentServiceClass() {
        return intentServiceClass;
    }
}
