/*
 * Typed key-value settings backed by one SharedPreferences file. The single-argument getters take
 * their default from the cache map. The two-argument getters use the caller's default and ignore
 * the cache. It also saves, loads and deletes Java-serialized objects in files.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * 设置存储基类：键值保存在SharedPreferences中，cache保存各键的默认值（布尔值以1/0表示）。
 */
public class BaseSettings {

    public static final String KEY_UID_CACHE = "com.iflytek.mobiwallet.UID_CACHE";

    public static final String KEY_LAST_GET_CLIENT_CONFIG = "com.iflytek.mobiwallet.LAST_GET_CLIENT_CONFIG";

    /**
     * Protected so subclasses can register per-key defaults. Entries are only read here, never
     * written.
     */
    protected final HashMap<String, Object> cache = new HashMap<String, Object>();

    private final SharedPreferences preferences;

    public BaseSettings(Context context) {
        // Uses the package name plus "_preferences" as the file name, the same name the platform's
        // default preferences use.
        this(context, context.getPackageName() + "_preferences");
    }

    public BaseSettings(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private Number defaultNumber(String key) {
        Object value = cache.get(key);
        // A missing or non-numeric default becomes 0.
        return value instanceof Number ? (Number) value : 0;
    }

    public boolean getBoolean(String key) {
        Object value = cache.get(key);
        // A Boolean default is used as-is; otherwise a numeric default counts as true when
        // non-zero. For example, 1 gives true and a missing entry gives false.
        boolean def = value instanceof Boolean ? (Boolean) value : defaultNumber(key).intValue() != 0;
        return preferences.getBoolean(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public int getInt(String key) {
        return preferences.getInt(key, defaultNumber(key).intValue());
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public long getLong(String key) {
        return preferences.getLong(key, defaultNumber(key).longValue());
    }

    public long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }

    public float getFloat(String key) {
        return preferences.getFloat(key, defaultNumber(key).floatValue());
    }

    public float getFloat(String key, float def) {
        return preferences.getFloat(key, def);
    }

    public String getString(String key) {
        Object value = cache.get(key);
        // A cached default is turned into text, so 5 becomes "5". A missing default gives null.
        return preferences.getString(key, value == null ? null : String.valueOf(value));
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public void putBoolean(String key, boolean value) {
        // commit writes synchronously and its success flag is discarded. Each put uses its own
        // editor, so separate puts are not applied together.
        preferences.edit().putBoolean(key, value).commit();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).commit();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    /** 读取序列化到文件中的对象，文件不存在或读取失败时返回null。 */
    public Object loadObject(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        // The stream is closed automatically, and any read or class-resolution failure is logged
        // and returns null.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            GuardLogger.logWarn("BaseSettings", "loadObject failed: " + e);
            return null;
        }
    }

    public boolean saveObject(String path, Object object) {
        File file = new File(path);
        // Creates missing parent directories before writing; an existing file is overwritten.
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            GuardLogger.logWarn("BaseSettings", "saveObject failed: " + e);
            return false;
        }
    }

    public boolean deleteObject(String path) {
        // Returns false when the file was not deleted, including when it did not exist.
        return new File(path).delete();
    }
}
