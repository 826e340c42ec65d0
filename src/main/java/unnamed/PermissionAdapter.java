/*
 * Limits permission refreshes to one per 24-hour window and persists the time of the last
 * completed load. When the window has passed, requestPermission registers this object as the
 * callback of the service obtained from PermissionServiceHolder. The service reports back through
 * onPermissionsLoaded or onErrorCode, and only those callbacks stamp and save the time. Until one
 * of them does, every call made outside the window registers again.
 */
package unnamed;

import android.content.Context;

import com.iflytek.permission.data.Permission;

import java.util.List;

/**
 * 权限相关处理类
 *
 */
public final class PermissionAdapter implements PermissionCallback {
    
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PermissionAdapter instance;
    
    /**
     * 服务访问实例，可能为空
     */
    private PermissionService permissionRequester;
    
    /**
     * 上次获取Permission的时间点
     */
    private long lastPermissionTime = 0;
    
    private SettingsManager preferences;
    
    /**
     * 构造函数
     */
    private PermissionAdapter(Context context) {
        this.permissionRequester = PermissionServiceHolder.get();
        preferences = SettingsManager.getInstance();
        
        lastPermissionTime = preferences.getLong("com.iflytek.mobiwalletLAST_GET_PERMISSION");
        // A stored time that lies in the future is reset to now, so the 24-hour window starts from
        // the current time.
        if (lastPermissionTime > System.currentTimeMillis()) {
            
            PermissionLogger.log("BlcPermissionAdapter", "loadSavePermission date error,reset to now.");
            lastPermissionTime = System.currentTimeMillis();
        }
    }
    
    public static PermissionAdapter getInstance(Context context) {
        if (null == instance) {
            instance = new PermissionAdapter(context);
        }
        return instance;
    }
    
    /**
     * 请求权限
     */
    public void requestPermission() {
        
        long intervalTime = System.currentTimeMillis() - lastPermissionTime;
        if (!TimeUtil.isWithinInterval(System.currentTimeMillis(),
            lastPermissionTime,
            86400000L)) {
            // When the service is absent, nothing is requested and the time stays unchanged, so
            // the next call tries again.
            if (null != permissionRequester) {
                permissionRequester.registerCallback(this);
            }
        }
        else {
            PermissionLogger.log("BlcPermissionAdapter", "requestPermission interval < ONE_DAY");
        }
    }
    
    @Override
    public void onPermissionsLoaded(List<Permission> permissions) {
        PermissionLogger.log("BlcPermissionAdapter", "onPermissionResult");
        lastPermissionTime = System.currentTimeMillis();
        preferences.putLong("com.iflytek.mobiwalletLAST_GET_PERMISSION", lastPermissionTime);
    }
    
    @Override
    public void onErrorCode(int errorCode) {
        PermissionLogger.log("BlcPermissionAdapter", "onPermissionError errorCode = " + errorCode);
        // Only error code 18 stamps the time the way a success does. Any other error leaves the
        // time as it was, so the next request is not held back by the window.
        if(18 == errorCode){
            lastPermissionTime = System.currentTimeMillis();
            preferences.putLong("com.iflytek.mobiwalletLAST_GET_PERMISSION", lastPermissionTime);
        }
    }
    
}
