/*
 * Shows the operator/brand combinations from OperatorConfigManager as radio choices and preselects
 * the pair currently stored in AccountManager. Every check change calls checkPlanChanged, which
 * writes the chosen operator and brand to AccountManager. The dialog dismisses itself only when
 * that call reports a valid selection different from the one at open. The single foot button acts
 * as cancel.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.smsquerydata.ChooseServicePlanDialogView;

public class ChooseServicePlanDialog2 extends SimpleDialog {
    private static final String TAG = "ChooseServicePlanDialogActivity";

    private ChooseServicePlanDialogView planView;

    private String[] operatorNames;
    /**
     * Operator and brand joined at open, in the same format the radio items use; checkPlanChanged
     * compares against it.
     */
    private String originalPlan;

    public ChooseServicePlanDialog2(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        GuardLogger.logVerbose(TAG,
                "MethodName: onCreate info: start");
        super.onCreate(savedInstanceState);

        // Touch-outside cancelling is off, so the dialog closes only through a changed selection
        // or the cancel button.
        this.setCanceledOnTouchOutside(false);

        this.operatorNames = OperatorConfigManager.getOperatorBrandList();
        GuardLogger.logVerbose(TAG,
                "MethodName: onCreate info: craete ChooseServicePlanDialogView");
        this.planView = new ChooseServicePlanDialogView(this.context,
                this.operatorNames, false);
        this.planView
                .setPlanSelectedListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        // The right foot button is enabled on every check change; its visibility
                        // is not set here.
                        ChooseServicePlanDialog2.this.dialogView.getRightFootButton()
                                .setEnabled(true);
                        // Dismisses only when checkPlanChanged returns true. Reselecting the
                        // original plan, or a failed write, leaves the dialog open.
                        if (ChooseServicePlanDialog2.this
                                .checkPlanChanged()) {
                            ChooseServicePlanDialog2.this.dismiss();
                        }
                    }
                });

		String oldBrand = AccountManager.getBrand();
		String oldOperator = AccountManager.getOperator();
		// Joining the stored pair the same way the choices are built lets selectPlan find it; the
		// boolean it returns is not acted on.
		originalPlan = OperatorConfigManager.joinOperatorBrand(oldOperator, oldBrand);
		boolean testres = planView.selectPlan(originalPlan);
		if(!testres){
		}

        this.dialogView.getContentLayout().addView(this.planView);

        GuardLogger.logVerbose(TAG,
                "MethodName: onCreate info: end");
    }

    @Override
    protected void initViews() {
		this.dialogView.getTitleView().setText(R.string.choose_service_plan_dlg_title);

        this.setContentView(this.dialogView);

        this.updateButtons();
    }

    @Override
    protected void initData() {
		this.dialogView.getFootButton().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        GuardLogger.logInfo(TAG,
                "methodName: onClick info: [id = " + v.getId() + "]");
        switch (v.getId()) {
            case R.id.dlg_foot_bar_single_cancel_btn:
                this.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Only the single foot button is shown, labelled as cancel, with the divider hidden; onClick
     * dismisses when the clicked id matches the single-cancel button id.
     */
    private void updateButtons() {
        this.dialogView.getFootButton().setVisibility(View.VISIBLE);
        this.dialogView.getFootDivider().setVisibility(View.GONE);
        this.dialogView.getFootButton().setText(R.string.manual_set_cancel_btn_text);
    }

    /**
     * setOperator runs only if setBrand succeeded, because && short-circuits. On failure a hint
     * toast is shown and the dialog stays open. Returns true only for a valid, non-null selection
     * that differs from the plan at open.
     */
    private boolean checkPlanChanged() {
        boolean bRet = true;
        String newOperatorAndBrand = this.planView.getSelectedPlan();
		// The selected string is split back into operator and brand, the reverse of
		// joinOperatorBrand used in onCreate.
		String newOperator = OperatorConfigManager.getOperatorName(newOperatorAndBrand);
		String newBrand = OperatorConfigManager.getBrandName(newOperatorAndBrand);
		bRet = AccountManager.setBrand(newBrand)
                && AccountManager.setOperator(newOperator);
        if (RetryConfig.getRetryCount() == 2) {
			ToastUtil.showToast(this.context, newBrand);
		}
        if (bRet == false) {
            ToastUtil.showToast(this.context, this.context
                    .getString(R.string.choose_operation_login_state_error_hint));
        }
        // Example: the user reselects the original plan and both setters succeed. bRet is true,
        // but the equals check makes the result false, so the values are rewritten unchanged and
        // the dialog stays open.
        return !bRet || newOperatorAndBrand == null
                || newOperatorAndBrand.equals(this.originalPlan) ? false : true;
    }
}
