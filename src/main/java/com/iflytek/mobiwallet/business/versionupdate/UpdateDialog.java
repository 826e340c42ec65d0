/*
 * Activity-styled dialog that shows an available app update. On a notification launch it shows
 * data already held by UpdateManager; on a manual launch it first runs a fresh check. For a manual
 * check this dialog is passed to UpdateManager as the listener, and its callbacks post results to
 * the handler, where handleResult picks between the update screen and an error screen. The confirm
 * button opens the download URL in an external viewer. Closing the dialog on a Force update also
 * sends a force-close broadcast and posts a ForceCloseEvent on the EventBus.
 */
package com.iflytek.mobiwallet.business.versionupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.mobi.ui.activity.ForceCloseEvent;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.base.blc.operation.entities.UpdateInfo;
import com.iflytek.mobiwallet.base.blc.operation.entities.UpdateType;
import com.iflytek.yd.util.UIUtil;

import de.greenrobot.event.EventBus;

import unnamed.AppLogger;
import unnamed.NetworkState;
import unnamed.UpdateManager;

public final class UpdateDialog extends BaseUpdateDialog implements
		UpdateManager.VersionCheckListener {
	private static final String TAG = "BaseUpdateDialog";

	/**
	 * Both version-check callbacks use this code. An error is told apart only by a null result
	 * object, with the error code carried in arg1.
	 */
	private static final int MSG_BLC_RESULT = 1;
	/**
	 * Routed to onDownloadError, with the error code in arg1.
	 */
	private static final int MSG_CHECK_DOWNLOAD_ERROR = 1220;

	// Launch types passed in the "launch_type" extra
	private static final int LAUNCH_UPDATE_TYPE_USER_NOTIFICATION = 1;
	private static final int LAUNCH_UPDATE_TYPE_USER_MANUAL_CHECK = 0;

	private View cancelView;
	private Context context;
	/**
	 * Defaults to 0, the manual-check mode, when there is no intent or extra. Values other than 0
	 * and 1 make initViews leave the layout as built.
	 */
	private int launchType = 0;
	/**
	 * Set as soon as finish runs; the handler then drops late results so a closed dialog's views
	 * are not touched.
	 */
	private boolean finished = false;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		setTitleEnabled(false);
		// Must be read before super.onCreate, because the base onCreate calls initViews, which
		// branches on launchType.
		if (getIntent() != null) {
			launchType = getIntent().getIntExtra("launch_type", 0);
		}
		// Also set before super.onCreate, because showError can be reached from initViews during
		// that call and it reads context.
		context = this;
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Touches outside the window no longer close it. The call is guarded because the API
			// exists only from Honeycomb on.
			setFinishOnTouchOutside(false);
		}
	}

	@Override
	public void finish() {
		finished = true;
		if (downloadLayout.getVisibility() == View.VISIBLE
				&& cancelView == dialogLayout.getNegativeButton()) {
		}
		super.finish();

		// updateInfo is non-null here, because loadUpdateInfo creates one in onCreate and
		// handleResult replaces it only with a non-null result.
		if ((null != updateInfo.getUpdateType())
				&& (updateInfo.getUpdateType() == UpdateType.Force)) {
			AppLogger.logDebug(TAG, "finish sendBroadcast ACTION_FORCE_CLOSE ");
			sendForceCloseBroadcast();
			EventBus.getDefault().post(new ForceCloseEvent());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLogger.logDebug(TAG, "onDestroy");
		// Clears the listener on the shared UpdateManager when this dialog is destroyed.
		UpdateManager.getInstance(this).setListener(null);
	}

	@Override
	protected void buildLayout() {
		setContentView(dialogLayout);

		this.titleView = dialogLayout.getTitleView();
		this.titleView.setText(R.string.title_update);

		// The update-specific body (prompt, spinner, download and progress views) is inflated
		// separately and added into the base layout's content area.
		View body_view = getLayoutInflater().inflate(
				R.layout.activity_update_dlg, null);

		this.promptView = (TextView) body_view
				.findViewById(R.id.update_text_prompt);
		this.promptView.setMovementMethod(ScrollingMovementMethod.getInstance());

		this.progressBar = (ProgressBar) body_view
				.findViewById(R.id.update_progress_get);
		this.progressTipView = (TextView) body_view
				.findViewById(R.id.update_progress_tip);
		this.downloadLayout = (LinearLayout) body_view
				.findViewById(R.id.update_layout_download);
		this.downloadLenView = (TextView) body_view
				.findViewById(R.id.update_text_download_len);

		dialogLayout.getContentLayout().addView(body_view);

		// The content area's fixed height becomes its minimum height, and the area then wraps its
		// content. Long text can grow it, while short content keeps the original size.
		ViewGroup.LayoutParams layoutParams = dialogLayout.getContentLayout()
				.getLayoutParams();
		dialogLayout.getContentLayout().setMinimumHeight(layoutParams.height);
		layoutParams.height = android.widget.LinearLayout.LayoutParams.WRAP_CONTENT;
		dialogLayout.getContentLayout().setLayoutParams(layoutParams);

		// The starting layout uses the two-button bar; the checking and error states swap in the
		// single button.
		dialogLayout.getPositiveButton().setText(R.string.btn_confirm);
		dialogLayout.getButtonBar().setVisibility(View.VISIBLE);
		dialogLayout.getSingleButton().setVisibility(View.GONE);

		progressBackground = (ImageView) body_view
				.findViewById(R.id.update_progressbar_background);
		progressImage = (ImageView) body_view.findViewById(R.id.update_progress);
		
		// The progress background spans the full width at 20 dp, converted to pixels, and is
		// pinned top-left. The -1 is RelativeLayout's value for a true rule.
		RelativeLayout.LayoutParams relativeLayoutLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIUtil.dip2px(this, 20.0));
		relativeLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		relativeLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		progressBackground.setLayoutParams(relativeLayoutLayoutParams);
	}

	@Override
	public void onClick(View v) {
		// The single button appears only in the checking and error states, and it just closes the
		// dialog.
		if (v == dialogLayout.getSingleButton()) {
			finish();
		} else if (v == dialogLayout.getPositiveButton()) {
			if (isDownloading) {
			}

			// Hands the download URL to whatever app handles ACTION_VIEW, such as a browser, then
			// closes the dialog.
			String url = updateInfo.getDownloadUrl();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);

			finish();
		} else if (v == dialogLayout.getNegativeButton()) {
			// Remembers that cancel closed the dialog; finish compares against this.
			cancelView = dialogLayout.getNegativeButton();
			finish();
		}
	}

	/**
	 * Loading state for a manual check: the spinner and tip show, the prompt and download area
	 * hide, and one button labelled cancel finishes the dialog.
	 */
	private void showChecking() {
		this.titleView.setText(R.string.tip_get_version);
		this.promptView.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.VISIBLE);
		this.progressTipView.setVisibility(View.VISIBLE);
		this.downloadLayout.setVisibility(View.GONE);

		dialogLayout.getButtonBar().setVisibility(View.GONE);
		dialogLayout.getSingleButton().setVisibility(View.VISIBLE);
		dialogLayout.getSingleButton().setText(R.string.btn_cancel);
	}

	private void showUpdateInfo() {
		this.titleView.setText(R.string.title_update);
		this.promptView.setVisibility(View.VISIBLE);

		// Prompt priority: updateDetail with each "###" turned into a line break (for example
		// "Fixes###Speed" shows two lines). Otherwise a Force update gets a fixed force message,
		// then the short updateInfo text is used, and last a generic recommend-update message.
		String title;
		String updateDetail = updateInfo.getUpdateDetail();
		// This local shadows the field, so the field is reached through "this" below.
		String updateInfo = this.updateInfo.getUpdateInfo();
		if (!TextUtils.isEmpty(updateDetail)) {
			try {
				title = updateDetail.replaceAll("###", "\n");
			} catch (Exception e) {
				AppLogger.logError(TAG, e.getMessage());
				title = this.updateInfo.getUpdateInfo();
			}
		} else if (this.updateInfo.getUpdateType() == UpdateType.Force) {
			title = getString(R.string.tip_force_update_head)
					+ getString(R.string.tip_force_update_tail);
		} else if (!TextUtils.isEmpty(updateInfo)) {
			title = updateInfo;
		} else {
			title = getString(R.string.tip_recommand_update_head)
					+ getString(R.string.tip_recommand_update_tail);
		}
		this.promptView.setText(title);
		this.progressBar.setVisibility(View.GONE);
		this.progressTipView.setVisibility(View.GONE);
		this.downloadLayout.setVisibility(View.GONE);

		// This overwrites the title set at the top, so the update screen ends with the need-update
		// title.
		this.titleView.setText(R.string.title_need_update);
		dialogLayout.getButtonBar().setVisibility(View.VISIBLE);
		dialogLayout.getSingleButton().setVisibility(View.GONE);
		dialogLayout.getPositiveButton().setText(R.string.btn_update);
		dialogLayout.getNegativeButton().setText(R.string.cancel);
		// For Force the negative button reads exit, and finish then issues the force-close
		// signals.
		if (this.updateInfo.getUpdateType() == UpdateType.Force) {
			dialogLayout.getNegativeButton().setText(R.string.exit);
		}
	}

	/**
	 * Packs the callback data into a pooled Message and queues it, so handling happens on the
	 * handler's thread.
	 */
	protected void postResult(int what, int arg1, int arg2, Object obj) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * Created without a looper argument, so it is tied to the thread that constructs the activity.
	 * dispatchMessage is overridden so the finished check runs before any message is handled.
	 */
	public Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (finished) {
				AppLogger.logDebug(TAG, "dispatchMessage finish flag is true");
				return;
			}
			switch (msg.what) {
			case MSG_BLC_RESULT:
				AppLogger.logDebug(TAG, "MSG_BLC_RESULT");
				handleResult(msg.arg1, msg.arg2, msg.obj);
				break;
			case MSG_CHECK_DOWNLOAD_ERROR:
				AppLogger.logDebug(TAG, "MSG_CHECK_DOWNLOAD_ERROR");
				onDownloadError(msg.arg1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Null when no update data is held or it has no URL; handleResult treats null as no update
	 * available.
	 */
	protected String currentDownloadUrl() {
		return updateInfo != null ? updateInfo.getDownloadUrl() : null;
	}

	@Override
	protected void initViews() {
		AppLogger.logDebug(TAG, "checkUpdateVersion type = " + launchType);
		// A notification launch skips the network. A manual launch checks connectivity first, then
		// shows the checking state and asks UpdateManager for a check with this dialog as
		// listener.
		if (LAUNCH_UPDATE_TYPE_USER_NOTIFICATION == launchType) {
			showUpdateInfo();
		} else if (launchType == LAUNCH_UPDATE_TYPE_USER_MANUAL_CHECK) {
			if (!NetworkState.getInstance(this).isAvailable()) {
				showError(getString(R.string.tip_no_network));
			} else {
				showChecking();
				UpdateManager.getInstance(this).checkUpdate(0, this, false);
			}
		}
	}

	@Override
	protected void loadUpdateInfo() {
		// A fresh object is always made, so updateInfo is non-null even when UpdateManager holds
		// nothing; in that case its fields keep their defaults.
		this.updateInfo = new UpdateInfo();
		UpdateInfo versionInfo = UpdateManager.getInstance(
				getApplicationContext()).getUpdateInfo();
		if (null != versionInfo) {
			updateInfo.setDownloadUrl(versionInfo.getDownloadUrl());
			updateInfo.setUpdateType(versionInfo.getUpdateType());
			updateInfo.setUpdateInfo(versionInfo.getUpdateInfo());
			updateInfo.setUpdateDetail(versionInfo.getUpdateDetail());
			updateInfo.setUpdateShowId(versionInfo.getUpdateShowId());
			updateInfo.setUpdateVersion(versionInfo.getUpdateVersion());
		}
	}

	protected void handleResult(int errorCode, int type, Object result) {
		// A null result comes from onVersionCheckError and shows the timeout message, whatever the
		// errorCode. A NoNeed result, or one without a download URL, shows the no-update message
		// instead of offering an update.
		if (result != null && result instanceof UpdateInfo) {
			this.updateInfo = (UpdateInfo) result;
			if (UpdateType.NoNeed == updateInfo.getUpdateType()
					|| currentDownloadUrl() == null) {
				showError(getString(R.string.tip_noneed_update));
				return;
			}
			showUpdateInfo();
		} else {
			showError(getString(R.string.tip_net_timeout_error));
		}
	}

	@Override
	protected void showError(String errorContent) {
		super.showError(errorContent);
		if (!TextUtils.isEmpty(errorContent)
				&& errorContent
						.equals(context.getString(R.string.tip_noneed_update))) {
		}
	}

	@Override
	public void onVersionCheckResult(UpdateInfo updateInfo) {
		AppLogger.logDebug(TAG, "onVersionCheckResult");
		// Posted rather than applied here, so the view changes run on the handler's thread
		// whichever thread calls back.
		postResult(MSG_BLC_RESULT, 0, 0, updateInfo);
	}

	@Override
	public void onVersionCheckError(int errorCode) {
		AppLogger.logDebug(TAG, "onVerionCheckError | errorCode = " + errorCode);
		// A null result with the code in arg1; handleResult maps this to the timeout error.
		postResult(MSG_BLC_RESULT, errorCode, 0, null);
	}
}
