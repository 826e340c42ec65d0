/*
 * Shows a dialog with a fixed title, whose body is the SMS text held by SmsContentManager's
 * singleton. A single acknowledge button closes it. Taps outside do not close it, because of
 * setFinishOnTouchOutside(false) and because onTouchEvent consumes ACTION_DOWN events that fall
 * outside the window bounds widened by the touch slop.
 */
package com.iflytek.mobiwallet.business.smsquerydata;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.mobi.ui.activity.BaseDialog;

import unnamed.DensityUtil;
import unnamed.SmsContentManager;

/**
 * 短信解析失败
 */
public class SmsAnalyseFaildDialog extends BaseDialog {

	// 页面标题
	protected TextView titleView;
	@Override
	public void onClick(View v) {
		// Matched by reference to the footer button. Clicks from any other view are ignored.
		if (v == dialogView.getSingleCancelButton()) {
			finish();
		}
	}

	@Override
	@TargetApi(11)
	protected void onCreate(Bundle savedInstanceState) {
		setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initViews() {
		setContentView(dialogView);

		titleView = dialogView.getTitleView();
		titleView.setText("短信查询结果");

		View subContentView = createContentView(SmsContentManager.getInstance().getSmsContent());
		ViewGroup.LayoutParams layoutParams = dialogView.getContentLayout().getLayoutParams();
		// The previous height becomes a minimum while the height switches to WRAP_CONTENT. A long
		// message can grow the box, but a short one does not shrink it below its former size.
		dialogView.getContentLayout().setMinimumHeight(layoutParams.height);
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialogView.getContentLayout().setLayoutParams(layoutParams);
		int padding_lr = DensityUtil.dpToPx(this, 32.0F);
		int padding_top = DensityUtil.dpToPx(this, 24.0F);
		// The same 32dp value pads left and right, and the same 24dp value pads top and bottom.
		dialogView.getContentLayout().setPadding(padding_lr, padding_top, padding_lr, padding_top);
		dialogView.getContentLayout().addView(subContentView);

		// Hides the two-button footer so only the single acknowledge button shows.
		dialogView.getDoubleButtonLayout().setVisibility(View.GONE);
		dialogView.getSingleCancelButton().setVisibility(View.VISIBLE);
		dialogView.getSingleCancelButton().setText("我知道了");
	}

	@Override
	protected void initEvents() {
		dialogView.getSingleCancelButton().setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: with a slop of 16 and a window 600 wide, a touch at x=620 exceeds 616, so it is
		// consumed and does nothing. A touch at x=610 goes to the default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(this, event)) {
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Wraps the text in a vertical LinearLayout: one TextView at 18sp, dark gray, with an 8dp
	 * bottom margin.
	 */
	private View createContentView(String pString) {
		LinearLayout subContentView = new LinearLayout(this);
		ViewGroup.LayoutParams subViewParams =
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		subContentView.setLayoutParams(subViewParams);
		subContentView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams subContentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		subContentLayoutParams.bottomMargin = DensityUtil.dpToPx(this, 8.0F);
		TextView tipView = new TextView(this) ;
		tipView.setText(pString);
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18.0F);
		tipView.setTextColor(Color.parseColor("#333333"));
		subContentView.addView(tipView);
		// The params are set after addView. setLayoutParams triggers a new layout, so the margin
		// still applies.
		tipView.setLayoutParams(subContentLayoutParams);

		return subContentView;
	}
	
	private boolean isTouchOutside(Activity context, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		View decorView = context.getWindow().getDecorView();
		// Touches outside the window arrive with coordinates below zero or beyond the decor size.
		// The slop tolerates near-edge touches, as in the worked example above.
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}
}
