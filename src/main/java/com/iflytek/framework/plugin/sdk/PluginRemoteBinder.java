/*
 * Binder stub answering remote calls for a plugin: getPluginInfo returns the raw bytes of the
 * plugin.ini asset, while onVersionCheck and getEnterPluginIntent are forwarded to whatever
 * PluginCommunication is registered on the ViaFlyPlugin singleton at call time.
 */
package com.iflytek.framework.plugin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class PluginRemoteBinder extends IRemotePlugin.Stub {
	private static final String TAG = "PluginRemoteBinder";
	private static final String ASSET_PLUGIN_FILE = "plugin.ini";
	private Context mContext;
	private ViaFlyPlugin mPlugin;

	public PluginRemoteBinder(Context context) {
		mContext = context;
		// Only the singleton is cached; its communication is looked up on every call, so a
		// listener registered after construction is still used.
		mPlugin = ViaFlyPlugin.getInstance();
	}

	@Override
	public byte[] getPluginInfo() throws RemoteException {
		return parseAssetsIniFile();
	}

	/**
	 * Returns null when the asset cannot be opened or read, since the exception is only printed.
	 */
	private byte[] parseAssetsIniFile() {
		byte[] data = null;

		InputStream is = null;
		ByteArrayOutputStream bos = null;
		try {
			is = mContext.getAssets().open(ASSET_PLUGIN_FILE);
			if (is != null) {
				bos = new ByteArrayOutputStream(4096);
				int count = 0;
				final byte[] buf = new byte[4096];
				// Copies in 4096-byte chunks until read returns -1, so a file of any size ends up
				// in one array.
				while ((count = is.read(buf)) != -1) {
					bos.write(buf, 0, count);
				}
				data = bos.toByteArray();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	@Override
	public void onVersionCheck(boolean result) throws RemoteException {
		Log.d(TAG, "onVersionCheck check result = " + result);
		if (mPlugin.getCommunication() != null) {
			mPlugin.getCommunication().onPluginVersionCheck(result);
		}
	}

	@Override
	public Intent getEnterPluginIntent() throws RemoteException {
		// Null when no communication is registered, so the remote caller then gets a null Intent.
		return mPlugin.getCommunication() != null ? mPlugin
				.getCommunication().getEnterPluginIntent() : null;
	}
}
