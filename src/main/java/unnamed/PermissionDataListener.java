/*
 * Receives the two asynchronous server results; on failure the requester passes a non-zero code
 * (-1) together with a null list.
 */
package unnamed;

import com.iflytek.permission.data.PermissionApp;

import java.util.List;

/**
 * 权限服务器请求的回调：errorCode为0时给出权限管理应用列表或其权限配置。
 */
public interface PermissionDataListener {

    void onPermissionAppCallback(int errorCode, List<PermissionApp> list);

    void onPermissionConfigCallback(int errorCode, List<PermissionConfig> list);
}
