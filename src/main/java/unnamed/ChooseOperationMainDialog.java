/*
 * Shows a dialog with two entries, one for picking an attribution and one for picking an
 * operator/brand pair, each opening its own sub-dialog. initViews draws the current AccountManager
 * values and also keeps a snapshot of them. Whenever a sub-dialog is dismissed, a shared listener
 * redraws the labels. The foot button and the back key run the same closing sequence: notify the
 * static plan listener, compare the stored values with the snapshot, start MainService, report the
 * operator, then dismiss. initViews must run before initData, because inflateView is what sets the
 * button fields that initData wires.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import unnamed.StringUtil;
import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.backgroundservice.MainService;

public class ChooseOperationMainDialog extends SimpleDialog {
    private static final String TAG = "ChooseOperationMainDlgActivity";

    /**
     * Both sub-dialogs are kept in fields so that a second tap while one is still showing opens
     * nothing new.
     */
    private ChooseServicePlanDialog attributionDialog;
    private ChooseServicePlanDialog2 operatorDialog;

    private View attributionBtn;
    private View operatorBtn;

    private TextView attributionText;
    private TextView operatorText;

    /**
     * Snapshot of the account values taken in initViews, after refreshView. checkOperationChanged
     * compares the values stored later against it.
     */
    private String savedAttribution;
    private String savedBrand;
    private String savedOperator;

    /**
     * Created in onCreate and attached to every sub-dialog built in onClick. It redraws both
     * labels from AccountManager after each pick.
     */
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Static, so all instances share it: the last setPlanListener call wins, and the listener
     * stays set after this dialog is dismissed.
     */
    private static SmsQueryDataManager.PlanSelectedListener planListener;

    /**
     * Assigned true in initViews only when all three snapshot values are non-empty.
     */
    private boolean hasSavedInfo;

    private long lastUpdateTime;

    public ChooseOperationMainDialog(Context context) {
        super(context);
        this.hasSavedInfo = false;
        this.lastUpdateTime = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        GuardLogger.logVerbose(TAG, "MethodName: onCreate info: start");
        super.onCreate(savedInstanceState);

        // With touch-outside cancelling turned off, the dialog can close only through the foot
        // button or back, and both of those run the save-and-report sequence.
        this.setCanceledOnTouchOutside(false);

        this.dismissListener = new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ChooseOperationMainDialog.this.refreshView();
            }
        };

        GuardLogger.logVerbose(TAG, "MethodName: onCreate info: end");
    }

    @Override
    protected void initViews() {
        GuardLogger.logVerbose(TAG, "MethodName: setView info: start");
        this.dialogView.getContentLayout().addView(inflateView());
        this.dialogView.getTitleView().setText(
                this.context.getResources()
                        .getString(R.string.choose_operation_main_dlg_title));
        this.setContentView(this.dialogView);

        // refreshView and the snapshot below read the same AccountManager values, so at open the
        // labels and the snapshot agree.
        this.refreshView();

        this.savedAttribution = AccountManager.getAttribution();
        this.savedBrand = AccountManager.getBrand();
        this.savedOperator = AccountManager.getOperator();
        if (StringUtil.isEmpty(this.savedAttribution)
                || StringUtil.isEmpty(this.savedBrand)
                || StringUtil.isEmpty(this.savedOperator)) {
            this.hasSavedInfo = false;
        } else {
            this.hasSavedInfo = true;
        }
        GuardLogger.logVerbose(TAG, "MethodName: setView info: end");
    }

    @Override
    protected void initData() {
        this.dialogView.getFootButton().setOnClickListener(this);
        this.attributionBtn.setOnClickListener(this);
        this.operatorBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        GuardLogger.logInfo(TAG,
                "methodName: onClick info: [id = " + v.getId() + "]");
        switch (v.getId()) {
            case R.id.layout_btn_set_attribution:
                // 选择归属地
                if (this.attributionDialog == null
                        || !this.attributionDialog.isShowing()) {
                    // A fresh sub-dialog is built each time, but only when none exists or the
                    // previous one is no longer showing.
                    this.attributionDialog = new ChooseServicePlanDialog(
                            this.context);
                    this.attributionDialog
                            .setOnDismissListener(this.dismissListener);
                    this.attributionDialog.show();
                }
                break;
            case R.id.layout_btn_set_operator:
                // 选择运营商
                if (this.operatorDialog == null
                        || !this.operatorDialog.isShowing()) {
                    // Same rule as the attribution entry, with ChooseServicePlanDialog2 as the
                    // picker.
                    this.operatorDialog = new ChooseServicePlanDialog2(
                            this.context);
                    this.operatorDialog
                            .setOnDismissListener(this.dismissListener);
                    this.operatorDialog.show();
                }
                break;
            default:
                // Any other clicked view counts only when it is the foot button. The plan listener
                // runs first, so a listener that reads AccountManager sees the values the
                // sub-dialogs have already stored. After that come the change check, the service
                // start, the report and dismiss, in that order.
                if (this.dialogView.getFootButton().getId() == v.getId()) {// Tricks：确定按钮
                    if (planListener != null) {
                        planListener.onPlanSelected();
                    }
                    this.checkOperationChanged();
                    this.uploadOperationInfo();
                    reportOperator(this.context.getApplicationContext());
                    this.dismiss();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the same sequence as confirm even while the confirm button is disabled, and
        // the key event is still passed on to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// Tricks：返回按钮
            if (planListener != null) {
                planListener.onPlanSelected();
            }
            this.checkOperationChanged();
            this.uploadOperationInfo();
            reportOperator(this.context.getApplicationContext());
            this.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Replaces the listener for every instance; passing null removes it.
     */
    public static void setPlanListener(
            SmsQueryDataManager.PlanSelectedListener pListener) {
        planListener = pListener;
    }

    private View inflateView() {
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent view. The two button views are looked up here so that initData
        // can attach click handling to them.
        View view = inflater.inflate(R.layout.view_dlg_set_operator_main, null);

        this.attributionBtn = view
                .findViewById(R.id.layout_btn_set_attribution);
        this.operatorBtn = view.findViewById(R.id.layout_btn_set_operator);

        return view;
    }

    private void refreshView() {
        GuardLogger.logInfo(TAG,
                "methodName: initView info: start");
        // The foot bar is first reset to one enabled button, so each call works out enablement
        // from scratch; either empty check below can then disable it.
        this.dialogView.getLeftFootButton().setVisibility(View.GONE);
        this.dialogView.getRightFootButton().setVisibility(View.GONE);
        this.dialogView.getFootDivider().setVisibility(View.VISIBLE);
        this.dialogView.getFootButton().setText("确认");
        this.dialogView.getFootButton().setTextColor(
                this.context.getResources().getColor(
                        R.color.choose_service_plan_radio_text_color));
        this.dialogView.getFootButton().setEnabled(true);

        String attribution = AccountManager.getAttribution();
        String operation = AccountManager.getOperator();
        String brand = AccountManager.getBrand();
        this.attributionText = (TextView) this.attributionBtn
                .findViewById(R.id.tv_show_attribution);
        this.operatorText = (TextView) this.operatorBtn
                .findViewById(R.id.tv_show_operator);

        // Example: attribution is set but brand is empty. The attribution label shows its value,
        // the operator label shows the gray placeholder, and confirm ends up disabled.
        if (StringUtil.isEmpty(attribution)) {
            this.attributionText.setText(this.context.getResources().getString(
                    R.string.choose_operation_main_dlg_btn_attribution));
            this.attributionText
                    .setTextColor(this.context.getResources().getColor(
                            R.color.choose_operator_text_gray));
            // 确认按钮
            this.dialogView.getFootButton().setTextColor(
                    this.context.getResources().getColor(
                            R.color.choose_operator_text_disable));
            this.dialogView.getFootButton().setEnabled(false);
        } else {
            this.attributionText.setText(attribution);
            this.attributionText
                    .setTextColor(this.context.getResources().getColor(
                            R.color.choose_service_plan_radio_text_color));
        }

        // The operator label needs both operator and brand, because its display text is built from
        // that pair by OperatorConfigManager.
        if (StringUtil.isEmpty(operation) || StringUtil.isEmpty(brand)) {
            this.operatorText.setText(this.context.getResources().getString(
                    R.string.choose_operation_main_dlg_btn_operator));
            this.operatorText.setTextColor(this.context.getResources()
                    .getColor(R.color.choose_operator_text_gray));
            // 确认按钮
            this.dialogView.getFootButton().setTextColor(
                    this.context.getResources().getColor(
                            R.color.choose_operator_text_disable));
            this.dialogView.getFootButton().setEnabled(false);
        } else {
            this.operatorText
                    .setText(OperatorConfigManager.getShowTextForOperator(
                            operation, brand));
            this.operatorText
                    .setTextColor(this.context.getResources().getColor(
                            R.color.choose_service_plan_radio_text_color));
        }
        GuardLogger.logInfo(TAG, "methodName: initView info: end");
    }

    private void checkOperationChanged() {
        GuardLogger.logInfo(TAG,
                "methodName: checkUpdateSmsQueryCode info: start");

        String attribution = AccountManager.getAttribution();
        String operation = AccountManager.getOperator();
        String brand = AccountManager.getBrand();

        // Example: the snapshot holds A, O and B, and the user changes the brand to C; all three
        // values are non-empty and one differs, so the cached online message is cleared. If any
        // stored value is empty, nothing is cleared.
        if (!StringUtil.isEmpty(attribution) && !StringUtil.isEmpty(operation)
                && !StringUtil.isEmpty(brand)
                && (!attribution.equals(this.savedAttribution)
                || !operation.equals(this.savedOperator)
                || !brand.equals(this.savedBrand))) {
            SmsQueryCodeManager.clearOnlineMessage();
        }
        // The forced re-query runs every time, whether or not anything changed.
        SmsQueryCodeManager.forceQueryOnlineMessageDb(this.context);

        GuardLogger.logInfo(TAG,
                "methodName: checkUpdateSmsQueryCode info: end");
    }

    private void uploadOperationInfo() {
        GuardLogger.logInfo(TAG,
                "methodName: checkUploadOperationInfo info: start");
        Intent intent = new Intent(this.context, MainService.class);
        // Starts MainService with task_type 10. Nothing is read back here; the work happens in the
        // service.
        intent.putExtra("task_type", 10);
        this.context.startService(intent);
        GuardLogger.logInfo(TAG,
                "methodName: checkUploadOperationInfo info: end");
    }

    private static void reportOperator(Context context) {
        // Starts at nodata. The first substring that matches, in the order shown, picks the
        // constant, so a name containing two keys maps to the earlier branch. The constant's
        // toString is sent as d_operator under FT03004.
        DKeyValue.KEY_FT03002_FT03014_D_MAIN_ADJUST_CLICK op = DKeyValue.KEY_FT03002_FT03014_D_MAIN_ADJUST_CLICK.nodata;
        String operator = AccountManager.getOperator();
        if (!TextUtils.isEmpty(operator)) {
            if (operator.contains("移动")) {
                op = DKeyValue.KEY_FT03002_FT03014_D_MAIN_ADJUST_CLICK.mobile;
            } else if (operator.contains("联通")) {
                op = DKeyValue.KEY_FT03002_FT03014_D_MAIN_ADJUST_CLICK.unicom;
            } else if (operator.contains("电信")) {
                op = DKeyValue.KEY_FT03002_FT03014_D_MAIN_ADJUST_CLICK.telecom;
            } else {
                op = DKeyValue.KEY_FT03002_FT03014_D_MAIN_ADJUST_CLICK.nodata;
            }
        }
        EventAdapter.reportWithParam(context,
                "FT03004",
                "d_operator",
                op.toString());
    }
}
