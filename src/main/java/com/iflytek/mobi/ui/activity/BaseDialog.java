/*
 * Base for activities shown as dialogs. onCreate removes the title bar, sets the dialog background
 * and an RGBA_8888 window format, builds a DialogView, then calls the subclass hooks initViews and
 * initEvents in that order. Subclasses implement those hooks and the click handler, and may call
 * setCancelableOnBack(false) so the back key is ignored.
 */
package com.iflytek.mobi.ui.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.iflytek.guardstationlib.umeng.UmengActivity;
import com.iflytek.mobi.ui.view.DialogView;

import unnamed.GuardLogger;
import unnamed.ResourceIds;

/**
 * 页面对话框界面基类
 * 
 * 
 */
public abstract class BaseDialog extends UmengActivity implements OnClickListener {
	/** 对话框界面控件 **/
	public DialogView dialogView;
	
	/** 是否加载默认的UI **/
	private boolean inflateEnabled = true;

	/** 返回键是否关闭对话框 **/
	private boolean cancelableOnBack = true;

	protected void setCancelableOnBack(boolean cancelable) {
		cancelableOnBack = cancelable;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key and keeps the activity open; other keys, and back
		// when cancelable, fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && !cancelableOnBack) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		GuardLogger.logVerbose("BaseDialog", "------------->> onCreate()");
        // 如果需要加载布局
        if(isInflateEnabled()){
        	// 去掉标题栏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            
            // 设置对话框背景
            getWindow().setBackgroundDrawable(getResources().getDrawable(ResourceIds.Drawable.dialog_bg));
    		// 设置背景格式
            getWindow().setFormat(PixelFormat.RGBA_8888); 
    
            dialogView = new DialogView(this);
            
            initViews();
            initEvents();
        }
	}

	/**
	 * 初始化界面
	 */
	protected abstract void initViews();

	/**
	 * 初始化监听器
	 */
	protected abstract void initEvents();
	
    /**
     * @return 返回布尔型true：表示界面会加载；
     * 				false：表示界面不会加载;
     */
	protected final boolean isInflateEnabled() {
		return inflateEnabled;
	}
}
