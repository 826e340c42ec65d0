/*
 * A dialog where the user types used and remaining figures by hand. It saves them through
 * ManualUsageManager and posts the saved record on EventBus. Both fields are filled from
 * MoneyDistributor's usage snapshot. postpaidType comes from the POSTPAIDTYPE extra and is then
 * replaced by AccountManager.compareFee on the snapshot's base and used values. For postpaid
 * accounts it decides which single field is shown, required and saved; prepaid accounts use both
 * fields. Text and focus callbacks keep the confirm button's enabled state, the clear icons and
 * the two divider lines in step with the inputs. Confirm runs save, reload, post and finish in
 * that order, and cancel only finishes.
 */
package com.iflytek.mobiwallet.business.manualdata;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.business.fee.data.WalletQueryData;
import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobi.ui.activity.BaseDialog;
import com.iflytek.mobiwallet.R;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import unnamed.AccountManager;
import unnamed.AppLog;
import unnamed.EventAdapter;
import unnamed.LogUtil;
import unnamed.ManualUsageData;
import unnamed.ManualUsageManager;
import unnamed.MoneyDistributor;
import unnamed.UsageSnapshot;
import unnamed.WalletValues;

/**
 * 手动设置已用流量及剩余流量数据
 */
public class ManualSetDataActivity extends BaseDialog implements View.OnClickListener, TextWatcher,
        View.OnFocusChangeListener {

    /**
     * The divider lines under the remainder and used inputs. highlightFocusLine thickens and
     * recolors one of them to mark the field in focus.
     */
    private ImageView leftDividerLine;
    private ImageView usedDividerLine;

    private EditText remainderInput;
    private EditText usedInput;
    private ImageView usedClearIcon;
    private ImageView remainderClearIcon;
    /**
     * For postpaid accounts, -1 or 0 selects the used field only and 1 selects the remainder field
     * only. The visibility, confirm and save logic all read this value.
     */
    private int postpaidType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setFinishOnTouchOutside exists only from API level 11. Blocking outside touches means
        // the dialog closes only through its buttons.
        if (Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);
        }
        // Reports the operator once per creation of the dialog.
        reportOperator(this);
    }


    @Override
    protected void initViews() {
        // Without the extra, the value defaults to 0, the used-only postpaid case, unless a
        // snapshot later replaces it.
        postpaidType = getIntent().getIntExtra("POSTPAIDTYPE", 0);
        dialogView.getTitleView().setText(R.string.manual_set_title);

        setContentView(dialogView);

        View body_view = getLayoutInflater().inflate(R.layout.activity_manual_set_data, null);
        dialogView.getBodyLayout().addView(body_view);

        // This must run after the body layout is added to dialogView, because the findViewById
        // calls inside look up views from that layout.
        initInputViews();
    }

    @Override
    protected void initEvents() {
    }

    private void initInputViews() {
        dialogView.getSingleButtonBar().setVisibility(View.GONE);
        dialogView.getDoubleButtonBar().setVisibility(View.VISIBLE);
        dialogView.getRightButton().setText(R.string.manual_set_comfirm_btn_text);
        dialogView.getRightButton().setOnClickListener(this);
        dialogView.getLeftButton().setText(R.string.manual_set_cancel_btn_text);
        dialogView.getLeftButton().setOnClickListener(this);

        leftDividerLine = (ImageView) findViewById(R.id.iv_diveder_line_left);
        usedDividerLine = (ImageView) findViewById(R.id.iv_diveder_line_used);

        usedClearIcon = (ImageView) findViewById(R.id.iv_used_input_clean);
        remainderClearIcon = (ImageView) findViewById(R.id.iv_left_input_clean);

        remainderClearIcon.setOnClickListener(this);
        usedClearIcon.setOnClickListener(this);

        usedInput = (EditText) findViewById(R.id.et_used);
        remainderInput = (EditText) findViewById(R.id.et_remainder);

        usedInput.setOnFocusChangeListener(this);
        remainderInput.setOnFocusChangeListener(this);

        usedInput.addTextChangedListener(this);
        remainderInput.addTextChangedListener(this);

        // DigitsKeyListener(sign, decimal): the used field accepts digits and a decimal point but
        // no minus sign, while the remainder field also accepts a leading minus.
        KeyListener l1 = new DigitsKeyListener(false, true);
        usedInput.setKeyListener(l1);

        KeyListener l2 = new DigitsKeyListener(true, true);
        remainderInput.setKeyListener(l2);

        // Filling the fields calls setText, which fires onTextChanged and so runs
        // updateConfirmState with the postpaidType that updateView has just set.
        updateView();
        // For postpaid accounts, a null snapshot leaves all four rows as the layout declares them.
        // For example, compareFee returning 1 shows only the remainder row and its line.
        if (AccountManager.isPostPaid()) {
            UsageSnapshot data = MoneyDistributor.getInstance().getUsageSnapshot();
            if (data != null) {
                postpaidType = AccountManager.compareFee(data.getBase(), data.getUsed());
                if (postpaidType == 0 || postpaidType == -1) {
                    findViewById(R.id.feeleft_remainder).setVisibility(View.GONE);
                    findViewById(R.id.iv_diveder_line_left).setVisibility(View.GONE);
                    findViewById(R.id.feeused_remainder).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_diveder_line_used).setVisibility(View.VISIBLE);
                } else if (postpaidType == 1) {
                    findViewById(R.id.feeleft_remainder).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_diveder_line_left).setVisibility(View.VISIBLE);
                    findViewById(R.id.feeused_remainder).setVisibility(View.GONE);
                    findViewById(R.id.iv_diveder_line_used).setVisibility(View.GONE);
                }
            }
        } else {//预付费
            findViewById(R.id.feeleft_remainder).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_diveder_line_left).setVisibility(View.VISIBLE);
            findViewById(R.id.feeused_remainder).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_diveder_line_used).setVisibility(View.VISIBLE);
        }

    }


    /**
     * With no snapshot, both fields are cleared. Otherwise, each field is cleared when its value
     * is the MIN_NORMAL no-data marker, and is filled with two decimals when it is not.
     */
    private void updateView() {
        UsageSnapshot data = MoneyDistributor.getInstance().getUsageSnapshot();
        if (data == null) {
            usedInput.setText(null);
            remainderInput.setText(null);
        } else {
            postpaidType = AccountManager.compareFee(data.getBase(), data.getUsed());
            AppLog.debug(ManualSetDataActivity.class.getSimpleName(), "updateView,used:" + data.getUsed() + "remainder:" + data.getBase());
            if (WalletValues.isNoDataValue(data.getUsed(), Float.MIN_NORMAL)) {
                usedInput.setText(null);
            } else {
                // If the formatted text contains an exponent marker, it falls back to BigDecimal's
                // string form of the value.
                String usedS = new DecimalFormat("0.00").format(data.getUsed());
                if (usedS.contains("E") || usedS.contains("e")) {
                    BigDecimal useBg = new BigDecimal(data.getUsed());
                    usedS = String.valueOf(useBg);
                }
                usedInput.setText(usedS);
                // Places the cursor at the end of the text, but at index 8 once the text is longer
                // than nine characters. For example, "1234567.89" (ten characters) puts the cursor
                // at 8.
                usedInput.setSelection(usedS.length() > 9 ? 8 : usedS.length());
            }

            if (WalletValues.isNoDataValue(data.getBase(), Float.MIN_NORMAL)) {
                remainderInput.setText(null);
            } else {
                String leftS = new DecimalFormat("0.00").format(data.getBase());
                if (leftS.contains("E") || leftS.contains("e")) {
                    BigDecimal leftBg = new BigDecimal(data.getBase());
                    leftS = String.valueOf(leftBg);
                }
                remainderInput.setText(leftS);
                remainderInput.setSelection(leftS.length() > 9 ? 8 : leftS.length());
            }
        }
    }

    private void saveData() {
        // In the postpaid path, a postpaidType other than -1, 0 or 1 leaves both values at 0.
        float left = 0;
        float used = 0;
        try {
            if (AccountManager.isPostPaid()) {
                //后付费：类型0或-1只保存已用，类型1只保存余额
                if (postpaidType == 0 || postpaidType == -1) {
                    // The unsaved side is stored as Float.MIN_NORMAL, the same marker updateView
                    // checks for, so on reload it shows as an empty field.
                    left = Float.MIN_NORMAL;
                    // Rounds to two decimals. For example, 3.456 becomes 345.6, rounds to 346, and
                    // gives 3.46.
                    used = Math.round(Float.parseFloat(usedInput.getText().toString()) * 100) / 100f;
                } else if (postpaidType == 1) {
                    left = Math.round(Float.parseFloat(remainderInput.getText().toString()) * 100) / 100f;
                    used = Float.MIN_NORMAL;
                }
            } else {//预付费
                used = Math.round(Float.parseFloat(usedInput.getText().toString()) * 100) / 100f;
                left = Math.round(Float.parseFloat(remainderInput.getText().toString()) * 100) / 100f;
            }
        } catch (NumberFormatException e) {
            Toast.makeText(this, "输入不正确或不完整", Toast.LENGTH_SHORT).show();
            return;
        }
        AppLog.debug(ManualSetDataActivity.class.getSimpleName(), "saveData,used:" + used + "remainder:" + left);
        ManualUsageManager.getInstance().saveManualUsage(used, left);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_input_clean:
                // Clearing a field fires onTextChanged, which can disable confirm and hide this
                // icon.
                remainderInput.setText("");
                break;
            case R.id.iv_used_input_clean:
                usedInput.setText("");
                break;
            case R.id.dlg_foot_bar_right_btn:
                // updateView runs after saving so the fields reflect the reloaded snapshot, and
                // the notification is posted before the dialog closes.
                saveData();
                updateView();
                sendDataNotification();
                finish();
                break;
            case R.id.dlg_foot_bar_left_btn:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 发送一条数据改变通栏通知
     */
    private void sendDataNotification() {
        // Without an account or a saved manual record, nothing is posted and only an error is
        // logged.
        AccountData accountData = AccountManager.readAccount();
        if (accountData == null) {
            AppLog.error(ManualSetDataActivity.class.getSimpleName(), "method sendMeassgeToTmpNotification accountData is null");
            return;
        }
        ManualUsageData manualData = ManualUsageManager.getInstance().getManualUsage();
        if (manualData == null) {
            AppLog.error(ManualSetDataActivity.class.getSimpleName(), "method sendMeassgeToTmpNotification manualData is null");
            return;
        }
        // The manual figures go to the card and the notification as MoneyDistributor takes them.
        EventBus.getDefault().post(manualData);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A field losing focus highlights the other field's line. For example, when the remainder
        // field loses focus, the used line becomes thick.
        switch (v.getId()) {
            case R.id.et_remainder:
                if (hasFocus) {
                    highlightFocusLine(R.id.et_remainder);
                } else {
                    highlightFocusLine(R.id.et_used);
                }
                updateConfirmState();
                break;
            case R.id.et_used:
                if (hasFocus) {
                    highlightFocusLine(R.id.et_used);
                } else {
                    highlightFocusLine(R.id.et_remainder);
                }
                updateConfirmState();
                break;
            default:
                break;
        }
    }

    /**
     * Any id other than et_used highlights the remainder line. The line in focus becomes 2 pixels
     * high in its color, and the other becomes 1 pixel high.
     */
    private void highlightFocusLine(int id) {
        ImageView focusedLine;
        ImageView grayLine;
        if (R.id.et_used == id) {
            focusedLine = usedDividerLine;
            grayLine = leftDividerLine;
        } else {
            focusedLine = leftDividerLine;
            grayLine = usedDividerLine;
        }

        // The null checks cover a layout that lacks either divider line.
        if (grayLine != null) {
            ViewGroup.LayoutParams lp = grayLine.getLayoutParams();
            lp.height = 1;
            grayLine.setLayoutParams(lp);
            grayLine.setBackgroundColor(0xffd9d9d9);
        }
        if (focusedLine != null) {
            ViewGroup.LayoutParams lp = focusedLine.getLayoutParams();
            lp.height = 2;
            focusedLine.setLayoutParams(lp);
            focusedLine.setBackgroundColor(0xff00cc99);
        }
    }

    /**
     * Confirm is enabled only when every field that saveData will parse is non-empty: the used
     * field for postpaid types -1 and 0, the remainder field for type 1, and both fields for
     * prepaid. For any other postpaid type, the button keeps its current state.
     */
    private void updateConfirmState() {
        if (AccountManager.isPostPaid()) {//按后付费类型区分
            if (postpaidType == 0 || postpaidType == -1) {
                if (TextUtils.isEmpty(usedInput.getText())) {
                    dialogView.getRightButton().setEnabled(false);
                } else {
                    dialogView.getRightButton().setEnabled(true);
                }
            } else if (postpaidType == 1) {
                if (TextUtils.isEmpty(remainderInput.getText())) {
                    dialogView.getRightButton().setEnabled(false);
                } else {
                    dialogView.getRightButton().setEnabled(true);
                }
            }
        } else {//预付费
            if ((!TextUtils.isEmpty(usedInput.getText()))
                    && (!TextUtils.isEmpty(remainderInput.getText()))) {
                dialogView.getRightButton().setEnabled(true);
            } else {
                dialogView.getRightButton().setEnabled(false);
            }
        }

        // A clear icon shows only for the field that has focus and contains text, so at most one
        // icon is visible at a time.
        if (usedInput.isFocused() && !TextUtils.isEmpty(usedInput.getText())) {
            usedClearIcon.setVisibility(View.VISIBLE);
        } else {
            usedClearIcon.setVisibility(View.GONE);
        }
        if (remainderInput.isFocused() && !TextUtils.isEmpty(remainderInput.getText())) {
            remainderClearIcon.setVisibility(View.VISIBLE);
        } else {
            remainderClearIcon.setVisibility(View.GONE);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, so the confirm button and the icons track each keystroke.
        updateConfirmState();
    }


    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 采集运营商信息到UBA
     */
    private static void reportOperator(Context context) {
        // Matches the operator name by substring in the order shown, and the first match wins. An
        // empty name, or one that matches none of the three, is reported as nodata.
        String operator = AccountManager.getOperator();
        DKeyValue.KEY_FT03002_FT03014_D_MAIN_ADJUST_CLICK value = DKeyValue.KEY_FT03002_FT03014_D_MAIN_ADJUST_CLICK.nodata;
        if (!TextUtils.isEmpty(operator)) {
            if (operator.contains("移动")) {
                value = DKeyValue.KEY_FT03002_FT03014_D_MAIN_ADJUST_CLICK.mobile;
            } else if (operator.contains("联通")) {
                value = DKeyValue.KEY_FT03002_FT03014_D_MAIN_ADJUST_CLICK.unicom;
            } else if (operator.contains("电信")) {
                value = DKeyValue.KEY_FT03002_FT03014_D_MAIN_ADJUST_CLICK.telecom;
            }
        }
        EventAdapter.reportWithParam(context, "FT03014", "d_operator", value.toString());
    }
}
