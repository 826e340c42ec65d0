/*
 * Base screen for update dialogs. onCreate runs loadUpdateInfo and then checkUpdateVersion, so a
 * subclass must have everything those two read ready before it calls super.onCreate. All four
 * dialogView buttons send their clicks to this instance, while postMessage and onBlcResult, which
 * carry check results, are left to the subclass. The screen finishes itself in onStop, so it does
 * not outlive being sent to the background.
 */
package com.iflytek.mobiwallet.business.versionupdate.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.mobi.ui.activity.BaseDialog;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.base.blc.operation.entities.UpdateInfo;

/**
 * Title: 更新对话框界面
 */
public abstract class BaseUpdateDialog extends BaseDialog {

    /**
     * 标题
     */
    protected TextView titleView;
    /**
     * 错误提示ICON
     */
    protected ImageView statusIcon;
    /**
     * 提示文字
     */
    protected TextView promptText;
    /**
     * 进度条
     */
    protected ProgressBar progressBar;
    /**
     * 进度条提示
     */
    protected TextView progressTip;
    /**
     * 下载布局
     */
    protected LinearLayout downloadLayout;
    /**
     * 下载进度文本
     */
    protected TextView downloadLenText;

    /**
     * Filled by loadUpdateInfo and possibly replaced by a check result; subclasses read its type
     * and download URL from here.
     */
    protected UpdateInfo updateInfo;

    protected ImageView progressBackground;
    protected ImageView progressImage;


    protected boolean dialogClosed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUpdateInfo();
        checkUpdateVersion();
    }

    @Override
    protected void initEvents() {
        dialogView.getSingleButton().setOnClickListener(this);
        dialogView.getConfirmButton().setOnClickListener(this);
        dialogView.getCancelButton().setOnClickListener(this);
        dialogView.getCloseButton().setOnClickListener(this);
    }

    /**
     * 显示非网络错误
     *
     */
    protected void showError(String errorContent) {
        // Each view is null-checked because a subclass may not bind every one. Hiding the icon,
        // progress and download area leaves only the message and a single confirm button.
        if (promptText != null) {
            promptText.setVisibility(View.VISIBLE);
            promptText.setText(errorContent);
        }

        if (statusIcon != null) {
            statusIcon.setVisibility(View.GONE);
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (progressTip != null) {
            progressTip.setVisibility(View.GONE);
        }

        if (downloadLayout != null) {
            downloadLayout.setVisibility(View.GONE);
        }

        if (dialogView != null) {
            dialogView.getButtonLayout().setVisibility(View.GONE);
            dialogView.getSingleButton().setVisibility(View.VISIBLE);
            dialogView.getSingleButton().setText(R.string.btn_confirm);
        }
    }

    /**
     * 下载更新包出错
     */
    protected void onDownloadError(int errorCode) {

    }

    protected abstract void postMessage(int what, int arg1, int arg2,
                                        Object obj);

    protected abstract void onBlcResult(int action, int result, Object data);

    protected abstract String getDownloadUrl();

    protected abstract void checkUpdateVersion();

    protected abstract void loadUpdateInfo();

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing here ties the dialog's lifetime to its visibility; a subclass that overrides
        // onStop must call super to keep this.
        finish();
    }


}
