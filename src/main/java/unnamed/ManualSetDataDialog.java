/*
 * Dialog in which the user corrects the used and remaining amounts by hand. initViews reads a fee
 * type from the intent, builds the body and calls initInputs. initInputs wires two numeric inputs,
 * prefills them from MoneyDistributor's usage snapshot through updateView, and shows one or both
 * input rows depending on postpaid status and feeType. Text and focus callbacks keep the input
 * format, the highlighted underline, the clear icons and the confirm button state in step. Confirm
 * parses the fields in saveData and hands them to ManualUsageManager, which fills values marked as
 * no-data from cached query data.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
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

import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 手动设置数据界面
 **/
public class ManualSetDataDialog extends SimpleDialog implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener {
    // 已用流量输入框
    private EditText usedInput;
    // 剩余流量输入框
    private EditText remainderInput;
    // 已用流量的清除按钮
    private ImageView usedClearButton;
    // 剩余流量的清除按钮
    private ImageView leftClearButton;

    /**
     * Underlines below the used and remaining inputs; highlightLine makes the focused one thicker
     * and coloured and the other thin and grey.
     */
    private ImageView usedLine;
    private ImageView leftLine;
    //获得是什么类型的资费

    private int feeType ;

    /**
     * Sends event FT03014 with the operator from AccountManager. The operator text is tested for
     * three carrier names in turn, and the first match picks mobile, unicom or telecom; an empty
     * or unmatched operator reports nodata.
     */
    private static void reportOperator(Context context) {
        String operator = AccountManager.getOperator();
        DKeyValue.KEY_FT03002_FT03014_D_MAIN_ADJUST_CLICK d_operator = DKeyValue.KEY_FT03002_FT03014_D_MAIN_ADJUST_CLICK.nodata;
        if (!TextUtils.isEmpty(operator)) {
            if (operator.contains("移动")) {
                d_operator = DKeyValue.KEY_FT03002_FT03014_D_MAIN_ADJUST_CLICK.mobile;
            } else if (operator.contains("联通")) {
                d_operator = DKeyValue.KEY_FT03002_FT03014_D_MAIN_ADJUST_CLICK.unicom;
            } else if (operator.contains("电信")) {
                d_operator = DKeyValue.KEY_FT03002_FT03014_D_MAIN_ADJUST_CLICK.telecom;
            }
        }
        EventAdapter.reportWithParam(context,
                "FT03014", "d_operator", d_operator.toString());
    }

    public ManualSetDataDialog(Context context, Intent data) {
        super(context,data);
    }

    public ManualSetDataDialog(Context context) {
        this(context,null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog do not dismiss it, and each creation of the dialog sends one
        // operator report.
        setCanceledOnTouchOutside(false);

        reportOperator(context);
    }

    @Override
    protected void initViews() {
        // The intent's "POSTPAIDTYPE" extra (default 0) stands as feeType only when no usage
        // snapshot exists, because updateView and initInputs recompute feeType from the snapshot
        // afterwards.
        if (getIntent() != null) {
            feeType = getIntent().getIntExtra("POSTPAIDTYPE",0);
        }
        dialogView.getTitleView().setText(R.string.manual_set_title);
        setContentView(dialogView);
        View body_view = getLayoutInflater().inflate(R.layout.activity_manual_set_data,
                null);
        dialogView.getContentLayout().addView(body_view);
        initInputs();
    }

    @Override
    protected void initData() {

    }

    /**
     * 初始化输入框
     */
    private void initInputs() {


        // The double footer replaces the single one; its right button confirms and its left button
        // cancels, and both are routed through onClick.
        dialogView.getSingleFootBar().setVisibility(View.GONE);
        dialogView.getDoubleFootBar().setVisibility(View.VISIBLE);
        dialogView.getRightButton().setText(R.string.manual_set_comfirm_btn_text);
        dialogView.getRightButton().setOnClickListener(this);
        dialogView.getLeftButton().setText(R.string.manual_set_cancel_btn_text);
        dialogView.getLeftButton().setOnClickListener(this);

        // 对两个绿色线进行初始化
        leftLine = (ImageView) findViewById(R.id.iv_diveder_line_left);
        usedLine = (ImageView) findViewById(R.id.iv_diveder_line_used);

        // 已用流量和剩余流量清除按钮
        usedClearButton = (ImageView) findViewById(R.id.iv_used_input_clean);
        leftClearButton = (ImageView) findViewById(R.id.iv_left_input_clean);
        leftClearButton.setOnClickListener(this);
        usedClearButton.setOnClickListener(this);

        // 两个输入框
        usedInput = (EditText) findViewById(R.id.et_used);
        remainderInput = (EditText) findViewById(R.id.et_remainder);
        usedInput.setOnFocusChangeListener(this);
        remainderInput.setOnFocusChangeListener(this);
        usedInput.addTextChangedListener(this);
        remainderInput.addTextChangedListener(this);

        // DigitsKeyListener(sign, decimal): the used input takes digits and a decimal point, while
        // the remaining input also accepts a minus sign.
        KeyListener usedKeyListener= new DigitsKeyListener(false,true);
        usedInput.setKeyListener(usedKeyListener);
        KeyListener remainderKeyListener=new DigitsKeyListener(true,true);
        remainderInput.setKeyListener(remainderKeyListener);

        // updateView runs after the listeners are attached, so filling the fields fires
        // onTextChanged, which sets the button state and applies the format rules to the prefilled
        // text.
        updateView();

        //对editText及相关TextView根据资费类型进行显示设置
        if (AccountManager.isPostPaid()) {
            UsageSnapshot data = MoneyDistributor.getInstance()
                    .getUsageSnapshot();
            if (data != null){

                //根据本地已用量和余量算出基本资费类型
                feeType = AccountManager.compareFee(data.getBase(), data.getUsed());

                // For feeType 0 or -1 only the used row and its line are shown, and for 1 only the
                // remaining row is; any other value leaves the layout's default visibility.
                if (feeType == 0|| feeType == -1){
                    findViewById(R.id.feeleft_remainder).setVisibility(View.GONE);
                    findViewById(R.id.iv_diveder_line_left).setVisibility(View.GONE);
                    findViewById(R.id.feeused_remainder).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_diveder_line_used).setVisibility(View.VISIBLE);
                }else if (feeType ==1){
                    findViewById(R.id.feeleft_remainder).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_diveder_line_left).setVisibility(View.VISIBLE);
                    findViewById(R.id.feeused_remainder).setVisibility(View.GONE);
                    findViewById(R.id.iv_diveder_line_used).setVisibility(View.GONE);
                }

            }
        } else {
            // Prepaid accounts always show both rows, and saveData then needs both fields to
            // parse.
            findViewById(R.id.feeleft_remainder).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_diveder_line_left).setVisibility(View.VISIBLE);
            findViewById(R.id.feeused_remainder).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_diveder_line_used).setVisibility(View.VISIBLE);
        }
    }




    /**
     * 更新界面
     */
    private void updateView() {
        // 获取到使用情况数据进行查看
        UsageSnapshot data = MoneyDistributor.getInstance()
                .getUsageSnapshot();
        // With no snapshot both fields are blank and feeType keeps its previous value.
        if (data == null) {
            // 如果数据为空,需要将两个编辑框均置空
            usedInput.setText(null);
            remainderInput.setText(null);
        } else {

            feeType = AccountManager.compareFee(data.getBase(), data.getUsed());

            GuardLogger.logVerbose("ManualSetDataActivity", "updateView,used:" + data.getUsed() + "remainder:" + data.getBase());
            // 对使用量进行格式化操作
            if (WalletValues.isNoDataValue(data.getUsed(), Float.MIN_NORMAL)) {
                usedInput.setText(null);
            } else {
                String usedS = new DecimalFormat("0.00").format(data.getUsed());
                // If the formatted text contains an exponent mark, it is replaced by the string
                // form of a BigDecimal built from the float.
                if (usedS.contains("E") || usedS.contains("e")) {
                    BigDecimal useBg = new BigDecimal(data.getUsed());
                    usedS = String.valueOf(useBg);
                }
                usedInput.setText(usedS);
                // 设置光标位置，最多到第7位
                usedInput.setSelection(usedS.length() > 7 ? 7 : usedS.length());
            }
            // 对剩余量进行格式化操作
            if (WalletValues.isNoDataValue(data.getBase(), Float.MIN_NORMAL)) {
                remainderInput.setText(null);
            } else {
                String leftS = new DecimalFormat("0.00").format(data.getBase());
                if (leftS.contains("E") || leftS.contains("e")) {
                    BigDecimal leftBg = new BigDecimal(data.getBase());
                    leftS = String.valueOf(leftBg);
                }
                remainderInput.setText(leftS);
                remainderInput.setSelection(leftS.length() > 7 ? 7 : leftS.length());
            }
        }
    }



    /**
     * 保存数据
     */
    private void saveData() {

        // The stored manual values seed the locals, so for a postpaid account with a feeType other
        // than 0, -1 or 1 these stored values are saved again unchanged.
        float usedF = SettingsManager.getInstance().getFloat("com.iflytek.mobiwalletIFLY_SETTING_USER_MANUAL_DATA_USED", 0);
        float remainderF = SettingsManager.getInstance().getFloat("com.iflytek.mobiwalletIFLY_SETTING_USER_MANUAL_DATA_REMAINDER", 0);
        try {
            if (AccountManager.isPostPaid()) {
                // The hidden field's value is set to Float.MIN_NORMAL, which ManualUsageManager
                // treats as no-data and replaces with the cached query amount.
                if (feeType == 0|| feeType == -1) {
                    usedF = Float.parseFloat(usedInput.getText().toString());
                    remainderF = Float.MIN_NORMAL;
                }else if (feeType == 1) {
                    remainderF = Float.parseFloat(remainderInput.getText().toString());
                    usedF = Float.MIN_NORMAL;
                }

            } else {
                usedF = Float.parseFloat(usedInput.getText().toString());
                remainderF = Float.parseFloat(remainderInput.getText().toString());
            }
        } catch (NumberFormatException e) {
            // An empty or malformed field makes parseFloat throw; the user sees a toast and
            // nothing is saved.
            Toast.makeText(context,"输入不正确或不完整",Toast.LENGTH_SHORT).show();
            return;
        }
        GuardLogger.logVerbose("ManualSetDataActivity", "saveData,used:" + usedF + "remainder:" + remainderF);
        ManualUsageManager.getInstance().saveManualUsage(usedF, remainderF);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_input_clean:
                remainderInput.setText("");
                break;
            case R.id.iv_used_input_clean:
                usedInput.setText("");
                break;
            case R.id.dlg_foot_bar_left_btn:
                this.dismiss();
                break;
            // The dialog is dismissed whether or not saveData stored anything, and updateView
            // refreshes the fields from the current snapshot before it closes.
            case R.id.dlg_foot_bar_right_btn:
                saveData();
                updateView();
                dismiss();
                break;
        }
    }

    // 线切换
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When either input gains focus its own line is highlighted, and when it loses focus the
        // other line is. updateButtons then redraws the clear icons, which depend on focus.
        switch (v.getId()) {
            case R.id.et_remainder:
                if (hasFocus) {
                    highlightLine(R.id.et_remainder);
                } else {
                    highlightLine(R.id.et_used);
                }
                updateButtons();

                break;
            case R.id.et_used:
                if (hasFocus) {
                    highlightLine(R.id.et_used);
                } else {
                    highlightLine(R.id.et_remainder);
                }
                updateButtons();
                break;
        }
    }

    /**
     * 切换绿色线和灰色线的显示
     *
     * @param focusedId
     */
    private void highlightLine(int focusedId) {

        ImageView focusedLine, grayedLine;
        if (R.id.et_used == focusedId) {
            focusedLine = usedLine;
            grayedLine = leftLine;
        } else {
            focusedLine = leftLine;
            grayedLine = usedLine;
        }

        // 将另一个线置灰,将当前选中线加粗
        if (grayedLine != null) {
            ViewGroup.LayoutParams layoutParams = grayedLine.getLayoutParams();
            // Heights are layout-parameter pixels: 1 for the grey line and 2 for the highlighted
            // one.
            layoutParams.height = 1;
            grayedLine.setLayoutParams(layoutParams);
            grayedLine.setBackgroundColor(0xffd9d9d9);
        }

        if (focusedLine != null) {
            ViewGroup.LayoutParams layoutParams = focusedLine.getLayoutParams();
            layoutParams.height = 2;
            focusedLine.setLayoutParams(layoutParams);
            focusedLine.setBackgroundColor(0xff00cc99);
        }
    }

    /**
     * 根据是否有字来更新按钮状态、清除按钮状态
     */
    private void updateButtons() {

        // The confirm button is enabled only when the fields saveData will parse are non-empty:
        // the used field for feeType 0 or -1, the remaining field for 1, and both when prepaid. A
        // postpaid feeType outside these values leaves the button as it was.
        if (AccountManager.isPostPaid()) {
            if (feeType == 0 || feeType == -1) {
                if (TextUtils.isEmpty(usedInput.getText())) {
                    dialogView.getRightButton().setEnabled(false);
                } else {
                    dialogView.getRightButton().setEnabled(true);
                }
            } else if (feeType == 1) {
                if (TextUtils.isEmpty(remainderInput.getText())) {
                    dialogView.getRightButton().setEnabled(false);
                } else {
                    dialogView.getRightButton().setEnabled(true);
                }
            }
        }else {
            if (!TextUtils.isEmpty(usedInput.getText()) && !TextUtils.isEmpty(remainderInput.getText())) {
                dialogView.getRightButton().setEnabled(true);
            }else {
                dialogView.getRightButton().setEnabled(false);
            }
        }
        // A clear icon shows only for the focused field, and only while that field holds text.
        if (usedInput.isFocused() && !TextUtils.isEmpty(usedInput.getText())) {
            usedClearButton.setVisibility(View.VISIBLE);
        } else {
            usedClearButton.setVisibility(View.GONE);
        }
        if (remainderInput.isFocused() && !TextUtils.isEmpty(remainderInput.getText())) {
            leftClearButton.setVisibility(View.VISIBLE);
        } else {
            leftClearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public  void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both inputs share this watcher, so each rewrite below writes into whichever input has
        // focus; setText re-enters this method with the new text.
        updateButtons();

        //前5个字符中没有小数点时，整数部分截断为4位
        if (s.toString().length() > 4) {
            if (!s.toString().subSequence(0, 5).toString().contains(".")) {
                s = s.toString().subSequence(0, 4).toString();
                if (usedInput.isFocused()) {
                    usedInput.setText(s);
                    // 设置新的光标所在位置
                    usedInput.setSelection(s.length());
                }
                if (remainderInput.isFocused()) {
                    remainderInput.setText(s);
                    // 设置新的光标所在位置
                    remainderInput.setSelection(s.length());
                }
            }
        }
        //限制小数点后数值位数为后两位
        if (s.toString().contains(".")) {
            // More than two digits after the point are dropped, so "1.234" becomes "1.23".
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 2 + 1);
                if (usedInput.isFocused()) {
                    usedInput.setText(s);
                    // 设置新的光标所在位置
                    usedInput.setSelection(s.length());
                }
                if (remainderInput.isFocused()) {
                    remainderInput.setText(s);
                    // 设置新的光标所在位置
                    remainderInput.setSelection(s.length());
                }
            }
        }
        // A lone "." becomes "0." with the cursor placed after it.
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            if (usedInput.isFocused()) {
                usedInput.setText(s);
                usedInput.setSelection(2);
            }
            if (remainderInput.isFocused()) {
                remainderInput.setText(s);
                remainderInput.setSelection(2);
            }
        }

        // A leading zero not followed by a point is cut back to "0", so "05" becomes "0".
        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                if (usedInput.isFocused()) {
                    usedInput.setText(s.subSequence(0, 1));
                    usedInput.setSelection(1);
                }
                if (remainderInput.isFocused()) {
                    remainderInput.setText(s.subSequence(0, 1));
                    remainderInput.setSelection(1);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


}
