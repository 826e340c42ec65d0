/*
 * Holds the single PluginCommunication that PluginRemoteBinder forwards to; the instance is
 * created lazily when getInstance first loads SingletonHolder.
 */
package com.iflytek.framework.plugin.sdk;

public final class ViaFlyPlugin {
	private PluginCommunication mCommunication;

	static class SingletonHolder {
		static ViaFlyPlugin mInstance = new ViaFlyPlugin();
	}

	public static ViaFlyPlugin getInstance() {
		return SingletonHolder.mInstance;
	}

	public void registCommunication(PluginCommunication communication) {
		// Replaces any earlier registration; passing null leaves the binder nothing to forward to.
		mCommunication = communication;
	}

	public PluginCommunication getCommunication() {
		return mCommunication;
	}
}
