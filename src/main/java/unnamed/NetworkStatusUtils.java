/*
 * A null on either side, or a disconnected network on either side, gives false rather than an
 * exception.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态比较。
 */
public class NetworkStatusUtils {

    /** 上一次为已连接的WIFI，本次为已连接的移动网络。 */
    public static boolean isWifiToMobile(NetworkInfo currentNetInfo, NetworkInfo lastNetInfo) {
        return lastNetInfo != null && currentNetInfo != null
                && lastNetInfo.getType() == ConnectivityManager.TYPE_WIFI && lastNetInfo.isConnected()
                && currentNetInfo.getType() == ConnectivityManager.TYPE_MOBILE && currentNetInfo.isConnected();
    }
}
