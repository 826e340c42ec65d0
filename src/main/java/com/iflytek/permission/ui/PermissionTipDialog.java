/*
 * Dialog activity that lists tips sent through the intent extra "TIPS_INTENT_EXTRA", one line per
 * "|"-separated part. Tips appear under a fixed title with a single confirm button. Tapping
 * confirm or pausing the activity finishes it.
 */
package com.iflytek.permission.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.mobi.ui.activity.BaseDialog;
import com.iflytek.mobiwallet.R;

import unnamed.DensityUtil;
import unnamed.GuardLogger;

/**
 * 权限操作对话框
 */
public class PermissionTipDialog extends BaseDialog {

	private static final String TAG = PermissionTipDialog.class.getSimpleName();

	private String tipsText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initViews() {
		// The content view must be set before the layout changes below, which act on dialogView's
		// child views.
		setContentView(dialogView);
		// May call finish() when the extra is missing, but the layout setup below still runs on an
		// empty container.
		View subContentView = createTipView();

		dialogView.getTitleView().setText(R.string.permission_do_list);
		// Keeps the content area at least 103 dp tall even with few tips, while the height below
		// lets it grow.
		dialogView.getContentLayout().setMinimumHeight(DensityUtil.dpToPx(this, 103.0F));
		ViewGroup.LayoutParams params = dialogView.getContentLayout().getLayoutParams();
		// Layout params can be null before the view is attached, so the height override is skipped
		// then.
		if (params != null) {
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		int leftPadding = DensityUtil.dpToPx(this, 16.0F);
		int topPadding = DensityUtil.dpToPx(this, 24.0F);
		dialogView.getContentLayout().setPadding(leftPadding, topPadding, leftPadding, topPadding);
		dialogView.getContentLayout().addView(subContentView);
		// Only the confirm button is shown, so the dialog can be closed only by acknowledging it
		// or by leaving it.
		dialogView.getCancelButton().setVisibility(View.GONE);
		dialogView.getConfirmButton().setVisibility(View.VISIBLE);
		dialogView.getConfirmButton().setBackgroundResource(R.drawable.btn_del_bg);
		dialogView.getConfirmButton().setText(R.string.permission_tip_dialog_known_btn);
	}

	/**
	 * Builds a vertical column with one single-line TextView per tip. Text that does not fit is
	 * cut with an ellipsis at the end.
	 */
	private View createTipView() {
		LinearLayout subContentView = new LinearLayout(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		subContentView.setLayoutParams(params);
		subContentView.setOrientation(LinearLayout.VERTICAL);
		String[] tips = getTips();

		// 没有提示内容时对话框已关闭，不再添加提示
		int tipLength = tips != null ? tips.length : 0;
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = DensityUtil.dpToPx(this, 5.0F);
		// With no tips the loop runs zero times and returns an empty column.
		for (int i = 0; i < tipLength; i++) {
			TextView tipView = new TextView(this);
			tipView.setSingleLine();
			tipView.setEllipsize(TextUtils.TruncateAt.END);
			tipView.setText(tips[i]);
			tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tipView.setTextColor(Color.parseColor("#515151"));

			subContentView.addView(tipView);
			// One params object is shared by every tip, giving each a 5 dp top margin.
			tipView.setLayoutParams(layoutParams);
		}
		return subContentView;
	}

	/**
	 * Returns null and finishes the activity when there is no intent or no tips extra.
	 */
	private String[] getTips() {
		Intent intent = getIntent();
		if (null == intent || null == intent.getStringExtra("TIPS_INTENT_EXTRA")) {
			GuardLogger.logWarn(TAG, "onCreate null == intent || null == intent.getSerializableExtra(TIPS_INTENT_EXTRA");
			finish();
			return null;
		} else {
			tipsText = intent.getStringExtra("TIPS_INTENT_EXTRA");
		}
		if (null != tipsText) {
			// The pipe is escaped because split takes a regex, so "a|b|c" gives three tips.
			return tipsText.split("\\|");
		}
		return null;
	}

	@Override
	protected void initEvents() {
		// Routes confirm taps to onClick, which closes the dialog.
		dialogView.getConfirmButton().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == dialogView.getConfirmButton()) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		// Finishing on pause closes the dialog whenever it leaves the foreground, so it is not
		// shown again on return.
		super.onPause();
		finish();
	}

}
