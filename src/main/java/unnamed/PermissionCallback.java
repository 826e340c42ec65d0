package unnamed;

import com.iflytek.permission.data.Permission;

import java.util.List;

/**
 * Receives either the loaded permission list or an integer error code from the permission service.
 */
public interface PermissionCallback {

    void onPermissionsLoaded(List<Permission> permissions);

    void onErrorCode(int errorCode);

}
