/*
 * Gives a window-hosted LinearLayout the ability to be dragged with a finger by moving its
 * WindowManager layout position. The constructor inflates the given layout into the view and then
 * calls setupLayout and bindViews, so these subclass hooks run before any subclass constructor
 * code. onTouchEvent records the press point in view and screen coordinates. On each move it
 * refreshes the screen point and calls moveView, which places the window so the pressed spot stays
 * under the finger. Screen y values have the status bar height subtracted throughout.
 */
package com.iflytek.guardstationlib.view.floatview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import unnamed.GuardLogger;

/**
 * 悬浮窗口基类，提供悬浮窗口拖动功能，其他功能子类自己实现
 *
 *
 */
public abstract class BaseFloatView extends LinearLayout {

    /** 应用上下文 */
    protected Context context;

    /** 窗口管理器 */
    protected WindowManager windowManager;

    /** 状态栏高度 */
    protected int statusBarHeight;

    /** 窗口参数 */
    protected WindowManager.LayoutParams layoutParams;

    /** 手指在窗口中的x坐标 */
    protected float viewTouchX;

    /** 手指在窗口中的y坐标 */
    protected float viewTouchY;

    /** 手指在屏幕上的x坐标 */
    protected float screenTouchX;

    /** 手指在屏幕上的y坐标 */
    protected float screenTouchY;

    /**
     * 构造方法
     *
     * @param appContext	应用上下文
     * @param manager		窗口管理器
     * @param sBarHeight	状态栏高度
     * @param layoutResId	窗口布局ID
     * @param params		窗口参数
     */
    public BaseFloatView(Context appContext, WindowManager manager, int sBarHeight, int layoutResId, WindowManager.LayoutParams params) {
        super(appContext);
        context = appContext;
        windowManager = manager;
        statusBarHeight = sBarHeight;
        layoutParams = params;

         // Inflating into this view attaches the layout's views as children, which is what lets
         // bindViews find them.
         LayoutInflater.from(context).inflate(layoutResId, this);
        setupLayout(); // 布局

        bindViews(); // 绑定

    }

    //布局
    protected abstract void setupLayout();

    // 绑定控件
    protected abstract void bindViews();

    /**
     * 更改悬浮窗口布局
     */
    protected void updateLayout() {
            try {
                windowManager.updateViewLayout(this, layoutParams);
            } catch (IllegalArgumentException e) {
                GuardLogger.logWarn("BaseFloatView", e.getMessage());
                // updateViewLayout throws IllegalArgumentException when the view is not attached
                // to the window manager, so the first call falls back to adding the window.
                windowManager.addView(this, layoutParams);
            }
    }

    /*接受触摸事件*/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下时记录必要数据,X,Y坐标
                viewTouchX = event.getX();
                viewTouchY = event.getY();
                screenTouchX = event.getRawX();
                // Raw y is measured from the top of the screen; subtracting the status bar height
                // makes a press just below the status bar read about 0.
                screenTouchY = event.getRawY() - statusBarHeight;
                GuardLogger.logInfo("BaseFloatView",
                        "ACTION_DOWN,mXInView:" + viewTouchX
                                + "|mYInView:" + viewTouchY
                                + "|mXInScreen:" + screenTouchX
                                + "|mYInScreen:" + screenTouchY);
                break;
            case MotionEvent.ACTION_MOVE:
                screenTouchX = event.getRawX();
                screenTouchY = event.getRawY() - statusBarHeight;
                GuardLogger.logInfo("BaseFloatView",
                        "ACTION_MOVE,mXInView:" + viewTouchX
                                + "|mYInView:" + viewTouchY
                                + "|mXInScreen:" + screenTouchX
                                + "|mYInScreen:" + screenTouchY);
                moveView();
                break;
            default:
                break;
        }
        // Returning true for every action, including up and cancel, consumes the whole gesture so
        // later moves keep reaching this view.
        return true;
    }

    /*移动悬浮窗口*/
    protected void moveView() {
        // 手指移动的时候更新小悬浮窗的位置
        layoutParams.x = (int) (screenTouchX - viewTouchX);
        // The window origin is the finger's screen point minus its offset inside the view: a
        // finger at (300, 500) pressed 20 and 10 into the view puts the window at (280, 490).
        layoutParams.y = (int) (screenTouchY - viewTouchY);
        windowManager.updateViewLayout(BaseFloatView.this, layoutParams);
    }
}
