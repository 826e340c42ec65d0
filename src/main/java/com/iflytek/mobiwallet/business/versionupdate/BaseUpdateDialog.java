/*
 * Shared base for the version-update dialog activities. It holds the update data and the view
 * references that a subclass fills in, and it provides a common error screen. onCreate first lets
 * the subclass load its update data and then build its views, so initViews can already read
 * updateInfo. The dialog does not outlive leaving the foreground.
 */
package com.iflytek.mobiwallet.business.versionupdate;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.mobi.ui.activity.BaseDialog;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.base.blc.operation.entities.UpdateInfo;

public abstract class BaseUpdateDialog  extends BaseDialog {
	protected UpdateInfo updateInfo;
	protected TextView titleView;
	protected ImageView iconView;
	protected TextView promptView;
	protected ProgressBar progressBar;
	protected TextView progressTipView;
	protected LinearLayout downloadLayout;
	protected TextView downloadLenView;

	protected boolean isDownloading;
	protected boolean isCancelled = false;

	protected ImageView progressBackground;
	protected ImageView progressImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadUpdateInfo();
		initViews();
	}

	@Override
	protected void bindClickListeners() {
		// All three buttons route to this activity's own onClick, so a subclass decides what each
		// one does.
		dialogLayout.getSingleButton().setOnClickListener(this);
		dialogLayout.getPositiveButton().setOnClickListener(this);
		dialogLayout.getNegativeButton().setOnClickListener(this);
	}

	protected void showError(String errorContent) {
		// Each view is null-checked because a subclass may not assign every field. The error state
		// hides the progress and download parts and leaves one confirm button.
		if (promptView != null) {
			promptView.setVisibility(View.VISIBLE);
			promptView.setText(errorContent);
		}
		if (iconView != null) {
			iconView.setVisibility(View.GONE);
		}
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (progressTipView != null) {
			progressTipView.setVisibility(View.GONE);
		}
		if (downloadLayout != null) {
			downloadLayout.setVisibility(View.GONE);
		}
		if (dialogLayout != null) {
			dialogLayout.getButtonBar().setVisibility(View.GONE);
			dialogLayout.getSingleButton().setVisibility(View.VISIBLE);
			dialogLayout.getSingleButton().setText(R.string.btn_confirm);
		}
	}

	protected void onDownloadError(int errorCode) {}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping ends the dialog, so a subclass's finish logic also runs when the user leaves
		// the screen.
		finish();
	}

	protected abstract void loadUpdateInfo();
	protected abstract void initViews();
}
