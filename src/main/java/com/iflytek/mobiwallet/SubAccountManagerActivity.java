/*
 * Lets the user edit one sub-account of the main account by changing its nickname and relation
 * code, or delete it. The sub-account, its list index and its relation come from the starting
 * intent's extras. Save and delete only send requests through AccountBusiness. Each outcome comes
 * back as a ResultHolder event on the main thread, and only error code 0 changes anything: the
 * stored main account is updated, a SubAccountChange is posted and the screen finishes with
 * RESULT_OK and a bundle describing the change. The busy flag blocks a second delete request until
 * its result arrives.
 */
package com.iflytek.mobiwallet;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.guardstationlib.uba.DKeyValue;

import java.util.HashMap;
import java.util.Map;

import unnamed.AccountBusiness;
import unnamed.AccountManager;
import unnamed.DialogUtil;
import unnamed.EventAdapter;
import de.greenrobot.event.EventBus;
import unnamed.ConnectionManager2;
import unnamed.GuardLogger;
import unnamed.MaxLengthFilter;
import unnamed.NotificationHelper2;
import unnamed.ResultHolder;
import unnamed.SubAccountChange;
import unnamed.ToastUtil;

/**
 * Every clickable view in the layout is routed to the single onClick below.
 */
public class SubAccountManagerActivity extends LogoffFeatureActivity implements View.OnClickListener {

    private TextView phoneNumberTv;

    private EditText nickNameEt;

    private ImageView clearIv;

    private TextView nickNameCountTv;

    private Button saveButton;

    private Dialog delDialog;

    /**
     * Set while a delete request is pending. testAndSetBusy reports its previous value.
     */
    private boolean busy = false;

    /**
     * Read from AccountManager in loadAccountData; its sub-account list is changed and saved back
     * after a successful delete or update.
     */
    private AccountData mainAccount;

    /**
     * Comes from the ACCOUNT extra; saveSubAccount compares its nickname and relation with the
     * edited values to decide whether anything changed.
     */
    private AccountData account;

    /**
     * Position of account in the main account's sub-account list, from the INDEX extra; it is used
     * to find, update or remove that entry and is echoed in the result bundle.
     */
    private int accountIndex;

    /**
     * Once applyRelationSelection accepts a code, holds one of 100 to 103; this value is sent as
     * the new relation on save.
     */
    private String relation = "";    // 当前的亲属关系

    /**
     * Milliseconds of the last delete confirmation that sent a request; starting at 0 lets the
     * first tap through.
     */
    private long lastDeleteClickTime = 0;

    /**
     * 初始方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        GuardLogger.logVerbose("SubAccountManagerActivity", "oncreate");

        // 注册事件订阅并读取参数
        registerEventsAndReadArguments();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.subaccount_manager_main);

        // Must run after the extras are read above, because it highlights the initial relation
        // through applyRelationSelection.
        findViews();

        bindListeners();

        // The text watcher is already attached, so setting a non-empty nickname here runs
        // afterTextChanged, which shows the clear icon and enables the save button.
        loadAccountData();

        // Sets the counter for the initial text even when the nickname was empty and no text
        // change fired.
        updateNickNameCount(nickNameEt);
    }

    /**
     * 回显界面
     */
    @Override
    protected void onResume() {
        super.onResume();
        GuardLogger.logVerbose("SubAccountManagerActivity", "onResume");
    }

    /*
     * 重写的onKeyDown方法，返回键时带结果退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // COMPLETE ends up true only when no delete request is pending; the result code is
            // RESULT_CANCELED either way.
            finishWithComplete(busy);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithComplete(boolean complete) {
        Intent intent = new Intent();
        // Stores the negation, so passing busy true gives COMPLETE false.
        intent.putExtra("COMPLETE", !complete);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    private void registerEventsAndReadArguments() {
        EventBus.getDefault().register(resultSubscriber);
        // Without extras, account stays null, accountIndex 0 and relation empty, and
        // loadAccountData then fills in nothing.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();

            accountIndex = b.getInt("INDEX");
            account = (AccountData) b.getSerializable("ACCOUNT");

            // getString gives null for a missing key, which applyRelationSelection treats like an
            // empty code.
            relation = b.getString("RELATIONSHIP");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterEvents();
    }

    private void unregisterEvents() {
        // Pairs with the register call in onCreate so that result events stop reaching this screen
        // once it is destroyed.
        EventBus.getDefault().unregister(resultSubscriber);
        ToastUtil.cancelToast();
    }

    private void loadAccountData() {

        // This instance is the one changed and saved when a delete or update succeeds.
        mainAccount = AccountManager.readAccount();

        //显示子账号账号和昵称
        if (account != null) {
            String phoneNo = account.getPhoneNumber();
            // For example, 13812345678 is shown as 138****5678.
            phoneNo = maskPhoneNumber(phoneNo);

            phoneNumberTv.setText(phoneNo);

            setNickNameText(nickNameEt, account.getNickName());
        }

    }

    /**
     * 昵称设置
     */
    private void setNickNameText(EditText nickNameEt, String newNickName) {
        // A null or empty nickname leaves the field as the layout set it.
        if (nickNameEt != null && !TextUtils.isEmpty(newNickName)) {
            nickNameEt.setText(newNickName);
            nickNameEt.setSelection(nickNameEt.getText().toString().length());// 将光标移至文字末尾
        }
    }


    private void bindListeners() {

        findViewById(R.id.return_btn).setOnClickListener(this);
        findViewById(R.id.save_subaccount_btn).setOnClickListener(this);
        findViewById(R.id.del_subaccount_btn).setOnClickListener(this);

        findViewById(R.id.close_iv).setOnClickListener(this);

        findViewById(R.id.id_sub_account_add_parent_layout).setOnClickListener(this);
        findViewById(R.id.id_sub_account_add_child_layout).setOnClickListener(this);
        findViewById(R.id.id_sub_account_add_lover_layout).setOnClickListener(this);
        findViewById(R.id.id_sub_account_add_more_layout).setOnClickListener(this);

        // Caps the nickname with a MaxLengthFilter built with 4; the counter below turns red at
        // that same length.
        nickNameEt.setFilters(new InputFilter[]{new MaxLengthFilter(getApplication(), 4)});
        nickNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                setClearVisible(length > 0);
                updateNickNameCount(nickNameEt);
                // Any edit, even one back to the original text, enables save; saveSubAccount
                // itself detects the no-change case.
                setSaveEnabled(true);
            }
        });
        nickNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateClearIcon(hasFocus, nickNameEt, clearIv);
            }
        });
    }

    /**
     * Shows the clear icon only while the field has focus and holds text, and hides it when focus
     * leaves.
     */
    private void updateClearIcon(boolean hasFocus, EditText phoneNoEt, ImageView clearIv) {
        if (hasFocus) {
            String phoneNo = phoneNoEt.getText().toString();
            if (TextUtils.isEmpty(phoneNo)) {
                clearIv.setVisibility(View.GONE);
            } else {
                clearIv.setVisibility(View.VISIBLE);
            }
        } else {
            if (clearIv.isShown()) {
                clearIv.setVisibility(View.GONE);
            }
        }
    }

    protected void setSaveEnabled(boolean enable) {
        saveButton.setEnabled(enable);
    }

    protected void setClearVisible(boolean visible) {
        if (visible) {
            clearIv.setVisibility(View.VISIBLE);
        } else {
            clearIv.setVisibility(View.GONE);
        }
    }

    private void updateNickNameCount(EditText tv) {
        if (tv != null) {
            String nickName = tv.getText().toString();
            // Grey below 4 characters and red at 4 or more, so "ab" is grey and "abcd" is red.
            if (nickName.length() < 4) {
                nickNameCountTv.setTextColor(Color.parseColor("#aaaaaa"));
            } else {
                nickNameCountTv.setTextColor(Color.RED);
            }
            // Fills the tip format with the current character count.
            nickNameCountTv.setText(String.format(getString(R.string.account_modify_subaccount_nick_et_tips_format),
                    nickName.length()));
        }
    }

    private void findViews() {
        phoneNumberTv = (TextView) findViewById(R.id.phone_number_tv);

        nickNameEt = (EditText) findViewById(R.id.nick_name_et);
        // Gives the keyboard a Done action for the nickname field.
        nickNameEt.setImeOptions(EditorInfo.IME_ACTION_DONE);

        clearIv = (ImageView) findViewById(R.id.close_iv);

        nickNameCountTv = (TextView) findViewById(R.id.nick_name_count_tv);

        saveButton = (Button) findViewById(R.id.save_subaccount_btn);

        applyRelationSelection(relation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                // A plain finish sets no result, so the caller gets RESULT_CANCELED without the
                // COMPLETE extra that the back key adds.
                finish();
                break;
            case R.id.close_iv:
                // Clearing the text runs the watcher, which hides this icon and updates the count.
                nickNameEt.setText("");
                break;
            // Each relation tile maps to a code: parent 101, child 103, lover 102, more 100.
            case R.id.id_sub_account_add_parent_layout:
                applyRelationSelection("101");
                break;
            case R.id.id_sub_account_add_child_layout:
                applyRelationSelection("103");
                break;
            case R.id.id_sub_account_add_lover_layout:
                applyRelationSelection("102");
                break;
            case R.id.id_sub_account_add_more_layout:
                applyRelationSelection("100");
                break;
            case R.id.save_subaccount_btn:
                saveSubAccount();
                break;
            case R.id.del_subaccount_btn:
                // Deleting needs a connection; when offline only a toast appears and no dialog
                // opens.
                if (!ConnectionManager2.getInstance(this).isConnected()) {
                    ToastUtil.showToast(this, getResources().getString(R.string.subaccount_manager_unavailable_tips));
                    return;
                }
                // A dialog already on screen is not stacked with a second one.
                if (delDialog == null || !delDialog.isShowing()) {
                    // The cancel button has a null listener, while the delete button sends the
                    // request.
                    delDialog = DialogUtil.createDialog(this, "删除亲密号码", "删除后，将无法查看TA的话费情况，确定删除该亲密号码？", "取消", null, "删除",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GuardLogger.logInfo("SubAccountManagerActivity", "CustomDialog click");
                                    // 防止连续点击，三秒内只触发一次删除
                                    if (System.currentTimeMillis() - lastDeleteClickTime > 3000) {
                                        // Taps are compared against the last accepted one: a tap
                                        // 2000 ms after it is ignored, while one 3500 ms after it
                                        // sends another request, since the gap must exceed 3000.
                                        requestDeleteSubAccount();
                                        lastDeleteClickTime = System.currentTimeMillis();
                                    }
                                }
                            });
                    delDialog.show();
                }
                break;
        }
    }

    /**
     * Resets all four tiles to their default icons and hides all four indicators, then highlights
     * the tile for a known code and stores that code in relation.
     */
    private void applyRelationSelection(String selectdRelation) {

        // 默认显示+
        ImageView parentCirLayout = (ImageView) findViewById(R.id.id_sub_account_add_parent_btn);
        ImageView lchildCirLayout = (ImageView) findViewById(R.id.id_sub_account_add_child_btn);
        ImageView loverCirLayout = (ImageView) findViewById(R.id.id_sub_account_add_lover_btn);
        ImageView moreCirLayout = (ImageView) findViewById(R.id.id_sub_account_add_more_btn);

        parentCirLayout.setImageResource(R.drawable.ic_add_parent);
        lchildCirLayout.setImageResource(R.drawable.ic_add_child);
        loverCirLayout.setImageResource(R.drawable.ic_add_lover);
        moreCirLayout.setImageResource(R.drawable.ic_add_more);

        findViewById(R.id.id_sub_account_add_parent).setVisibility(View.INVISIBLE);
        findViewById(R.id.id_sub_account_add_child).setVisibility(View.INVISIBLE);
        findViewById(R.id.id_sub_account_add_lover).setVisibility(View.INVISIBLE);
        findViewById(R.id.id_sub_account_add_more).setVisibility(View.INVISIBLE);


        // An empty or unknown code stops here, leaving every tile cleared and relation unchanged.
        if (!TextUtils.isEmpty(selectdRelation)) {

            String id = "";
            int drawable = -1;

            if ("101".equals(selectdRelation)) {
                drawable = R.drawable.ic_sub_parent;
                id = "101";
            } else if ("103".equals(selectdRelation)) {
                drawable = R.drawable.ic_sub_child;
                id = "103";
            } else if ("102".equals(selectdRelation)) {
                drawable = R.drawable.ic_sub_lover;
                id = "102";
            } else if ("100".equals(selectdRelation)) {
                drawable = R.drawable.ic_sub_more;
                id = "100";
            } else {
                return;
            }
            relation = id;

            // Only the four accepted codes reach this switch, so default is never taken.
            switch (selectdRelation) {
            case "101":
                parentCirLayout.setImageResource(drawable);
                findViewById(R.id.id_sub_account_add_parent).setVisibility(View.VISIBLE);
                break;
            case "103":
                lchildCirLayout.setImageResource(drawable);
                findViewById(R.id.id_sub_account_add_child).setVisibility(View.VISIBLE);
                break;
            case "102":
                loverCirLayout.setImageResource(drawable);
                findViewById(R.id.id_sub_account_add_lover).setVisibility(View.VISIBLE);
                break;
            case "100":
                moreCirLayout.setImageResource(drawable);
                findViewById(R.id.id_sub_account_add_more).setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }

        }
    }

    /**
     * Runs only after a successful delete result; RET 1 in the result bundle marks a deletion.
     */
    private void deleteSubAccountAndFinish() {

        Bundle b = new Bundle();
        b.putInt("RET", 1);
        b.putInt("INDEX", accountIndex);
        b.putSerializable("ACCOUNT", account);

        // 删除对应账号的通知
        if (mainAccount != null && mainAccount.getSubAccountData() != null) {

            // Uses the main account read in loadAccountData, not the copy that
            // requestDeleteSubAccount read.
            try {
                AccountData subsidiary = mainAccount.getSubAccountData().get(accountIndex);
                // The sub-account's notification id is the hash code of its user id.
                NotificationHelper2.cancelNotification(this, subsidiary.getUserId().hashCode());
            } catch (IndexOutOfBoundsException e) {
                // If no entry exists at this index, the failure is only logged here.
                GuardLogger.logWarn("SubAccountManagerActivity", "find subAccountData error" + e);
            }
            mainAccount.getSubAccountData().remove(accountIndex);
        }

        saveMainAccount(mainAccount);

        // Change type 2 marks a deletion and carries an empty relation; updates use type 1.
        EventBus.getDefault().post(new SubAccountChange(2, accountIndex, "", account));

        finishWithResult(RESULT_OK, b);
    }

    private void saveMainAccount(AccountData mainAcount) {
        if (mainAcount != null) {
            AccountManager.saveAccount(mainAcount);
        }
    }

    /**
     * Sends at most one delete at a time: testAndSetBusy lets the call through only when busy was
     * clear and then sets it, and the 1026 result handler clears it.
     */
    private void requestDeleteSubAccount() {
        final String methodName = "onDelSubAccountClick";
        GuardLogger.logInfo("SubAccountManagerActivity", "methodName: " + methodName);
        if (!testAndSetBusy()) {
            // Reads a fresh main account, then checks that the index is in range and that the
            // entry there has the same user id as account before sending.
            AccountData mainAccount = AccountManager.readAccount();
            if (mainAccount != null && mainAccount.getSubAccountData() != null
                    && mainAccount.getSubAccountData().size() > accountIndex) {
                AccountData targetAccount = mainAccount.getSubAccountData().get(accountIndex);

                // If the stored entry has a null user id or a different one, nothing is sent and
                // the method ends.
                if (targetAccount.getUserId() != null && targetAccount.getUserId().equals(account.getUserId())) {
                    AccountBusiness.getInstance(this).deleteSubAccount(this, mainAccount, targetAccount);
                }
            }
        }
    }

    /**
     * If nothing changed, reports an unchanged event and finishes with no request and no result.
     * Otherwise it sends the update and reports which of nickname and relation changed; the screen
     * stays open until the 1028 result arrives. Both account and its nickname must be non-null.
     */
    private void saveSubAccount() {

        final String newNickName = nickNameEt.getText().toString();

        // 啥都没改，就不调用接口
        if (account.getNickName().equals(newNickName) && relation.equals(account.getRelation())) {
            Map<String, String> attributes = new HashMap<String, String>();
            attributes.put("d_sub_change", DKeyValue.KEY_FT03017_D_SUB_CHANGE.unchange.toString());
            attributes.put("d_sub_type_edit", DKeyValue.KEY_FT03017_D_SUB_TYPE_EDIT.unchange.toString());
            EventAdapter.reportWithParams(this, "FT03017", attributes);
            finish();

        } else {
            AccountBusiness.getInstance(this).updateRelationShip(getApplication(), mainAccount, account, newNickName,
                    relation);

            // For example, keeping the nickname and changing the relation from 101 to 103 gives
            // d_sub_change unchange and d_sub_type_edit change.
            Map<String, String> attributes = new HashMap<String, String>();

            // 只有亲属关系修改了
            if (account.getNickName().equals(newNickName) && !relation.equals(account.getRelation())) {
                attributes.put("d_sub_change", DKeyValue.KEY_FT03017_D_SUB_CHANGE.unchange.toString());
                attributes.put("d_sub_type_edit", DKeyValue.KEY_FT03017_D_SUB_TYPE_EDIT.change.toString());

            } // 只有昵称修改了
            else if (!account.getNickName().equals(newNickName) && relation.equals(account.getRelation())) {
                attributes.put("d_sub_change", DKeyValue.KEY_FT03017_D_SUB_CHANGE.change.toString());
                attributes.put("d_sub_type_edit", DKeyValue.KEY_FT03017_D_SUB_TYPE_EDIT.unchange.toString());
            } // 亲属关系修改了，且昵称也修改了
            else {
                attributes.put("d_sub_change", DKeyValue.KEY_FT03017_D_SUB_CHANGE.change.toString());
                attributes.put("d_sub_type_edit", DKeyValue.KEY_FT03017_D_SUB_TYPE_EDIT.change.toString());
            }
            EventAdapter.reportWithParams(this, "FT03017", attributes);

        }
    }

    /**
     * Runs after a successful update result and copies the edited nickname and relation into
     * account, into the stored entry at accountIndex and into the bundle; RET 2 marks an update.
     */
    private void updateSubAccountAndFinish() {
        String newNickName = nickNameEt.getText().toString();
        Bundle b = new Bundle();
        b.putInt("RET", 2);
        b.putInt("INDEX", accountIndex);
        account.setNickName(newNickName);
        b.putString("RELATIONSHIP", relation);
        account.setRelation(relation);
        b.putSerializable("ACCOUNT", account);

        if (mainAccount != null && mainAccount.getSubAccountData() != null) {
            mainAccount.getSubAccountData().get(accountIndex).setNickName(account.getNickName());
            mainAccount.getSubAccountData().get(accountIndex).setRelation(relation);
        }

        saveMainAccount(mainAccount);
        // Change type 1 carries the new relation.
        EventBus.getDefault().post(new SubAccountChange(1, accountIndex, relation, account));
        finishWithResult(RESULT_OK, b);
    }

    /**
     * Returns the previous value and leaves busy set: false means the caller now holds the flag,
     * and true means a request was already pending.
     */
    private boolean testAndSetBusy() {
        if (!busy) {
            boolean isBusy = busy;
            busy = true;
            return isBusy;
        } else {
            return true; // busy = true。
        }
    }

    /**
     * Clears the flag taken by testAndSetBusy.
     */
    public void releaseBusy() {
        // Called when the delete result arrives, so that a failed deletion can be retried.
        busy = false;
    }

    /**
     * Replaces the characters at positions 3 to 6 with asterisks; for example, 12345 becomes
     * 123**. Null or empty input is returned unchanged.
     */
    private String maskPhoneNumber(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            StringBuffer temp = new StringBuffer();

            for (int i = 0; i < phoneNumber.length(); i++) {
                if (i > 2 && i < 7) {
                    temp.append("*");
                } else {
                    temp.append(phoneNumber.charAt(i));
                }
            }
            phoneNumber = temp.toString();
        }

        return phoneNumber;
    }

    /**
     * The bundle entries become extras on the intent that the caller receives in onActivityResult.
     */
    private void finishWithResult(int resultCode, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Reports unbind analytics for type 1026 only: code 0 as result_0, -1 and -2 not at all, and
     * any other code as result_1.
     */
    private void handleUnbindEvent(ResultHolder resultHolder) {
        if (resultHolder.type == 1026) {
            switch (resultHolder.errorCode) {
            case 0:
                EventAdapter.reportWithParam(getApplication(), "FT01004", "d_unbind_sub_result",
                        DKeyValue.KEY_FT01004_D_UNBIND_SUB_RESULT.result_0.toString());
                break;
            case -1:
            case -2:
                break;
            default:
                EventAdapter.reportWithParam(getApplication(), "FT01004", "d_unbind_sub_result",
                        DKeyValue.KEY_FT01004_D_UNBIND_SUB_RESULT.result_1.toString());
                break;
            }
        }
    }

    /**
     * EventBus delivers ResultHolder events to onEventMainThread on the main thread, so these
     * handlers can touch views and finish the activity directly.
     */
    public class MainThreadEventSubscriber {

        public void onEventMainThread(ResultHolder resultHolder) {
            switch (resultHolder.type) {

            case 1026:
                // The flag is cleared before the outcome is handled, so after a failure toast the
                // delete button works again.
                releaseBusy();
                handleUnbindEvent(resultHolder);
                switch (resultHolder.errorCode) {
                case 0:
                    deleteSubAccountAndFinish();
                    break;
                default:
                    ToastUtil.showToast(getApplication(), resultHolder.message);
                    break;
                }
                break;
            case 1028:
                // Leaves busy as it was: a clear flag is set and then cleared again, and a set
                // flag stays set, so an update result does not release a pending delete.
                if (!testAndSetBusy()) {
                    releaseBusy();
                }
                switch (resultHolder.errorCode) {
                case 0:
                    updateSubAccountAndFinish();
                    break;
                default:
                    ToastUtil.showToast(getApplication(), resultHolder.message);
                    break;
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * 订阅事件
     */
    private MainThreadEventSubscriber resultSubscriber = new MainThreadEventSubscriber();

}
