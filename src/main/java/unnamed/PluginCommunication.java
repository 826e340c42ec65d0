package unnamed;

import android.content.Intent;

/**
 * 业务实现此接口，用于业务和插件间的通信
 */
public interface PluginCommunication {

    /**
     * 返回提供给宿主的Intent
     */
    Intent getIntent();

    /**
     * 宿主APP通知版本检测是否通过
     *
     * @param versionCheckResult 版本检测结果
     */
    void onVersionCheck(boolean versionCheckResult);
}
