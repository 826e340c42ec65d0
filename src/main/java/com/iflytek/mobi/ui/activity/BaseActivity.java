/*
 * Base activity that ties each screen to an app-wide EventBus: onCreate registers a
 * ForceCloseSubscriber and onDestroy unregisters it, so a posted ForceCloseEvent finishes any live
 * subclass that has not opted out. Each onResume queues two handler messages one second ahead:
 * message 1 runs a config check, and message 2 posts a ClassHolder naming the concrete subclass
 * when tracking is on.
 */
package com.iflytek.mobi.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import unnamed.ClassHolder;
import unnamed.ClientConfigAdapter;
import de.greenrobot.event.EventBus;

/**
 * {@link Activity}基类<br>
 * 其他的activity都要继承此类
 * 
 */
public class BaseActivity extends Activity {
	
	/** 是否是启动以来，用户第一次启动程序 **/
	static boolean firstLaunch = true;
	
	/**
	 * Read when message 2 is handled, not when it is queued, so turning tracking off within a
	 * second of onResume still suppresses that post.
	 */
	private boolean trackingEnabled = true;
	

    private final ForceCloseSubscriber forceCloseListener = new ForceCloseSubscriber();
    
    // 当接收到强制关闭EVENT时，是否自动调用finish()方法
    private boolean finishOnForceClose = true;
    
    /**
     * 是否第一次启动
     **/
    private boolean hasResumed = false;
    
    // 消息1：检查配置；消息2：发送当前页面事件
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {	
			super.handleMessage(msg);
			if(1 == msg.what){
				ClientConfigAdapter.getInstance(getApplicationContext()).checkConfig(null, null);
			}else if(2 == msg.what){
				if (trackingEnabled) {
					EventBus.getDefault().post(new ClassHolder(BaseActivity.this.getClass()));
				}
			}
		}
    };
    
    
    /**
     * 子类需要在onCreate或其之前的初始化中调用，
     */
    public void disableFinishOnForceClose() {
    	this.finishOnForceClose = false;
    }
    
    /**
     * @param pEnable 是否启用前台跟踪功能，默认开启。
     */
    public void setTrackingEnabled(boolean pEnable) {
    	trackingEnabled = pEnable;
    }
    
    @Override
	protected void onDestroy() {
    	EventBus.getDefault().unregister(forceCloseListener);
		super.onDestroy();
	}

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(forceCloseListener);
        
    	if (firstLaunch) {
        	firstLaunch = false;
        }
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		if (!hasResumed) {
			hasResumed = true;
		}
		// Both messages are queued again on every resume, so each return to the screen triggers
		// another config check and page event one second later.
		handler.sendEmptyMessageDelayed(1, 1000);
		handler.sendEmptyMessageDelayed(2, 1000);
	}
    
    public class ForceCloseSubscriber {
    	public void onEventMainThread(ForceCloseEvent event) {
    		if (finishOnForceClose) {
	    		finish();
    		}
    	}
    }
    
}
