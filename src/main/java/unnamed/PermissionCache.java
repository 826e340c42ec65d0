/*
 * Keeps an in-memory list of per-app permission configurations, loaded from and written back to a
 * file through BaseSettings. init replaces the list with the stored one. Adding and uninstall
 * removal rewrite the whole list after each change. Readers get copies or filtered lists. Every
 * public method is synchronized on the instance, and the private removal helper is only called
 * from them, so the list is only touched under that lock.
 */
package unnamed;

import android.content.Context;

import com.iflytek.permission.data.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 权限配置缓存：按应用保存服务器下发的权限配置，存于应用目录下的文件；卸载的应用随之移除。
 */
public class PermissionCache {

    private final BaseSettings store;

    private final String path;

    /**
     * Empty until init runs, so every getter returns nothing before then.
     */
    private ArrayList<Permission> permissions = new ArrayList<Permission>();

    public PermissionCache(Context context) {
        store = new BaseSettings(context, "permission_cache");
        path = context.getFilesDir() + File.separator + "permission_cache";
    }

    @SuppressWarnings("unchecked")
    public synchronized void init() {
        Object saved = store.loadObject(path);
        // Anything other than an ArrayList, including null, falls back to an empty list instead of
        // failing.
        permissions = saved instanceof ArrayList ? (ArrayList<Permission>) saved : new ArrayList<Permission>();
    }

    public synchronized List<Permission> getAllPermissions() {
        // Returns a copy, so callers can change the result without touching the cache.
        return new ArrayList<Permission>(permissions);
    }

    /** 配置中含有该项权限的应用。 */
    public synchronized List<Permission> getPermissionsByKey(String key) {
        List<Permission> result = new ArrayList<Permission>();
        for (Permission p : permissions) {
            // Entries without info or without an info map are skipped rather than causing an
            // error.
            if (p.getPermissionInfo() != null && p.getPermissionInfo().getPermissionInfoMap() != null
                    && p.getPermissionInfo().getPermissionInfoMap().containsKey(key)) {
                result.add(p);
            }
        }
        return result;
    }

    /** 同一应用的配置被替换。 */
    public synchronized void addPermission(Permission permission) {
        // Every entry with the same package name is removed before adding, so an add replaces that
        // app's configuration instead of duplicating it.
        removeApp(permission.getPermissionApp().getPackageName());
        permissions.add(permission);
        store.saveObject(path, permissions);
    }

    /** action 1安装，2卸载；安装后重新获取服务器的权限应用与配置，卸载的应用的配置被移除。 */
    public synchronized void handleAppChange(int action, String packageName) {
        if (action == 1) {
            // An install only triggers the re-fetch and leaves the stored list unchanged here;
            // action values other than 1 and 2 do nothing.
            PermissionServiceHolder.get().registerCallback(null);
        } else if (action == 2 && removeApp(packageName)) {
            // The file is rewritten only when the uninstalled package actually had an entry.
            store.saveObject(path, permissions);
        }
    }

    private boolean removeApp(String packageName) {
        boolean removed = false;
        // Walks backwards so that removing index i does not shift entries still to be visited;
        // every match is removed, not just the first, and entries with no app are skipped.
        for (int i = permissions.size() - 1; i >= 0; i--) {
            if (permissions.get(i).getPermissionApp() != null
                    && permissions.get(i).getPermissionApp().getPackageName().equals(packageName)) {
                permissions.remove(i);
                removed = true;
            }
        }
        return removed;
    }
}
