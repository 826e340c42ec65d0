/*
 * Lazily created singleton over a SharedPreferences file named after the application package plus
 * "PERMISSIONSETTING". Getters fall back to the supplied default, and setters only log, whenever
 * the preference access throws.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

class PermissionSettings {
    public static final String KEY_UPLOAD = "PermissionSettings.KEY_UPLOAD";

    private static PermissionSettings instance;

    private Context context;

    private SharedPreferences preferences = null;

    /**
     * The context from the first call is kept for every later call, whatever context those calls
     * pass.
     */
    public static PermissionSettings getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionSettings(context);
        }

        return instance;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private PermissionSettings(Context context) {
        this.context = context;
        // With a null context, preferences stays null. Every get or set then throws inside its
        // try, which logs the error and returns the default.
        if (this.context != null) {
            String str = this.context.getApplicationContext().getPackageName();
            // Above API 11 it uses MODE_MULTI_PROCESS so that values written by other processes
            // are reloaded. Otherwise it uses MODE_PRIVATE.
            preferences = context.getSharedPreferences(
                    str + "PERMISSIONSETTING",
                    Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB ? Context.MODE_MULTI_PROCESS
                            : Context.MODE_PRIVATE);
        }
    }

    public void setInt(String name, int val) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(name, val);
            // commit writes synchronously on the calling thread.
            editor.commit();
        } catch (Exception e) {
            AppLog.error("PermissionSettings", "setSetting(" + name + ", " + val + ")", e);
        }
    }

    public int getInt(String name) {
        // Defaults to 0, the value PermissionLog treats as "never collected".
        return getInt(name, 0);
    }

    public int getInt(String name, int val) {
        int ret = val;

        try {
            ret = preferences.getInt(name, val);
        } catch (Exception e) {
            AppLog.error("PermissionSettings", "getSetting()", e);
        }
        return ret;
    }

    /**
     * Returns null when the key is absent.
     */
    public String getString2(String key) {
        return getString3(key, null);
    }

    public String getString3(String key, String value) {
        String ret = value;

        try {
            ret = preferences.getString(key, value);
        } catch (Exception e) {
            AppLog.error("PermissionSettings", "getString()", e);
        }
        return ret;
    }

}
