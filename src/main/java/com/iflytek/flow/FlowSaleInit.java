/*
 * Static entry points that start or stop FlowSaleService. The appkey and optional notification
 * icon id travel as the "appKey" and "resId" extras, which the service reads and passes to
 * FlowSaleController.start.
 */
package com.iflytek.flow;

import android.content.Context;
import android.content.Intent;

/**
 * 用于启动和停止流量销售服务,服务启动后自动获取uid和caller
 *
 */
public class FlowSaleInit {

	public static void initialize(Context context, int smallIcon, String appkey) {
		Intent intent = new Intent(context, FlowSaleService.class);
		intent.putExtra("appKey", appkey);
		intent.putExtra("resId", smallIcon);
		context.startService(intent);
	}

	/**
	 * Without "resId" the service reads -1, so the default notification icon is kept.
	 */
	public static void initialize(Context context, String appkey) {
		Intent intent = new Intent(context, FlowSaleService.class);
		intent.putExtra("appKey", appkey);
		context.startService(intent);
	}
	
	public static boolean stop(Context context) {
        Intent intent = new Intent(context, FlowSaleService.class);
        // Returns stopService's result, which is false when the service was not running.
        return context.stopService(intent);
    }
}
