/*
 * Builds a shareable card of the user's phone-fee state and passes it to the friend-share
 * activity. onCreate reads the state and fee figures from the intent, picks the title message,
 * attitude text and icon, fills in name and phone, and keeps the share button disabled. A handler
 * message sent 500 ms later re-enables the button and starts a share, once the layout has a size.
 * Later button clicks post the same message. The stopped flag, cleared on start and set on stop,
 * stops a share from starting after the screen is no longer visible; WeChat registration is made
 * while reading the intent and released in onStop.
 */
package com.iflytek.mobiwallet;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.share.NewFriendShareActivity;
import com.iflytek.share.ShareUtils;

import unnamed.AccountManager;
import unnamed.EventAdapter;
import unnamed.GuardLogger;
import unnamed.ManualSetDataDialog;
import unnamed.ToastUtil;
import unnamed.WalletStyleHelper;
import unnamed.WeChatShareUtils;

/**
 * 
 * 屏幕截图
 *
 */
public class ScreenShotActivity extends LogoffFeatureActivity implements View.OnClickListener {
    //显示截图
    private TextView titleText;
    private TextView contentText;
    private ImageView attitudeImage;
    //页面用户状态
    private int walletState;
    // 可用话费
    private float leftFee;
    // 已用话费
    private float usedFee;

    /**
     * Set by one of the set*Message builders in refreshAttitude; it is shown as the title and also
     * forms part of the share text.
     */
    private SpannableString message;
    private String attitudeText;
    //手动设置对话框
    private ManualSetDataDialog shareDialog;
    // 是否已停止
    private boolean stopped;
    private LinearLayout shareLayout;

    /**
     * The drawable id shown on the card, also used to build the share image URI.
     */
    private int attitudeIcon;

    /**
     * Built during field initialisation on the main thread, so messages are handled on the UI
     * thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Re-enables the share button, then shares only if the screen has not stopped and the
            // card layout has been measured.
            case 1:
                findViewById(R.id.screen_shot_share_button).setEnabled(true);
                if (!stopped) {
                    // A layout that has not yet been laid out has zero width or height, which is
                    // why the first share is delayed.
                    if (isViewAvailable(shareLayout) == true) {
                        shareScreenshot();
                    } else {
                        ToastUtil.showToast(ScreenShotActivity.this, "无法分享");
                    }
                }
                // Drops any copies still queued, so several quick clicks lead to a single share.
                handler.removeMessages(1);//保证该消息只执行一次
                break;
            default:
                break;
            }
        };
    };

    /**
     * True only when the view exists and both its width and its height are positive.
     */
    private boolean isViewAvailable(View view) {
        if (view == null) {
            GuardLogger.logInfo("ScreenShotActivity", "isViewAvailable method view is null");
            return false;
        }
        int height = view.getHeight();
        int width = view.getWidth();
        if (width > 0 && height > 0) {
            GuardLogger.logInfo("ScreenShotActivity", "isViewAvailable method view is available");
            return true;
        }
        GuardLogger.logInfo("ScreenShotActivity", "isViewAvailable method view width or height wouble be zero");
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.srceenshot_main);

        // The intent values must be read before refreshAttitude, and refreshAttitude must run
        // before fillUserInfo, which displays message, attitudeText and attitudeIcon.
        readIntentState();
        bindViews();

        //根据用户当前状态刷新截图信息
        refreshAttitude();
        fillUserInfo();
        // Stays disabled until the delayed message arrives about 500 ms later.
        findViewById(R.id.screen_shot_share_button).setEnabled(false);
        handler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Cleared on every start, so sharing works again after the screen comes back into view.
        stopped = false;

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 初始化控件
     */
    private void bindViews() {
        shareLayout = (LinearLayout) findViewById(R.id.screen_shot_layout);
        titleText = (TextView) findViewById(R.id.walletAttitude_title);
        contentText = (TextView) findViewById(R.id.walletAttitude_text);
        attitudeImage = (ImageView) findViewById(R.id.walletAttitude_imageView);

        findViewById(R.id.screen_shot_share_button).setOnClickListener(this);
        findViewById(R.id.share_back_btn).setOnClickListener(this);
    }

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 前一个页面传递过来的参数
     */
    private void readIntentState() {
        stopped = false;
        // 注册微信分享
        WeChatShareUtils.initAndRegister(getBaseContext(), WX_APP_ID);

        // 读取前一个界面传递过来的参数
        Intent intent = getIntent();
        // Missing extras default to 0, so state 0 shows the overdrawn text unless the account is
        // postpaid.
        walletState = intent.getIntExtra("state", 0);
        leftFee = intent.getFloatExtra("LEFTFEE", 0);
        usedFee = intent.getFloatExtra("USED_FEE", 0);
    }

    /**
     * 根据用户当前状态刷新截图信息
     */
    private void refreshAttitude() {
        // State 1 is checked before the postpaid test, so an empty state wins over postpaid, and
        // postpaid wins over states 2 and 3.
        if (1 == walletState) {
            GuardLogger.logVerbose("ScreenShotActivity", "refreshAttitute,WalletState.STATE_EMPTY");
            attitudeText = WalletStyleHelper.getStateTitle(this, walletState);
            setEmptyMessage();
            attitudeIcon = R.drawable.ic_attitude_empty;
            EventAdapter.reportWithParam(getApplicationContext(), "FT03003",
                    "d_state", DKeyValue.KEY_FT03003_D_STATE.result_null.toString());
        } else if (AccountManager.isPostPaid()) {
            GuardLogger.logVerbose("ScreenShotActivity", "refreshAttitute,WalletState.STATE_POSTPAID");
            attitudeText = "达人邀你不服来战！";
            // A result of -1 or 0 shows usedFee and 1 shows the absolute leftFee, so usedFee 12.3
            // gives "12.30"; any other result leaves message as it was.
            int result = AccountManager.compareFee(leftFee, usedFee);
            if (result == -1 || result == 0) {
                setPostpaidMessage(String.format("%.2f", usedFee));
            } else if (result == 1) {
                setPostpaidMessage(String.format("%.2f", Math.abs(leftFee)));
            }
            attitudeIcon = R.drawable.ic_attitude_nor;
        } else if (2 == walletState) {
            GuardLogger.logVerbose("ScreenShotActivity", "refreshAttitute,WalletState.STATE_NORMAL");
            attitudeText = WalletStyleHelper.getStateTitle(this, walletState);
            setNormalMessage(String.format("%.2f", leftFee));
            attitudeIcon = R.drawable.ic_attitude_nor;
            EventAdapter.reportWithParam(getApplicationContext(), "FT03003",
                    "d_state", DKeyValue.KEY_FT03003_D_STATE.more_than_15.toString());
        } else if (3 == walletState) {
            GuardLogger.logVerbose("ScreenShotActivity", "refreshAttitute,WalletState.STATE_WARNING");
            attitudeText = WalletStyleHelper.getStateTitle(this, walletState);
            setWarningMessage(String.format("%.2f", leftFee));
            attitudeIcon = R.drawable.ic_attitude_warning;
            EventAdapter.reportWithParam(getApplicationContext(), "FT03003",
                    "d_state", DKeyValue.KEY_FT03003_D_STATE.left_15_0.toString());
        } else {
            GuardLogger.logVerbose("ScreenShotActivity", "refreshAttitute,WalletState.STATE_EXCEED");
            attitudeText = WalletStyleHelper.getStateTitle(this, walletState);
            setExceedMessage(String.format("%.2f", Math.abs(leftFee)));
            attitudeIcon = R.drawable.ic_attitude_exceed;
            EventAdapter.reportWithParam(getApplicationContext(), "FT03003",
                    "d_state", DKeyValue.KEY_FT03003_D_STATE.result_used_Up.toString());
        }
    }

    /**
     * 
     * 手动设置提示
     */
    private void setEmptyMessage() {
        // The clickable part spans offsets 6 to 10, the four characters after the full-width
        // exclamation mark; tapping it opens the manual-set dialog.
        SpannableString spanStr = buildClickableSpan("Duang！手动设置能解忧。", 6, 10, ManualSetDataDialog.class);
        message = spanStr;
    }

    /**
     * 话费余额，绿色字标注
     * @param percent 可用话费
     */
    private void setNormalMessage(String percent) {
        // 话费余额妥妥--可用话费--元！
        SpannableString spanStr = buildColoredSpan(String.format("话费余额妥妥%1$s元！", percent), 6,
                6 + percent.length(), Color.parseColor("#67cb33"));
        message = spanStr;
    }

    /**
     * 可用话费，橙色字标注
     * @param percent 可用话费
     */
    private void setWarningMessage(String percent) {
        // 掐指一算，话费只有2.12元。
        SpannableString spanStr = buildColoredSpan(String.format("掐指一算，话费只有%1$s元。", percent), 9,
                9 + percent.length(), Color.parseColor("#ff9933"));
        message = spanStr;
    }

    /**
     * 超支话费，红色字标注
     * @param percent 超支话费
     */
    private void setExceedMessage(String percent) {
        // 已欠费2.12元，求“达人”接济~
        SpannableString spanStr = buildColoredSpan(String.format("已欠费%1$s元，求“达人”接济~", percent), 3,
                3 + percent.length() + 1, Color.parseColor("#ff3d32"));
        message = spanStr;
    }

    /**
     * 透支话费，绿色字标注
     * @param percent 透支话费
     */
    private void setPostpaidMessage(String percent) {
        // 我的话费已透支10.12元，信用额度爆棚了，啊哈哈哈！
        SpannableString spanStr = buildColoredSpan(String.format("我的话费已透支%1$s元，信用额度爆棚了，啊哈哈哈！", percent), 7,
                7 + percent.length() + 1, Color.parseColor("#67cb33"));
        message = spanStr;
    }

    /**
     * 
     * 带颜色的组装字符串
     * @param orginalstr 原始字符串
     * @param start  开始位置
     * @param end  结束位置
     * @param color 前景色
     */
    private SpannableString buildColoredSpan(String orginalstr, int start, int end, int color) {
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the span does not take on the
        // colour.
        SpannableString ss = new SpannableString(orginalstr);
        ss.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 
     * 带可点击样式的组装字符串
     * @param orginalstr 原始字符串
     * @param start  开始位置
     * @param end  结束位置
     * @param target 跳转目标
     */
    private SpannableString buildClickableSpan(String orginalstr, int start, int end, final Class<?> target) {
        SpannableString ss = new SpannableString(orginalstr);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // A new dialog is created only when none exists or the previous one is no longer
                // showing, so repeated taps do not stack dialogs.
                if (shareDialog == null || shareDialog.isShowing() == false) {
                    shareDialog = new ManualSetDataDialog(ScreenShotActivity.this);
                    shareDialog.show();
                }
            };
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 用户信息填充
     */
    private void fillUserInfo() {
        // When no account is stored, the name and phone views keep their layout defaults, but the
        // state texts below are still filled.
        AccountData ad = AccountManager.readAccount();
        if (ad != null) {
            String strPhoneNum = ad.getPhoneNumber();
            String strNickName = ad.getNickName();
            // The nickname is shown only when it differs from the phone number; the phone number
            // is always shown masked.
            if (!strNickName.equals(strPhoneNum)) {
                // 加载用户昵称
                ((TextView) findViewById(R.id.share_main_name)).setText(strNickName);
            }
            // 加载用户电话号码
            ((TextView) findViewById(R.id.share_main_phone)).setText(AccountManagerActivity
                    .maskPhoneNumber(strPhoneNum));
        }
        // The coloured message goes into the title view, and the attitude text goes into the
        // content view.
        titleText.setText(message);
        contentText.setText(attitudeText);
        attitudeImage.setBackgroundResource(attitudeIcon);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Marks the screen as stopped so a pending share message will not start a share.
        releaseResources();
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        stopped = true;
        // 取消注册微信分享
        WeChatShareUtils.unregister();
        ToastUtil.cancelToast();
    }

    /**
     * 微信分享
     */
    private void shareScreenshot() {
        Uri wxShareImagePath = buildShareImageUri();
        // The share text is the message, the attitude text and a download line with a link; the
        // image is the state icon referenced as a resource URI.
        ShareUtils.startFriendShare(this, message.toString(), attitudeText, wxShareImagePath, message.toString()
                + "\r\n" + attitudeText + "\r\n点击链接下载灵犀话费达人，清清楚楚你的话费:\n"
                + "http://www.wallet-share.example/download/", "http://www.wallet-share.example/download/", null,
                null, null, NewFriendShareActivity.class, DKeyValue.KEY_FT03003_D_FROM.share_fee);
    }

    private Uri buildShareImageUri() {
        // An android.resource URI built from the package name and the drawable id, so the share
        // target can load the icon without a file.
        String uriString = String.format("android.resource://%s/%d", this.getPackageName(), attitudeIcon);
        Uri uri = Uri.parse(uriString);
        return uri;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Posts the same message as the startup timer, so a click shares right away if the card
        // has been laid out.
        case R.id.screen_shot_share_button:
            // 点击分享操作时需要截取当前图片
            handler.sendEmptyMessage(1);
            break;
        case R.id.share_back_btn:
            // Back closes the screen without sharing.
            this.finish();
            break;
        }
    }
}
