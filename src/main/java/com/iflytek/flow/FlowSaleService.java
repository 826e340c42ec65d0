/*
 * Hosts the controller in an Android service. onCreate initializes the singleton with the
 * application context, each start command that carries extras calls start, and onDestroy calls
 * stop. Repeated startService calls reach only onStartCommand, so start runs again without
 * reinitializing.
 */
package com.iflytek.flow;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.iflytek.flow.base.util.DebugLog;

public class FlowSaleService extends Service {

	@Override
	public void onCreate() {
		DebugLog.log("FlowSaleService","Service onCreate");
		super.onCreate();
		FlowSaleController.getInstance().initialize(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugLog.log("FlowSaleService","Service onStartCommand");
		// A null intent, or one without extras, skips start, so nothing is dispatched until
		// another start command arrives.
		if(intent!=null&&intent.getExtras()!=null){
			int resId = intent.getExtras().getInt("resId",-1);
			String appkey = intent.getExtras().getString("appKey");
			FlowSaleController.getInstance().start(resId,appkey);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FlowSaleController.getInstance().stop();
		DebugLog.log("FlowSaleService","流量销售SDK服务停止");
	}
}
