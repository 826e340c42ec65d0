/*
 * Lets the user enter a recharge amount against a won prize, shows the amount still to pay, and
 * sends a red-packet recharge request. onCreate reads the accounts and red packet from the extras,
 * registers resultSubscriber with EventBus, then loads the prize item and wires the views. Every
 * edit recomputes the payable amount as entered minus prize value and enables the button only when
 * something remains. requestRecharge sends that payable amount asynchronously; the outcome comes
 * back as a ResultHolder event, which either opens a web view or shows a toast or dialog. The
 * requesting flag blocks duplicate requests and decides whether an arriving result is acted on.
 */
package com.iflytek.mobiwallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyDrawRedLottery;
import com.iflytek.guardstationlib.webview.WebViewActivity;
import com.iflytek.mobiwallet.dialog.RedPackageInactiveActivity;
import com.iflytek.mobiwallet.dialog.RedPackageInvalidateActivity;
import com.iflytek.mobiwallet.dialog.SpringFestivalExitDialogActivity;

import java.io.Serializable;

import unnamed.AccountManager;
import de.greenrobot.event.EventBus;
import unnamed.FeeBusinessImpl;
import unnamed.GuardLogger;
import unnamed.ResultHolder;
import unnamed.ToastUtil;

/**
 * 
 * 充值活动
 *
 */
public class ReChargeActivity extends LogoffFeatureActivity implements View.OnClickListener {

    /**
     * Starts as a fresh item so later code never sees null; loadLotteryItem replaces it when the
     * intent carries "LotteryItem". Its value is parsed as a number in the amount calculations.
     */
    private SpringFestivalLotteryActivity.LotteryItem lotteryItem = new SpringFestivalLotteryActivity.LotteryItem();
    /**
     * subAccount and redLottery both come from the extras, and both must be non-null for
     * requestRecharge to actually send anything.
     */
    private AccountData subAccount;
    private TelephonyDrawRedLottery redLottery;
    private String relationship;
    private EditText amountEdit;
    private TextView lotteryTextView;
    private TextView paymentTextView;
    private Button rechargeButton;
    // 充值请求是否正在发送
    private boolean requesting = false;
    private String defaultText = "";
    // 注册接收消息事件订阅者
    private EventSubscriber resultSubscriber = new EventSubscriber();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to run before setContentView, since window features cannot be requested after
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.luck_recharge_main);

        // 获取上一个页面传递过来的参数
        readExtras();
        // 注册事件接收订阅者
        registerEventBus();

        // loadLotteryItem must precede refreshLotteryView, and bindViews must precede
        // bindListeners, because the text watcher writes to paymentTextView and rechargeButton.
        loadLotteryItem();
        bindViews();
        bindListeners();
        // Because the watcher is already attached, clearing the amount field here sets the payment
        // to 0.00 and disables the recharge button.
        refreshLotteryView();
    }

    /**
     * 获取上一个页面传递过来的参数
     */
    private void readExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                subAccount = (AccountData) bundle.getSerializable("SUB_ACCOUNT");
                redLottery = (TelephonyDrawRedLottery) bundle.getSerializable("REDLOTTERY");
                relationship = bundle.getString("RELATIONSHIP");
            }
        }
    }

    /**
     * 注册事件接收订阅者 
     */
    private void registerEventBus() {
        // Registers the inner subscriber object rather than the activity, so only its
        // onEventMainThread methods receive events.
        EventBus.getDefault().register(resultSubscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消事件接收订阅者
        unregisterEventBus();
    }

    /**
     * 取消事件接收订阅者
     */
    private void unregisterEventBus() {
        // Pairs with the registration in onCreate; any toast still showing is cancelled as well.
        EventBus.getDefault().unregister(resultSubscriber);

        ToastUtil.cancelToast();
    }

    private void refreshLotteryView() {
        if (null != lotteryItem) {
            TextView nicknameTv = (TextView) findViewById(R.id.nick_name_tv);
            nicknameTv.setText(lotteryItem.nickName);

            TextView phoneTv = (TextView) findViewById(R.id.phone_tv);
            phoneTv.setText(lotteryItem.caller);

            TextView lotteryValueTv = (TextView) findViewById(R.id.lottery_tv);
            lotteryValueTv.setText(lotteryItem.value);

            EditText amount = (EditText) findViewById(R.id.recharge_et);
            amount.setText("");
        }
    }

    private void loadLotteryItem() {
        Intent intent = getIntent();
        if (null != intent) {
            Serializable temSerializable = intent.getSerializableExtra("LotteryItem");
            if (null != temSerializable) {
                lotteryItem = (SpringFestivalLotteryActivity.LotteryItem) temSerializable;
            }
        }
    }

    private void bindViews() {
        amountEdit = (EditText) findViewById(R.id.recharge_et);
        lotteryTextView = (TextView) findViewById(R.id.lottery_tv);
        paymentTextView = (TextView) findViewById(R.id.payment_tv);
        rechargeButton = (Button) findViewById(R.id.recharge_btn);
    }

    private void bindListeners() {
        findViewById(R.id.recharge_btn).setOnClickListener(this);
        findViewById(R.id.return_btn).setOnClickListener(this);

        // 监听充值金额
        EditText amount = (EditText) findViewById(R.id.recharge_et);
        // Each edit recomputes both the displayed payment and the button state from the new text.
        amount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                updatePaymentAmount(arg0.toString());
                refreshRechargeButton(arg0.toString());
            }
        });
    }

    /**
     * Example: input "50" with prize value "10.5" shows 39.50; input "10" shows 0.00 because the
     * difference is negative. Input that does not parse as a number, or a prize value that does
     * not parse, also shows 0.00.
     */
    private void updatePaymentAmount(String paintString) {
        if (TextUtils.isEmpty(paintString)) {
            // TextUtils.isEmpty will also return true for null String
            paymentTextView.setText("0.00");
        } else {
            // get double
            try {
                double paintDouble = Double.parseDouble(paintString);
                double prizeDouble = Double.parseDouble(lotteryItem.value);
                double payment = paintDouble - prizeDouble;
                if (payment >= 0.01) {
                    paymentTextView.setText(String.format("%.2f", payment));
                } else {
                    paymentTextView.setText("0.00");
                }
            } catch (NumberFormatException e) {
                // TODO show user the string format is bad
                paymentTextView.setText("0.00");
            }

        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.return_btn:
            showExitDialog();
            break;
        // The limit is checked on the displayed payable amount, not on the entered amount:
        // entering 510 with a 20 prize gives 490.00, which passes.
        case R.id.recharge_btn:
            // 检查需支付金额是否超过500元
            if (isAmountValid(paymentTextView.getText().toString())) {
                if (!TextUtils.isEmpty(relationship) && lotteryItem != null) {
                }
                // 发送充值请求
                requestRecharge();
            } else {
                // Also reached when the payable text does not parse as a number.
                ToastUtil.showToast(this, "金额超过最大限制");
            }
            break;
        }
    }

    /**
     * 发送充值请求
     */
    private void requestRecharge() {
        // 如果当前的充值请求正在进行中，直接返回
        if (requesting) {
            // While a request is outstanding, further clicks do nothing; the flag is cleared only
            // when a ResultHolder event reaches the subscriber.
            GuardLogger.logInfo("ReChargeActivity", "requestRecharge method is requesting");
            return;
        }

        // 获取充值金额，为空时直接返回
        String money = paymentTextView.getText().toString();
        // The amount sent is the payable text, for example "39.50", not what the user typed.
        if (TextUtils.isEmpty(money)) {
            return;
        }

        // Set before dispatch so the subscriber will act on the next result that arrives.
        requesting = true;

        // 读取主账号用户数据
        AccountData mainAccount = AccountManager.readAccount();
        if (mainAccount != null && subAccount != null && redLottery != null) {
            // The call is asynchronous; its outcome is delivered later to EventSubscriber as a
            // ResultHolder event.
            FeeBusinessImpl.getInstance(getApplication()).rechargeRedPacket(getApplication(), mainAccount, subAccount,
                    redLottery.getRedid(), money);
        }
    }

    /**
     * Opens WebViewActivity with an empty bundle and closes this screen through jumpTo.
     */
    private void openWebView() {
        Class targetClass = WebViewActivity.class;
        Bundle extras = new Bundle();
        jumpTo(targetClass, extras);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back opens the exit dialog instead of closing the screen, and the key event is not
        // passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();

            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showExitDialog() {
        startExitDialog(this);
    }

    /**
     * 跳转到退出对话框
     */
    private static void startExitDialog(Activity activity) {
        // The parent is handed over through a static setter before the dialog activity starts, so
        // the dialog can act on this activity.
        Intent intent = new Intent(activity, SpringFestivalExitDialogActivity.class);
        SpringFestivalExitDialogActivity.setParentActivity(activity);

        activity.startActivity(intent);
    }

    /**
     * 检查需支付金额是否不超过500元
     * @param amount 需支付的金额
     */
    private boolean isAmountValid(String amount) {
        // 判断是否有输入
        if (!TextUtils.isEmpty(amount)) {
            try {
                if (Double.parseDouble(amount) <= 500) {
                    return true;
                }
            } catch (NumberFormatException e) {
            }
        }
        return false;
    }

    /**
     * 页面跳转
     * @param targetClass 跳转目标页面
     */
    public void jumpTo(Class<?> targetClass, Bundle extras) {
        // Any extras go into the intent as a single Bundle under "param", and this activity
        // finishes once the target starts.
        Intent intent = new Intent(this, targetClass);
        if (extras != null) {
            intent.putExtra("param", extras);
        }
        startActivity(intent);
        finish();
    }

    /**
     * 充值接收事件订阅者
     *
     */
    public class EventSubscriber {
        /**
         * 接收未激活对话框传递过来的消息
         */
        public void onEventMainThread(RedPackageInactiveActivity.RedPackageInactiveEvent event) {
            // When an inactive-red-packet event arrives, this screen closes.
            finish();
        }

        /**
         * 接收充值请求响应消息
         */
        public void onEventMainThread(ResultHolder holder) {
            // Results that arrive while no request is pending are ignored. The flag is cleared
            // before the type is checked, so a result of any type ends the pending state.
            if (requesting == true) {
                requesting = false;
                switch (holder.type) {
                // Only results of the recharge command are handled; other types fall through
                // without a message.
                case 1040: // NewTelephonyBizTag.FEE_RECHARGE_CMD
                    GuardLogger.logInfo("ReChargeActivity", "onEventMainThread:--->NewTelephonyBizTag.FEE_RECHARGE_CMD|errorCode:"
                            + holder.errorCode);
                    switch (holder.errorCode) {
                    // Success opens the web view, which also finishes this activity.
                    case 0:
                        openWebView();
                        break;
                    case -2:
                        ToastUtil.showToast(getApplication(),
                                getString(R.string.recharge_layout_network_unavaible_tips));
                        break;
                    case 801702:
                        ToastUtil.showToast(getApplication(),
                                getString(R.string.recharge_layout_network_timeout_tips));
                        break;
                    case -1:
                        ToastUtil.showToast(getApplication(), getString(R.string.recharge_layout_fail_tips));
                        break;
                    // The inactive-packet dialog gets this activity as its parent; the
                    // RedPackageInactiveEvent handler above closes this screen when that event
                    // arrives.
                    case 100016: { //红包未激活时返回该错误码
                        Intent intent = new Intent(ReChargeActivity.this, RedPackageInactiveActivity.class);
                        RedPackageInactiveActivity.setParentActivity(ReChargeActivity.this);
                        startActivity(intent);
                        break;
                    }
                    case 204001: { //红包超过有效期时返回该错误码
                        Intent intent = new Intent(ReChargeActivity.this, RedPackageInvalidateActivity.class);
                        RedPackageInvalidateActivity.setParentActivity(ReChargeActivity.this);
                        startActivity(intent);
                        break;
                    }
                    // Any other error code shows the generic response-error tip.
                    default:
                        ToastUtil.showToast(getApplication(),
                                getString(R.string.recharge_layout_response_error_tips));
                        break;
                    }
                    break;
                default:
                    break;
                }
            }
        }

    }

    /**
     * 根据充值金额更新“充值”按钮状态
     * @param string 充值金额
     */
    private void refreshRechargeButton(String string) {
        // Example: input "10.5" with prize "10" leaves 0.5 and enables the button, while input
        // "10" leaves 0 and keeps it disabled. Unparseable input or an unparseable prize value
        // also disables it.
        if (TextUtils.isEmpty(string)) {
            rechargeButton.setEnabled(false);
        } else {
            try {
                double input = Double.parseDouble(string);
                double prize = Double.parseDouble(lotteryItem.value);
                double left = input - prize;
                GuardLogger.logInfo("ReChargeActivity", "refreshRechargeBtn: str is " + string + "|left is " + left);
                if (left > 0.01) {
                    rechargeButton.setEnabled(true);
                } else {
                    rechargeButton.setEnabled(false);
                }
            } catch (NumberFormatException e) {
                // TODO show user the string format is bad
                rechargeButton.setEnabled(false);
            }
        }
    }
}
