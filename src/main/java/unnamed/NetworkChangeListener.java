/*
 * Implementers decide the switch test; onNetworkChanged receives no details of the change.
 */
package unnamed;

import android.net.NetworkInfo;

/**
 * 网络切换条件：isSwitched判断本次网络变化是否满足条件，满足时回调onNetworkChanged。
 */
public interface NetworkChangeListener {

    boolean isSwitched(NetworkInfo currentNetInfo, NetworkInfo lastNetInfo);

    void onNetworkChanged();
}
