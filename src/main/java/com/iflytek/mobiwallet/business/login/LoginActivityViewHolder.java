/*
 * Binds the login page's views and keeps their local state. The activity supplies the click
 * listener, reads the typed number and code, and feeds results back through onResult and
 * onLoginRefused. Text watchers recompute the clear icons, the phone error, the send-code button
 * and the login button on every edit. A send-code click starts a Handler countdown of message 2
 * that re-posts itself each second until the button is enabled again. Call onExit when the page
 * closes so that pending ticks are dropped.
 */
package com.iflytek.mobiwallet.business.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.guardstationlib.siminfo.SimOperatorType;
import com.iflytek.mobiwallet.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.PhoneUtils;
import unnamed.ResultHolder;

/**
 * The views of login_main for LoginActivityNew: phone and code fields with their checks, the
 * send-code button with its 60 s countdown, the login buttons and the error texts. Clicks on the
 * page's buttons go to the activity's listener; a login click first enters Logining, and the
 * send-code and login clicks are refused here while the number is not a valid mobile number.
 */
public class LoginActivityViewHolder implements View.OnClickListener {

    /**
     * Decides which views are visible. ManualLogin shows the form and login_btn. AutoLogin hides
     * the form and shows the detected number with login_btn_2. Logining keeps the form, hides both
     * login buttons and adds the logging-in layout.
     */
    public enum LoginViewState {
        ManualLogin,
        AutoLogin,
        Logining
    }

    private final Context context;
    private final View.OnClickListener listener;

    private final View manualLoginLayout;
    private final View loggingInLayout;
    private final EditText phoneEdit;
    private final EditText smsCodeEdit;
    private final View phoneCloseView;
    private final View smsCloseView;
    private final TextView phoneErrorView;
    private final TextView smsErrorView;
    private final Button smsVerifyButton;
    private final Button loginButton;
    private final Button autoLoginButton;
    private final TextView autoPhoneView;
    private final View errorFeedbackView;

    private LoginViewState viewState = LoginViewState.ManualLogin;
    /**
     * Changes only when the state actually changes, so re-entering the same state keeps it;
     * AutoLogin to Logining to Logining leaves this at AutoLogin.
     */
    private LoginViewState lastViewState = LoginViewState.ManualLogin;
    /**
     * Kept only so getAutoPhoneNumber can return it; it is not validated.
     */
    private String autoPhoneNumber;

    /** Message 2 is a countdown tick of the send-code button; arg1 holds the seconds left. */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ticks are ignored once the button is enabled again. That is how a failed send, or an
            // edit to another valid number, stops the countdown: pending ticks become no-ops.
            if (msg.what == 2 && !smsVerifyButton.isEnabled()) {
                int count = msg.arg1;
                smsVerifyButton.setText(String.format(context.getString(R.string.sms_verify_btn_text_format), String.valueOf(count)));
                // Starting from 60, the label shows 60, 59 and so on down to 1, one second apart.
                // The tick carrying 0 briefly sets the 0 text, then re-enables the button, which
                // restores the normal label, so the countdown lasts 60 s.
                if (count > 0) {
                    sendMessageDelayed(obtainMessage(2, count - 1, 0), 1000);
                } else {
                    setSendCodeEnabled(true);
                }
            }
        }
    };

    /**
     * Create this only after the activity's content view is set: every view is looked up with
     * findViewById and used without null checks.
     */
    public LoginActivityViewHolder(Activity activity, View.OnClickListener listener, Context context) {
        this.context = context;
        this.listener = listener;
        manualLoginLayout = activity.findViewById(R.id.manual_login_layout);
        loggingInLayout = activity.findViewById(R.id.logining_layout);
        phoneEdit = (EditText) activity.findViewById(R.id.account_ed);
        smsCodeEdit = (EditText) activity.findViewById(R.id.sms_verify_code_ed);
        phoneCloseView = activity.findViewById(R.id.login_phone_close_iv);
        smsCloseView = activity.findViewById(R.id.login_sms_close_iv);
        phoneErrorView = (TextView) activity.findViewById(R.id.phone_error_tv);
        smsErrorView = (TextView) activity.findViewById(R.id.sms_error_tv);
        smsVerifyButton = (Button) activity.findViewById(R.id.sms_verify_code_btn);
        loginButton = (Button) activity.findViewById(R.id.login_btn);
        autoLoginButton = (Button) activity.findViewById(R.id.login_btn_2);
        autoPhoneView = (TextView) activity.findViewById(R.id.auto_login_account_area);
        errorFeedbackView = activity.findViewById(R.id.login_error_feedback_tv);

        // Caps the field at 11 characters, which is also the length at which the phone error may
        // appear.
        phoneEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
        // This holder receives clicks for all of these ids. It forwards each one to the activity's
        // listener, except the two clear icons and clicks it refuses.
        for (int id : new int[] {R.id.login_btn, R.id.login_btn_2, R.id.auto_login_btn, R.id.sms_verify_code_btn,
                R.id.no_login_btn, R.id.login_error_feedback_tv, R.id.btn_title_close, R.id.login_phone_close_iv,
                R.id.login_sms_close_iv}) {
            activity.findViewById(id).setOnClickListener(this);
        }
        phoneEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Checked only at full length, so no error shows while the number is typed.
                boolean valid = isPhoneValid(s.toString());
                phoneCloseView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                phoneErrorView.setVisibility(s.length() >= 11 && !valid ? View.VISIBLE : View.GONE);
                // The send-code button follows validity on every edit. Changing to another valid
                // number therefore ends a running countdown, because enabling the button resets
                // its label.
                setSendCodeEnabled(valid);
                updateLoginButton();
            }
        });
        smsCodeEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                smsCloseView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Any edit of the code hides a shown code error; INVISIBLE keeps its space, unlike
                // the phone error's GONE.
                smsErrorView.setVisibility(View.INVISIBLE);
                updateLoginButton();
            }
        });
        // viewState already starts as ManualLogin, so this call only lays out the views and leaves
        // lastViewState at ManualLogin.
        setViewState(LoginViewState.ManualLogin);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A clear icon only empties its field, and the text watchers then hide the icon and
        // refresh the buttons; the click is not forwarded.
        if (id == R.id.login_phone_close_iv) {
            phoneEdit.setText("");
            return;
        }
        if (id == R.id.login_sms_close_iv) {
            smsCodeEdit.setText("");
            return;
        }
        // login_btn_2 is not part of this check, so it is forwarded whatever the field holds; a
        // refused click only shows the phone error and never reaches the activity.
        if (id == R.id.sms_verify_code_btn || id == R.id.login_btn || id == R.id.auto_login_btn) {
            if (!isPhoneValid(getInputPhoneNumber())) {
                phoneErrorView.setVisibility(View.VISIBLE);
                return;
            }
        }
        if (id == R.id.sms_verify_code_btn) {
            // Disabled before the first tick: the countdown only runs while the button is disabled.
            setSendCodeEnabled(false);
            smsCodeEdit.requestFocus();
            // The first tick, carrying 60 seconds, is posted to run right away.
            uiHandler.obtainMessage(2, 60, 0).sendToTarget();
        } else if (id == R.id.login_btn || id == R.id.login_btn_2 || id == R.id.auto_login_btn) {
            // The state switches to Logining before the listener runs, so the activity already
            // sees Logining from getViewState and the state before it from getLastViewState.
            setViewState(LoginViewState.Logining);
        }
        listener.onClick(v);
    }

    public void setViewState(LoginViewState state) {
        if (state != viewState) {
            lastViewState = viewState;
        }
        viewState = state;
        boolean logining = state == LoginViewState.Logining;
        manualLoginLayout.setVisibility(state == LoginViewState.AutoLogin ? View.GONE : View.VISIBLE);
        autoPhoneView.setVisibility(state == LoginViewState.AutoLogin ? View.VISIBLE : View.GONE);
        autoLoginButton.setVisibility(state == LoginViewState.AutoLogin ? View.VISIBLE : View.GONE);
        loginButton.setVisibility(state == LoginViewState.ManualLogin ? View.VISIBLE : View.GONE);
        loggingInLayout.setVisibility(logining ? View.VISIBLE : View.GONE);
    }

    public LoginViewState getViewState() {
        return viewState;
    }

    public LoginViewState getLastViewState() {
        return lastViewState;
    }

    /**
     * Returns the raw text, untrimmed and at most 11 characters because of the length filter.
     */
    public String getInputPhoneNumber() {
        return phoneEdit.getText().toString();
    }

    public String getVerifyCode() {
        return smsCodeEdit.getText().toString();
    }

    /** Fills in the code from the account server's SMS; another message leaves the field as it is. */
    public void setVerifyCode(String smsBody) {
        // The code is the first digit run after 验证码 in a body containing 【示例应用】 earlier on; for
        // example '【示例应用】您的验证码是 123456' fills in 123456. A null body is treated as empty and
        // matches nothing.
        Matcher matcher = Pattern.compile("【示例应用】.*验证码[^0-9]*([0-9]+)").matcher(smsBody == null ? "" : smsBody);
        if (matcher.find()) {
            smsCodeEdit.setText(matcher.group(1));
            // Moves the cursor to the end so that typing continues after the filled-in code.
            smsCodeEdit.setSelection(smsCodeEdit.getText().length());
        }
    }

    public void setManualPhoneNumber(String phoneNumber) {
        // An empty or null number leaves the field as it is. A non-empty one triggers the phone
        // text watcher, which validates it and updates the buttons. setText also applies the
        // length filter, so a longer string is cut to 11 characters.
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneEdit.setText(phoneNumber);
            phoneEdit.setSelection(phoneEdit.getText().length());
        }
    }

    public void setAutoPhoneNumber(String phoneNumber) {
        // Shows the number unchanged in the auto-login area; it does not switch the page to
        // AutoLogin.
        autoPhoneNumber = phoneNumber;
        autoPhoneView.setText(phoneNumber);
    }

    public String getAutoPhoneNumber() {
        return autoPhoneNumber;
    }

    /** Shows what a result means on this page: send-code failures reset the countdown. */
    public void onResult(ResultHolder result) {
        // Type 106 with any non-zero error re-enables send-code, which ends the countdown, and
        // error -4 also shows the phone error. Type 101 with 100004 shows the code error. Any
        // other result changes nothing here and does not leave Logining.
        if (result.type == 106 && result.errorCode != 0) {
            setSendCodeEnabled(true);
            if (result.errorCode == -4) {
                phoneErrorView.setVisibility(View.VISIBLE);
            }
        } else if (result.type == 101 && result.errorCode == 100004) {
            smsErrorView.setVisibility(View.VISIBLE);
        }
    }

    /** The gateway refused the number (801702). */
    public void onLoginRefused() {
        // Returns to ManualLogin, and lastViewState records the state that was active before, so
        // the user can correct the number.
        setViewState(LoginViewState.ManualLogin);
        errorFeedbackView.setVisibility(View.VISIBLE);
    }

    public void onExit() {
        // Drops pending countdown ticks so the Handler stops re-posting after the page closes; the
        // button's enabled state is left as it is.
        uiHandler.removeMessages(2);
    }

    private void setSendCodeEnabled(boolean enable) {
        // Only enabling resets the label; when disabled, the countdown ticks overwrite the text.
        if (enable) {
            smsVerifyButton.setText(R.string.login_sms_verify_btn_text);
        }
        smsVerifyButton.setEnabled(enable);
    }

    private void updateLoginButton() {
        // Enabled only when the number is valid and the code is non-empty; the code's length and
        // digits are not checked.
        loginButton.setEnabled(isPhoneValid(getInputPhoneNumber()) && !TextUtils.isEmpty(getVerifyCode()));
    }

    private boolean isPhoneValid(String phoneNumber) {
        // A number is valid exactly when PhoneUtils.getSimOperatorType returns something other
        // than UNKOWN.
        return PhoneUtils.getSimOperatorType(phoneNumber) != SimOperatorType.UNKOWN;
    }
}
