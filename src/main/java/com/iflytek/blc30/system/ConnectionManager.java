/*
 * Wraps the platform ConnectivityManager and system settings to query and change network state.
 * The constructor fetches the connectivity service and a snapshot of the active network once. The
 * extra-info, subtype and availability getters read that snapshot. The network-type and connected
 * checks query the service fresh on each call. Airplane mode and Wi-Fi are read and written
 * through Settings integer flags, where 1 means on.
 */
package com.iflytek.blc30.system;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.Log;

import com.iflytek.blc30.util.Logger;

public class ConnectionManager {

	public static final String FEATURE_ENABLE_INTERNET = "internet";

	public static final String FEATURE_ENABLE_MMS = "mms";

	public static final String FEATURE_ENABLE_WAP = "wap";

	private Context context;
	
	private ContentResolver contentResolver;

	private ConnectivityManager connectivityManager;

	/**
	 * Captured only in the constructor, so it reflects the network at construction time; it stays
	 * null when no network is active or the service lookup threw.
	 */
	private NetworkInfo activeNetworkInfo;

	public ConnectionManager(Context context) {
		this.context = context;
		contentResolver = context.getContentResolver();
		try {
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		} catch (Exception e) {
			Logger.d("ConnectionManager", "", e);
		}
	}

	/**
	 * Asks the platform to bring up the mobile network's internet feature and returns its result
	 * code unchanged.
	 */
	public synchronized int Connect() {
		return connectivityManager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE,
				FEATURE_ENABLE_INTERNET);
	}

	@SuppressLint("InlinedApi")
	public int getCurrentNetworkType() {
		// -1 is returned when no network is reported or none is connected.
		int net = -1;
		NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
		if (info == null || info.length <= 0) {
			return net;
		}

		for (NetworkInfo item : info) {
			if (item.isConnected()) {
				// Once a connected Wi-Fi sets net, the loop stops, so Wi-Fi wins. Otherwise the
				// last connected entry wins. With connected [mobile, wifi], net goes 0 then 1;
				// with [wifi, mobile], net is 1 and the loop breaks; both return TYPE_WIFI.
				if (net == ConnectivityManager.TYPE_WIFI) {
					break;
				}
				net = item.getType();
			}
		}
		return net;
	}

	public String getNetworkExtraInfo() {
		return activeNetworkInfo != null?activeNetworkInfo.getExtraInfo():null;
	}

	public String getNetworkSubtypeName() {
		return activeNetworkInfo != null?activeNetworkInfo.getSubtypeName():null;
	}

	public boolean isAirPlaneModeOn() {
		boolean result = false;
		try {
			result = Settings.System.getInt(contentResolver, Settings.System.AIRPLANE_MODE_ON) == 1;
		} catch (SettingNotFoundException e) {
			Log.e("ConnectionManager", "isAirPlaneModeOn error", e);
		}
		return result;
	}

	public boolean isNetworkAvailable() {
		return activeNetworkInfo != null ? activeNetworkInfo.isAvailable() : false;
	}

	@SuppressLint("NewApi") public boolean isNetworkConnected() {
		NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isWiFiOn() {
		boolean result = false;
		try {
			result = Settings.Secure.getInt(contentResolver,
					Settings.Secure.WIFI_ON) == 1;
		} catch (SettingNotFoundException e) {
			Log.e("ConnectionManager", "isWiFiOn error", e);
		}
		return result;
	}

	public boolean setAirPlaneMode(boolean isAirPlaneModeOn) {
		boolean result = Settings.System.putInt(contentResolver, Settings.System.AIRPLANE_MODE_ON, 
				isAirPlaneModeOn ? 1 : 0);
		// The broadcast goes out only when the settings write succeeded, with the new state under
		// the "state" extra.
		if (result) {
			Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
			intent.putExtra("state", isAirPlaneModeOn);
			context.sendBroadcast(intent);
		}
		return result;
	}

	/**
	 * Only the setting is written; unlike setAirPlaneMode, no broadcast is sent.
	 */
	public boolean setWiFiMode(boolean isWiFiModeOn) {
		return Settings.Secure.putInt(contentResolver, Settings.Secure.WIFI_ON,
				isWiFiModeOn ? 1 : 0);
	}
}
