/*
 * Process-wide singleton over the private SharedPreferences file "flowSale". The typed getters
 * return the caller's default when a key is absent. Each setter writes one key and commits
 * synchronously. The get, put and putLong overloads only forward to the typed methods, and Java's
 * overload resolution picks String, long or boolean from the argument type.
 */
package com.iflytek.flow.base.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 流量模块的设置存储（SharedPreferences "flowSale"）。
 */
public class SettingsStore {

    private static SettingsStore instance;

    private final SharedPreferences prefs;

    private SettingsStore(Context context) {
        prefs = context.getSharedPreferences("flowSale", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's application context opens the file; contexts passed on later calls are
     * ignored.
     */
    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public String get(String key, String def) {
        return getString(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    /**
     * If the key was stored as another type, SharedPreferences throws ClassCastException rather
     * than returning the default.
     */
    public long get(String key, long def) {
        return getLong(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void setString(String key, String value) {
        // commit() blocks the calling thread until the value is written to disk, and each setter
        // commits its own key.
        prefs.edit().putString(key, value).commit();
    }

    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public void put(String key, String value) {
        setString(key, value);
    }

    /**
     * put(key, 5) with an int literal resolves to this long overload, so it stores a long; reading
     * it back with getInt throws ClassCastException, while getLong returns 5.
     */
    public void put(String key, long value) {
        setLong(key, value);
    }

    public void putLong(String key, long value) {
        setLong(key, value);
    }

    public void put(String key, boolean value) {
        setBoolean(key, value);
    }
}
