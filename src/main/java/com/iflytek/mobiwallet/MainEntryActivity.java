/*
 * Entry screen that, 3 seconds after creation, runs deferred startup work on its own
 * HandlerThread: SMS query database checks, two test statistics events with random attributes, and
 * a verbose log of device identifiers. onDestroy removes the pending message and quits the thread,
 * and the callback also skips the work if the activity is finishing when the message arrives.
 */
package com.iflytek.mobiwallet;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import unnamed.GuardLogger;
import unnamed.SmsQueryCodeManager;
import unnamed.StatsAgent;

public class MainEntryActivity extends LogoffFeatureFragmentActivity
{
	private final static String TAG = "MainEntryActivity";

	private final static int MSG_COMPLETE = 1;

	private HandlerThread workThread;
	private Handler workHandler;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		StatsAgent.init(this);
		loadPointTask();
		//特殊任务线程化
		workThread = new HandlerThread("HomeWorkThread");
		workThread.start();

		// The handler uses the worker thread's looper, so messageCallback and onComplete run off
		// the main thread.
		workHandler = new Handler(workThread.getLooper(), messageCallback);
		workHandler.sendMessageDelayed(workHandler.obtainMessage(MSG_COMPLETE), 3000L);
	}

	@Override
	public void onDestroy()
	{
		// Removing the message before quitting keeps a pending run from starting during teardown.
		workHandler.removeMessages(MSG_COMPLETE);
		workThread.quit();
		super.onDestroy();
	}
	private void loadPointTask(){
	}

	private Handler.Callback messageCallback = new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_COMPLETE:
                	// Checked on the worker thread at delivery time, 3 seconds after onCreate.
                	final boolean isFinishing = isFinishing();
                	if (!isFinishing)
                	{
                		onComplete();
                	}
                	else
                	{
                		GuardLogger.logWarn(TAG, "is finishing -> cancel call extra()");
                	}
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    
    
    /************************************************* 线程化任务开始 *********************************************/
    
    /*
     * 耗时主线程任务的线程化
     */
    private void onComplete()
    {
    	SmsQueryCodeManager.checkDbVersion(this);
    	// 检测是否需要更新在线短信数据库
    	SmsQueryCodeManager.checkOnlineMessageDb(getApplicationContext());
    	
    	// Values differ per run: "flag" is "true" or "false" and "type" is "2G" or "3G".
    	Random rd = new Random();
    	
    	Map<String,String> entry = new HashMap<String, String>();
    	entry.put("flag", String.valueOf(rd.nextBoolean()));
    	entry.put("type", rd.nextBoolean() ? "2G" : "3G");
    	StatsAgent.onEvent(this, "test_extra", entry);
    	StatsAgent.onEvent(this, "test_init");
    	
    	GuardLogger.logVerbose(TAG, "youmenginfo:" + getDeviceInfoJson(MainEntryActivity.this));
    	
    }
    
    /**
     * 获取设备相关信息
     */
	public static String getDeviceInfoJson(Context context) {  
        try {  
            JSONObject json = new JSONObject();  
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
            String device_id = tm.getDeviceId();  
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
            String mac = wifi.getConnectionInfo().getMacAddress();  
            json.put("mac", mac);  
            if( TextUtils.isEmpty(device_id) ){  
                device_id = mac;  
            }  		  
            if( TextUtils.isEmpty(device_id) ){  
                device_id = Settings.Secure.getString(context.getContentResolver(),   
                        Settings.Secure.ANDROID_ID);                   
            }  
            json.put("device_id", device_id);
            return json.toString();  
        } catch (Exception e) {
        	GuardLogger.logWarn(TAG, e.getMessage(), e.getCause());
        }  
        return null;  
    }
  

}
