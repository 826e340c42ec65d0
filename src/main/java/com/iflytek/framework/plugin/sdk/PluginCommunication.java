package com.iflytek.framework.plugin.sdk;

import android.content.Intent;

/**
 * The plugin side implements this and registers it through ViaFlyPlugin.registCommunication.
 */
public interface PluginCommunication {
	/**
	 * 由插件主动提供
	 */
	Intent getEnterPluginIntent();

	/**
	 * 版本校验操作完成之后回调该接口
	 * 
	 * @param result 版本校验结果
	 */
	void onPluginVersionCheck(boolean result);
}
