/*
 * Contract for the permission service: callers register callbacks, check isReady, fetch
 * permissions overall, per app or per type, and report results back.
 */
package unnamed;

import android.content.Context;

import com.iflytek.permission.data.Permission;

import java.util.List;

/**
 * 该接口主要提供权限服务
 */
public interface PermissionService {
    /**
     * 注册回调
     */
    void registerCallback(PermissionCallback callback);

    /**
     * Separate from registerCallback: this one takes an InitCallback rather than a
     * PermissionCallback.
     */
    void registerRequestListener(InitCallback callback);

    /**
     * 当前状态是否方便进行权限获取
     */
    boolean isReady();

    /**
     * 获取权限
     */
    List<Permission> getPermissions();

    /**
     * 获取指定APP权限
     */
    List<Permission> getPermissionsByName(String appName);

    /**
     * 获取指定类型的权限
     *
     * @param context
     * @param type    权限类型
     */
    List<Permission> getPermissionsForType(Context context, String type);

    void reportResult(int code, String message);
}
