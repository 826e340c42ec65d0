/*
 * Answers connectivity questions using the active network reported by the system
 * ConnectivityManager, which the constructor fetches once from the given Context. Each check
 * treats a missing active network as not connected.
 */
package com.iflytek.flow.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络是否可用判断
 */
public class NetworkHelper {

    private ConnectivityManager connectivityManager;
    private Context context;

    public NetworkHelper(Context context) {
        this.context = context;
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService("connectivity");
    }

    public boolean isNetworkAvailable() {
        return connectivityManager.getActiveNetworkInfo() == null ? false : connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public boolean isMobileConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // True only when the active network is both mobile and connected, so a connected Wi-Fi
        // network gives false here.
        return (info != null) && (info.getType() == ConnectivityManager.TYPE_MOBILE) && info.isConnected();
    }

    public boolean isWifiConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return (info != null) && (info.getType() == ConnectivityManager.TYPE_WIFI) && info.isConnected();
    }

}
