/*
 * FragmentActivity counterpart of BaseActivity: it registers a force-close subscriber on the
 * EventBus in onCreate, unregisters it in onDestroy, and finishes on a ForceCloseEvent unless told
 * otherwise. Unlike BaseActivity, the page event (message 2) is queued once from onCreate and
 * posted unconditionally, while only the config check (message 1) is queued again on each
 * onResume; both run one second later.
 */
package com.iflytek.mobi.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import unnamed.ClassHolder;
import unnamed.ClientConfigAdapter;
import de.greenrobot.event.EventBus;

/**
 * {@link FragmentActivity}基类<br>
 * 其他的FragmentActivity都要继承此类
 * 
 */
public class BaseFragmentActivity extends FragmentActivity {
	
    private final FragmentForceCloseSubscriber forceCloseListener = new FragmentForceCloseSubscriber();
    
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
				EventBus.getDefault().post(new ClassHolder(BaseFragmentActivity.this.getClass()));
			}
		}
    };
    
    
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
    	// Clears the static flag shared with BaseActivity, so it reads false once the first
    	// activity of either kind has been created in the process.
    	if (BaseActivity.firstLaunch) {
    		BaseActivity.firstLaunch = false;
        }
    	handler.sendEmptyMessageDelayed(2, 1000);
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		if (!hasResumed) {
			hasResumed = true;
		}
		handler.sendEmptyMessageDelayed(1, 1000);
	}
    
    public class FragmentForceCloseSubscriber {
    	public void onEventMainThread(ForceCloseEvent event) {
    		if (finishOnForceClose) {
	    		finish();
    		}
    	}
    }
}
