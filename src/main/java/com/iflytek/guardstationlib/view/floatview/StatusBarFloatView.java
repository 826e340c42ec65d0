/*
 * Shows remaining data traffic in a floating window as a progress ring and a text label, picking
 * the ring drawable and the text from a state derived from the remaining and total amounts.
 * refreshView calls updateProgress, which computes state, drawable and progress and writes them
 * into the views found by bindViews. It then calls updateLayout to update or add the window.
 * States are 1 for no total set, 2 for more than 20% left, 3 for 20% or less, and 4 for used up or
 * unknown. Dragging is narrowed so the window moves only sideways, and only while the adjusted
 * touch y is at or above the top.
 */
package com.iflytek.guardstationlib.view.floatview;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;

import unnamed.ResourceIds;

/**
 * 状态栏上的流量窗口
 */
public abstract class StatusBarFloatView extends BaseFloatView implements View.OnClickListener {

    //布局
    private static final int layoutResId = ResourceIds.Layout.status_bar_float;

    //圆形进度条
    private ProgressBar progressBar;

    //文字
    private TextView textView;

    //悬浮窗口显示出来的信息：流量或"去设置"，根据状态state变化
    //状态分为
    //1.没有设置流量
    //2.剩余流量大于20%
    //3.剩余流量<=20%
    //4.流量用完或未能获取剩余流量

    /** 悬浮窗口显示信息状态 */
    private int state;

    /** 流量进度 */
    private int progress;

    /** 图标资源ID */
    private int iconResId;


    /**
     * 构造方法
     *
     * @param context		应用上下文
     * @param windowManager	窗口管理器
     * @param sBarHeight	状态栏高度
     * @param params		窗口参数
     */
    public StatusBarFloatView(Context context, WindowManager windowManager, int sBarHeight, WindowManager.LayoutParams params) {
        super(context, windowManager, sBarHeight, layoutResId, params);
    }


    @Override
    protected void setupLayout() {

    }

    /**
     * 绑定控件
     */
    @Override
    protected void bindViews() {
        this.textView = (TextView) findViewById(ResourceIds.Id.float_text);
        this.progressBar = (ProgressBar) findViewById(ResourceIds.Id.float_progress);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 更新进度条，数字显示：剩余流量
     *
     * @param total     总流量,无效的数字0
     * @param remainder 剩余流量，为负代表未能获取到
     */
    public void updateProgress(double remainder, double total) {
        state = computeState(remainder, total);
        iconResId = getIconResId(state);
        progress = computeProgress(remainder, total);
        //更新进度
        progressBar.setProgress(progress);
        //更新进度条图标
        progressBar.setProgressDrawable(context.getResources().getDrawable(iconResId));

        //更新数字或文字
        if (state == 1) {
            textView.setText("去设置");
            textView.setTextAppearance(context, ResourceIds.Style.style_txt);
        } else {
            textView.setText(formatData(remainder));
            textView.setTextAppearance(context, ResourceIds.Style.style_txt_small);
        }
    }

    /**
     * 刷新视图
     *
     * @param remainder 剩余流量
     * @param total     总流量
     */
    public void refreshView(double remainder, double total) {
        updateProgress(remainder, total);
        updateLayout();
    }


    //根据总流量和剩余流量进行计算状态
    protected int computeState(double remainder, double total) {
        int result = 0;
        //当剩余流量为负时，则代表没能获取剩余流量
        if (remainder < 0) {
            result = 4;
        } else if (isEqual(total, 0)) { //当总流量为无效的0时，表示没有设置流量
            result = 1;
        } else { //总流量不为0的情况
            // A remainder of 15 out of 100 gives 0.15 and state 3, 30 out of 100 gives state 2,
            // and 0 out of 100 gives state 4. A negative total makes the ratio negative, which
            // also gives state 4.
            double temp = remainder / total;
            if (temp <= 0) { //剩余流量/总流量<=0，表示流量用完
                result = 4;
            } else if (temp > 0 && temp <= 0.2) { //剩余流量/总流量>0，且<=0.2表示流量不足
                result = 3;
            } else { //剩余流量大于总流量0.2，表示流量充足
                result = 2;
            }
        }
        return result;
    }


    protected int getIconResId(int state) {
        // Any state outside 1 to 4 keeps the default drawable, although computeState only returns
        // values from 1 to 4.
        int iconResId = ResourceIds.Drawable.progress_default;
        switch (state) {
            case 1:
                iconResId = ResourceIds.Drawable.progress_not_set;
                break;
            case 2:
                iconResId = ResourceIds.Drawable.progress_normal;
                break;
            case 3:
                iconResId = ResourceIds.Drawable.progress_low;
                break;
            case 4:
                iconResId = ResourceIds.Drawable.progress_empty;
                break;
            default:
                break;
        }
        return iconResId;
    }

    //根据剩余流量和总流量计算进度条上显示的进度
    //当total<=0或者remainder/total>=1 显示0
    //其他情况，按double计算百分比，然后转为int类型
    protected int computeProgress(double remainder, double total) {
        int process;
        // 45 out of 200 gives 22, because the cast truncates 22.5. A remainder at or above the
        // total gives 0, not 100, and so does a total of zero or less. A negative remainder with a
        // positive total gives a negative value, for example -10 out of 100 gives -10.
        if (total <= 0 || (remainder / total >= 1)) {
            process = 0;
        } else {
            process = (int) (100 * remainder / total);
        }
        return process;
    }


    /**
     * 格式化字符串，如果超过1万以后，数字就变成：1.97万
     */
    protected String formatData(double oldData) {
        // Always two decimals: 19700 gives "1.97万", 250000000 gives "2.50亿" and 123.4 gives
        // "123.40". Exactly -100000000 matches no branch and returns null.
        DecimalFormat df = new DecimalFormat("0.00");
        String data = null;
        if (oldData >= 100000000) {
            data = df.format(oldData / 100000000) + "亿";
        } else if (oldData >= 10000 && oldData < 100000000) {
            data = df.format(oldData / 10000) + "万";
        } else if (oldData > -10000 && oldData < 10000) {
            data = df.format(oldData);
        } else if (oldData > -100000000 && oldData <= -10000) {
            data = df.format(oldData / 10000) + "万";
        } else if (oldData < -100000000) {
            data = df.format(oldData / 100000000) + "亿";
        }

        return data;
    }

    @Override
    protected void moveView() {
        // Only x changes, and only while screenTouchY is 0 or less, that is while the finger is
        // within the status bar height from the screen top; lower touches leave the window where
        // it is.
        if (screenTouchY <= 0) {
            layoutParams.x = (int) (screenTouchX - viewTouchX);
            windowManager.updateViewLayout(StatusBarFloatView.this, layoutParams);
        }
    }

    private boolean isEqual(double src, double dest) {
        // The 1e-10 tolerance treats tiny rounding leftovers as equal.
        return (Math.abs(src - dest) < 0.0000000001);
    }
}
