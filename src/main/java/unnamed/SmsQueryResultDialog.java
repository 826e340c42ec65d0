/*
 * Shows the SMS reply text saved in SmsContentManager, with a single foot button that dismisses
 * the dialog. initViews builds the content, and initData routes the foot button to onClick.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmsQueryResultDialog extends SimpleDialog {
    /**
     * Protected so that subclasses can change the title after initViews.
     */
    protected TextView titleText;

    public SmsQueryResultDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        if (v == this.dialogView.getFootButton()) {
            this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        this.setContentView(this.dialogView);
        this.titleText = this.dialogView.getTitleView();
        titleText.setText("短信查询结果");
        View subContentView = this.createTipView(SmsContentManager.getInstance().getSmsContent());
        ViewGroup.LayoutParams layoutParams = this.dialogView.getContentLayout().getLayoutParams();
        // The current height is read before it is replaced, so the original fixed height becomes a
        // minimum while wrap-content lets longer text grow the area.
        this.dialogView.getContentLayout().setMinimumHeight(layoutParams.height);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.dialogView.getContentLayout().setLayoutParams(layoutParams);
        // dp is converted to px so the padding scales with screen density: 32 dp left and right,
        // 24 dp top and bottom.
        int paddingLR = DensityUtil.dipToPx(context, 32);
        int paddingTB = DensityUtil.dipToPx(context, 24);
        this.dialogView.getContentLayout().setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
        this.dialogView.getContentLayout().addView(subContentView);
        this.dialogView.getFootDivider().setVisibility(View.GONE);
        this.dialogView.getFootButton().setVisibility(View.VISIBLE);
        this.dialogView.getFootButton().setText("我知道了");

    }

    @Override
    protected void initData() {
        this.dialogView.getFootButton().setOnClickListener(this);
    }

    /**
     * Wraps one TextView in a vertical LinearLayout: 18 sp, dark gray, with an 8 dp bottom margin.
     */
    private View createTipView(String pString) {
        LinearLayout subContentView = new LinearLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subContentView.setLayoutParams(params);
        subContentView.setOrientation(LinearLayout.VERTICAL);
        //content TextView of subContentView
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = DensityUtil.dipToPx(context, 8);
        TextView tipView = new TextView(context);
        tipView.setText(pString);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tipView.setTextColor(Color.parseColor("#333333"));
        subContentView.addView(tipView);
        // Setting the layout params after addView replaces the defaults that addView assigned, so
        // the bottom margin takes effect.
        tipView.setLayoutParams(layoutParams);
        return subContentView;
    }

}
