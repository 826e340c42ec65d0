/*
 * Reports current network state through one shared instance that is built from the application
 * context and holds the system connectivity service. Each query first refreshes the active network
 * info, so results reflect the moment of the call rather than construction time. A separate static
 * check reads Wi-Fi state directly and needs no instance.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionManager2 {
	/**
	 * volatile so the double-checked creation in getInstance publishes a fully constructed object
	 * to other threads.
	 */
	private static volatile ConnectionManager2 instance = null;
	private ConnectivityManager connectivityManager = null;
	private NetworkInfo networkInfo = null;

	private ConnectionManager2 (Context context) {
		try {
			connectivityManager = (ConnectivityManager) context.getSystemService(
					Context.CONNECTIVITY_SERVICE);
			refreshNetworkInfo();
		} catch (Exception e) {
			// If the service lookup fails, the warning is logged and the fields stay null, so
			// getNetworkType then returns -1 and isConnected returns false.
			GuardLogger.logWarn("ConnectionMgr", "", e);
		}
	}

	public static ConnectionManager2 getInstance(Context context) {
		if (instance == null) {
			synchronized (AppEnvironment.class) {
				if (instance == null) {
					instance = new ConnectionManager2(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private void refreshNetworkInfo() {
		if (connectivityManager != null) {
			networkInfo = connectivityManager.getActiveNetworkInfo();
		}
	}

	public int getNetworkType(){
		int networkType = -1;
		refreshNetworkInfo();

		if (networkInfo != null)
		{
			networkType = networkInfo.getType();
		}
		return networkType;
	}

	public boolean isConnected() {
		refreshNetworkInfo();
		return networkInfo != null ? networkInfo.isConnected() : false;
	}


	/**
	 * 判断是否是wifi连接
	 */
	public static boolean isWifiConnected(Context pContext) {
		if (null == pContext) {
			GuardLogger.logVerbose("ConnectionMgr", "null == pContext");
			return false;
		}

		boolean bFlag = false;
		ConnectivityManager conManager = (ConnectivityManager) pContext.getSystemService(
		        Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo networkInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		android.net.NetworkInfo.State wifiState = networkInfo.getState();
		if (wifiState == android.net.NetworkInfo.State.CONNECTED) {
			bFlag = true;
		}
		GuardLogger.logVerbose("ConnectionMgr", "wifi connected = " + bFlag);
		return bFlag;
	}
}
