/*
 * Plain holder filled from one server config entry: app id, guide array, a cached info string, and
 * a map from permission key to its type. The map starts empty, so readers never meet a null map
 * even when the reply had no infos.
 */
package unnamed;

import com.iflytek.permission.data.PermissionGuide;
import com.iflytek.permission.data.PermissionType;

import java.util.HashMap;

/**
 * 一个权限管理应用的配置：设置引导与各项权限的状态。
 */
public class PermissionConfig {

    public String appId;

    public PermissionGuide[] permissionGuides;

    public String infoCache;

    public HashMap<String, PermissionType> permissionInfoMap = new HashMap<String, PermissionType>();
}
