/*
 * Shows a notice dialog, with its title and hint taken from the offline_logoff strings, that ends
 * the local login whichever button is pressed. Both buttons run logout(), which clears the login
 * flag and the session and then posts a LoginStateEvent. The right button also opens
 * LoginActivityNew before closing, and the left button only closes. Back presses and outside
 * touches are blocked, so the dialog can only be closed through these buttons.
 */
package com.iflytek.mobiwallet.business.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.mobi.ui.activity.BaseDialog;
import com.iflytek.mobiwallet.R;

import de.greenrobot.event.EventBus;

import unnamed.AccountManager;
import unnamed.LoginStateEvent;
import unnamed.SessionManager;

public class OffLineLogoffNotifyDlgActivity extends BaseDialog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setFinishOnTouchOutside exists only from API level 11, so on older devices this step is
        // skipped.
        if (Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key means the user cannot leave without pressing a button, so
        // logout() cannot be bypassed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // logout() runs before LoginActivityNew is started, so the login screen opens with the
            // login flag and session already cleared.
            case R.id.dlg_foot_bar_right_btn:
                logout();
                Intent intent = new Intent(this, LoginActivityNew.class);
                startActivity(intent);
                finish();
                break;
            case R.id.dlg_foot_bar_left_btn:
                logout();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        dialogView.getTitleView().setText(R.string.offline_logoff_dialog_title);
        setContentView(dialogView);

        TextView hint = new TextView(this);
        hint.setText(getResources().getText(
                R.string.offline_logoff_dialog_hint));
        // Uses the same left and top dimensions for the right and bottom padding as well, so the
        // hint is inset evenly on opposite sides.
        hint.setPadding((int) getResources().getDimension(R.dimen.logoff_dialog_margin_left), (int) getResources()
                        .getDimension(R.dimen.logoff_dialog_margin_top),
                (int) getResources().getDimension(R.dimen.logoff_dialog_margin_left), (int) getResources()
                        .getDimension(R.dimen.logoff_dialog_margin_top));
        // getDimension returns pixels, so the size is set with COMPLEX_UNIT_PX to avoid scaling it
        // a second time.
        hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.logoff_dialog_hint_text_size));
        hint.setTextColor(getResources().getColor(R.color.logoff_dialog_hint_text_color));

        dialogView.getBodyLayout().addView(hint);

        setupButtons();
    }

    @Override
    protected void initEvents() {
    }

    private void setupButtons() {
        // Hides the single-button bar and shows the two-button bar, whose left and right buttons
        // both route to onClick.
        dialogView.getSingleButtonBar().setVisibility(View.GONE);
        dialogView.getDoubleButtonBar().setVisibility(View.VISIBLE);
        dialogView.getRightButton().setText(
                R.string.offline_logoff_dialog_comfirm_btn_text);
        dialogView.getRightButton().setOnClickListener(this);
        dialogView.getLeftButton().setText(
                R.string.offline_logoff_dialog_cancel_btn_text);
        dialogView.getLeftButton().setOnClickListener(this);
    }

    /**
     * Clears the logged-in flag and the session before posting LoginStateEvent, so subscribers
     * see the state already reset.
     */
    private void logout() {
        // logout
        AccountManager.setLoginState(false);
        SessionManager.getInstance().logout();

        EventBus.getDefault().post(new LoginStateEvent(false));
    }
}
