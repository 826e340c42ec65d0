/*
 * Confirmation dialog for logging off, built on SimpleDialog's shared dialog view. initViews sets
 * a title, adds one hint text and swaps the footer for a two-button confirm bar whose clicks both
 * go to onClick. Either button finishes the stored activity when one is set and still running,
 * then dismisses the dialog. Only the right-hand button also posts a LogoffEvent on the default
 * EventBus, which leaves the actual logoff to its subscribers.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.iflytek.mobiwallet.R;

import de.greenrobot.event.EventBus;

public class LogoffConfirmDialog extends SimpleDialog {

    private static Activity activity;
    public LogoffConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the footer buttons close it; taps outside the dialog are ignored.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dlg_foot_bar_left_btn:
            // Skips finish when there is no activity or it is already finishing, so a repeated
            // click does not finish it twice.
            if(activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            this.dismiss();
            break;
        case R.id.dlg_foot_bar_right_btn:
            if(activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            EventBus.getDefault().post(new LogoffEvent());
            this.dismiss();
            break;
        default:
            break;
        }

    }

    @Override
    protected void initViews() {
        dialogView.getTitleView().setText(R.string.logoff_confirm_title_text);
        this.setContentView(dialogView);

        TextView tvHint = new TextView(context);
        tvHint.setText(context.getResources().getText(R.string.logoff_confirm_hint_text));
        // The left and top dimensions are reused for right and bottom, which gives symmetric
        // padding. getDimension returns pixels, hence the int casts here and COMPLEX_UNIT_PX for
        // the text size below.
        tvHint.setPadding((int) context.getResources().getDimension(R.dimen.logoff_dialog_margin_left),
                (int) context.getResources().getDimension(R.dimen.logoff_dialog_margin_top),
                (int) context.getResources().getDimension(R.dimen.logoff_dialog_margin_left),
                (int) context.getResources().getDimension(R.dimen.logoff_dialog_margin_top));
        tvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.logoff_dialog_hint_text_size));
        tvHint.setTextColor(context.getResources().getColor(R.color.logoff_dialog_hint_text_color));
        dialogView.getContentLayout().addView(tvHint);
        bindButtons();
    }

    @Override
    protected void initData() {

    }

    private void bindButtons() {
        // The normal footer is hidden so only the confirm bar with its two buttons shows.
        dialogView.getNormalFootBar().setVisibility(View.GONE);
        dialogView.getConfirmFootBar().setVisibility(View.VISIBLE);
        dialogView.getConfirmButton().setText(R.string.logoff_confirm_dialog_comfirm_btn_text);
        dialogView.getConfirmButton().setOnClickListener(this);
        dialogView.getCancelButton().setText(R.string.logoff_confirm_dialog_cancel_btn_text);
        dialogView.getCancelButton().setOnClickListener(this);
    }

    /**
     * Marker event with no fields; subscribers react to its type alone.
     */
    public static class LogoffEvent {
    }

}
