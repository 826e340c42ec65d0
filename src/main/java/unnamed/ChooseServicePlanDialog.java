/*
 * Shows a single-choice list of provinces inside the SimpleDialog frame and writes the user's pick
 * to AccountManager as the attribution. onCreate builds the list, marks the current attribution,
 * and hooks a checked-change listener. That listener saves each pick and closes the dialog when
 * the value changed. The footer button only cancels.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.smsquerydata.ChooseServicePlanDialogView;

/**
 * Child dialog listing the provinces for the attribution. Picking one saves it at once, and the
 * dialog closes when the pick differs from the attribution at open.
 */
public class ChooseServicePlanDialog extends SimpleDialog {
    private static final String TAG = "ChooseServicePlanDialog";

    private ChooseServicePlanDialogView planView;

    private String originalAttribution;

    public ChooseServicePlanDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside must not close the dialog, so it ends only on a changed pick or the
        // cancel button.
        this.setCanceledOnTouchOutside(false);

        this.planView = new ChooseServicePlanDialogView(this.context,
                OperatorConfigManager.getProvinceList(), true);
        this.planView.setPlanSelectedListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Runs on each change of the checked button. Re-checking the value that was
                // current at open saves it again, but saveAttribution returns false and the dialog
                // stays open.
                if (ChooseServicePlanDialog.this.saveAttribution()) {
                    ChooseServicePlanDialog.this.dismiss();
                }
            }
        });
        // Read before selectPlan so the comparison in saveAttribution already has its value. If
        // marking the row fires the listener, the same value comes back and nothing closes.
        this.originalAttribution = AccountManager.getAttribution();
        this.planView.selectPlan(this.originalAttribution);
        this.dialogView.getContentLayout().addView(this.planView);
    }

    @Override
    protected void initViews() {
        this.dialogView.getTitleView().setText(R.string.choose_location_dlg_title);
        this.setContentView(this.dialogView);
        this.dialogView.getFootButton().setVisibility(View.VISIBLE);
        this.dialogView.getFootDivider().setVisibility(View.GONE);
        this.dialogView.getFootButton().setText(R.string.manual_set_cancel_btn_text);
    }

    @Override
    protected void initData() {
        // The dialog itself handles the footer click; onClick dismisses only for the single cancel
        // button.
        this.dialogView.getFootButton().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        GuardLogger.logInfo(TAG, "methodName: onClick info: [id = " + v.getId() + "]");
        if (v.getId() == R.id.dlg_foot_bar_single_cancel_btn) {
            this.dismiss();
        }
    }

    /**
     * Saves the selected province; returns true only for a selection that differs from the
     * attribution at open.
     */
    private boolean saveAttribution() {
        String attribution = this.planView.getSelectedPlan();
        if (!AccountManager.setAttribution(attribution)) {
            ToastUtil.showToast(this.context,
                    this.context.getString(R.string.choose_operation_login_state_error_hint));
        }
        // Example: opened with A, the user picks B, giving true and a dismiss. Picking A again, or
        // having no selection (null), gives false.
        return attribution != null && !attribution.equals(this.originalAttribution);
    }
}
