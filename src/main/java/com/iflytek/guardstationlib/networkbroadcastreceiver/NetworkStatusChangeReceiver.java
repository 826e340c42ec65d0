/*
 * Abstract receiver that compares each connectivity broadcast's NetworkInfo with the previous one
 * and notifies the first listener that reports a switch; subclasses supply the listeners in
 * initFetchers.
 */
package com.iflytek.guardstationlib.networkbroadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.NetworkChangeListener;

public abstract class NetworkStatusChangeReceiver extends BroadcastReceiver {

    private NetworkInfo lastNetworkInfo;
    private List<NetworkChangeListener> fetchers;

    public NetworkStatusChangeReceiver() {
        fetchers = new ArrayList<NetworkChangeListener>();
        // initFetchers runs inside this constructor, before any subclass field initialisers, so it
        // must not rely on subclass fields.
        initFetchers(fetchers);
    }

    protected abstract void initFetchers(List<NetworkChangeListener> fetchers);

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        // The first broadcast only records its NetworkInfo; listeners are consulted from the
        // second broadcast on.
        if (lastNetworkInfo == null || fetchers == null) {
            lastNetworkInfo = networkInfo;
            return;
        }
        for (NetworkChangeListener fetcher : fetchers) {
            if (fetcher.isSwitched(networkInfo, lastNetworkInfo)) {
                fetcher.onNetworkChanged();
                // Only the first matching listener is notified; later ones are skipped for this
                // broadcast, but lastNetworkInfo is still updated.
                break;
            }
        }
        lastNetworkInfo = networkInfo;
    }

}
