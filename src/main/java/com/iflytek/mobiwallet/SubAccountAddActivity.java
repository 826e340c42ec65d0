/*
 * Runs a screen where the user adds a sub account to the stored main account by entering a China
 * Mobile number, typed or picked from contacts, an optional nickname and a six-character SMS code.
 * Text watchers re-check the fields on every edit, enable the SMS and confirm buttons, and track
 * whether anything was typed, which decides whether leaving needs a confirm dialog. Account
 * requests go out through AccountBusiness, and their results come back to the inner
 * EventSubscriber on the main thread. Contact lookups run on a pool thread and return the same
 * way. A Handler drives a 60-second SMS countdown and a submit timeout. On success the screen
 * saves any returned sub accounts, returns the newest one with RESULT_OK and runs a point task
 * step.
 */
package com.iflytek.mobiwallet;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.guardstationlib.boss.cmcc.data.AccountInfo;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonySubAccount;
import com.iflytek.guardstationlib.siminfo.SimOperatorType;
import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.business.pointexchange.constants.PointTaskBehaviorType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountBusiness;
import unnamed.AccountManager;
import unnamed.CampaignChecker;
import unnamed.ContactData;
import unnamed.ContactsHelper;
import unnamed.DialogUtil;
import unnamed.EventAdapter;
import unnamed.GuardLogger;
import unnamed.LoadingDialog;
import unnamed.MaxLengthFilter;
import unnamed.PermissionDialogManager;
import unnamed.PhoneUtils;
import unnamed.PointTaskExecuteHelper;
import unnamed.PointTaskStepRegistry;
import unnamed.PointTaskStepStack;
import unnamed.PriorityTask;
import unnamed.RefreshEvent;
import unnamed.RelativeCodeConverter;
import unnamed.ResultHolder;
import unnamed.TelephonySubAccountResult;
import unnamed.ThreadPoolManager;
import unnamed.ToastUtil;
import de.greenrobot.event.EventBus;

public class SubAccountAddActivity extends LogoffFeatureActivity implements
		View.OnClickListener {
	private ImageView phoneClearIv;
	private ImageView nickClearIv;
	private ImageView smsClearIv;

	/**
	 * Loading dialog that cannot be cancelled, created in setupFromIntent. Whether it is showing
	 * is also the guard against a second submit, and the timeout and every type 1025 result branch
	 * dismiss it.
	 */
	private LoadingDialog progressDialog;
	private EditText phoneNumberEt;
	private EditText nickNameEt;
	private EditText smsCodeEt;
	private Button smsButton;
	private Button confirmButton;

	/**
	 * Receives ContactData and ResultHolder events. It is registered in setupFromIntent, before
	 * super.onCreate, and unregistered in onDestroy.
	 */
	private EventSubscriber resultSubscriber = new EventSubscriber();

	/**
	 * True while the SMS countdown runs. While it is set, updateSmsButton leaves the disabled
	 * button's countdown text alone; the final tick, an SMS failure or a re-enabled button clears
	 * it.
	 */
	private boolean smsCountingDown = false;

	/**
	 * Stored main account, passed to both account requests and re-read after a successful add to
	 * find the newest sub account.
	 */
	private AccountData mainAccount;

	// 短信请求标志位
	private boolean smsRequested = false;

	/**
	 * True when any of the three fields holds text. updateHasInput keeps it current from each text
	 * watcher, and confirmCancelIfEdited reads it.
	 */
	private boolean hasInput = false;
	/* 用于添加子账户接口调用的参数 */
	private String relationship = "100";
	/**
	 * Step stack for the add behaviour, set once in initPointTask and passed to
	 * PointTaskExecuteHelper after a successful add.
	 */
	private PointTaskStepStack addSubAccountPointTask;

	/**
	 * Message 1 is one countdown tick, with the seconds left in arg1. Message 2 fires when a
	 * submit has had no result within the delay set in submitAddSubAccount.
	 */
	private Handler timeoutHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/**
			 * 定时器
			 */
			case 1:
				// The chain ends once the button is enabled again, for example when
				// updateSmsButton re-enables it after the number is edited; then no further tick
				// is posted.
				if (!smsButton.isEnabled()) {
					smsCountingDown = true;
					int countdown = msg.arg1;
					// Each tick reposts itself 1000 ms later with arg1 one lower. Starting from 60
					// it reaches 0 after 60 seconds, which hides the call layout and restores the
					// button.
					if (countdown <= 60 && countdown > 0) {
						Message message = obtainMessage(1, countdown - 1, 0);
						sendMessageDelayed(message, 1000);
					} else if (countdown == 0) {
						smsCountingDown = false;
						findViewById(R.id.sub_account_call_layout).setVisibility(View.GONE);
						updateSmsButton();
					}
				}
				break;
			/**
			 * 超时机制
			 */
			case 2:
				removeMessages(2);
				// The isFinishing check skips the dialog and toast once the screen is closing.
				if (!isFinishing()) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					ToastUtil.showToast(getApplication(), getApplication()
							.getString(R.string.subaccount_add_timeout_tips));
				}
				break;
			}
		};
	};
	/**
	 * The same id keys the step stack lookup in initPointTask and the point task run on success.
	 */
	private String addSubAccountBehaviorId = PointTaskBehaviorType.add_subaccount_wallet_behavior.mId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers the subscriber, builds the dialog and reads the relationship before the base
		// class runs its own onCreate.
		setupFromIntent();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subaccount_add_main);
		// findViews, inside initState, must run before bindListeners and the clear icon calls
		// below, which use the fields it assigns. setContentView must come before all of them.
		initState();
		bindListeners();
		logPageView();
		setPhoneClearVisible(false);
		setNickClearVisible(false);
		setSmsClearVisible(false);
		// The confirm button starts disabled, because an empty phone field fails isFormValid.
		updateSubmitButton();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Touches outside the window do not finish the activity. The method exists from API
			// 11, hence the version check.
			setFinishOnTouchOutside(false);
		}
		initPointTask();
	}

	private void initPointTask() {
		// addSubAccountBehaviorId must have an entry in stepMap. Otherwise get returns null and create()
		// throws.
		addSubAccountPointTask = PointTaskStepRegistry.stepStacks.get(addSubAccountBehaviorId).copy();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this no more bus events reach the screen, and any toast still up is cancelled.
		releaseResources();
	}

	private void releaseResources() {
		EventBus.getDefault().unregister(resultSubscriber);
		ToastUtil.cancelToast();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			// With input present, a confirm dialog opens and the screen stays. Otherwise the
			// screen finishes with RESULT_CANCELED and COMPLETE set to the inverse of
			// smsRequested.
			if (!confirmCancelIfEdited()) {
				finishWithResult(smsRequested);
			}
			break;
		case R.id.add_subcard_confirm_btn:
			submitAddSubAccount();
			break;
		case R.id.lauch_contacts_iv:
			launchContacts();
			break;
		case R.id.phone_number_close_iv:
			// setText fires the field's text watcher, which hides the clear icon and re-runs the
			// button and input checks.
			phoneNumberEt.setText("");
			break;
		case R.id.get_smsverifycode_btn:
			onSmsButtonClick(v);
			break;
		case R.id.sms_close_iv:
			smsCodeEt.setText("");
			break;
		case R.id.nick_name_close_iv:
			nickNameEt.setText("");
			break;
		case R.id.sub_account_call_layout_btn:
			dialPhone();
			break;
		}
	}

	// 监听返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only when the confirm dialog was opened. Otherwise the default
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && confirmCancelIfEdited()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * ACTION_DIAL opens the dialer with the typed number filled in but places no call. A usage
	 * event is reported afterwards.
	 */
	private void dialPhone() {
		String phoneNumber = phoneNumberEt.getText().toString();
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + phoneNumber));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		EventAdapter.reportWithParam(this, "FT03008",
				"d_sub_func",
				DKeyValue.KEY_FT03015_D_SUB_FUNC.sub_phone.toString());
	}

	private void submitAddSubAccount() {
		// A showing dialog means a request is already out, so repeated taps do nothing until a
		// result or the timeout dismisses it.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
			// 600000 ms is ten minutes. If no result dismisses the dialog by then, message 2 does.
			// The confirm button is enabled only when the same isFormValid check passes.
			timeoutHandler.sendEmptyMessageDelayed(2, 600000);

			String phoneNumber = phoneNumberEt.getText().toString();
			String nickName = nickNameEt.getText().toString();
			String smsCode = smsCodeEt.getText().toString();

			// The nickname is not validated. An empty one is sent as is and only changes the
			// d_sub_name report value.
			if (isFormValid(phoneNumber, nickName, smsCode)) {
				AccountBusiness.getInstance(getApplication()).addSubAccount(
						getApplicationContext(), mainAccount, phoneNumber,
						smsCode, relationship, nickName);

				// This report goes out when the request is sent. The success handler sends the
				// same FT03007 report again.
				Map<String, String> entry = new HashMap<String, String>();
				entry.put("d_sub_type", RelativeCodeConverter.convertRelativeCode(relationship));
				if (nickName != null && !"".equals(nickName)) {
					entry.put("d_sub_name", DKeyValue.KEY_FT03007_D_SUB_NAME.yes.toString());
				} else {
					entry.put("d_sub_name", DKeyValue.KEY_FT03007_D_SUB_NAME.no.toString());
				}

				EventAdapter.reportWithParams(getApplicationContext(), "FT03007", entry);
			}
		}
	}

	/**
	 * Request code 1 is matched in onActivityResult. If no picker exists, the exception is only
	 * logged.
	 */
	private void launchContacts() {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
			startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			GuardLogger.logWarn("SubAccountAddActivity",
					"launchSystemContactsActivity methond", e);
		}
	}

	public void onSmsButtonClick(View view) {
		String phoneNumber = phoneNumberEt.getText().toString();
		// Only a number that PhoneUtils classes as China Mobile starts a request. The button is
		// disabled and the countdown begins before sending, so a second tap cannot fire during it.
		if (isChinaMobile(phoneNumber)) {
			smsButton.setText("获取验证码\n30分钟内有效");
			smsButton.setTextSize(10);
			smsButton.setEnabled(false);
			smsCodeEt.requestFocus();
			hideKeyboard();

			// The first tick is handled at once with 60 and schedules the next.
			timeoutHandler.obtainMessage(1, 60, 0).sendToTarget();
			sendSmsCode();
		}
	}

	public boolean confirmCancelIfEdited() {
		if (hasInput) {
			DialogUtil.createDialog(this,
					getString(R.string.subAccount_add_cancel_dlg_title),
					getString(R.string.subAccount_add_cancel_dlg_msg),
					getString(R.string.subAccount_add_cancel_dlg_lbtn), null,
					getString(R.string.subAccount_add_cancel_dlg_rbtn),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SubAccountAddActivity.this.finish();
						}
					}).show();
			return true;
		}
		return false;
	}

	public void sendSmsCode() {
		// consumeSmsRequested both tests and sets the flag, so of two quick calls only the first
		// sends. The type 1036 result clears the flag again.
		if (!consumeSmsRequested()) {
			String phoneNumber = phoneNumberEt.getText().toString();
			if (TextUtils.isEmpty(phoneNumber)) {
				phoneNumber = "13900000000";
			}
			AccountBusiness.getInstance(this).sendSubAccountSmsCode(
					getApplication(), mainAccount, phoneNumber, relationship);
			EventAdapter.reportWithParam(this, "FT03008",
					"d_sub_func",
					DKeyValue.KEY_FT03015_D_SUB_FUNC.code.toString());
		}
	}

	private void hideKeyboard() {
		// Uses the window token of the focused view. onSmsButtonClick moves focus to the SMS field
		// just before calling this.
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(
				getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private boolean isChinaMobile(String phoneNumber) {
		return PhoneUtils.getSimOperatorType(phoneNumber) == SimOperatorType.CHINA_MOBILE;
	}

	private void initState() {
		initAccountData();
		findViews();
	}

	/**
	 * Any extras bundle replaces the default relationship with its RELATIONSHIP value. hasInput
	 * starts false, so leaving an untouched screen needs no confirmation.
	 */
	private void setupFromIntent() {
		EventBus.getDefault().register(resultSubscriber);
		progressDialog = new LoadingDialog(this, "正在添加...");
		progressDialog.setCancelable(false);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			relationship = bundle.getString("RELATIONSHIP");
		}
		hasInput = false;
	}

	private void initAccountData() {
		loadMainAccount();
	}

	private void loadMainAccount() {
		mainAccount = AccountManager.readAccount();
	}

	/**
	 * Needs the fields assigned by findViews. Each field has a focus listener that shows its clear
	 * icon only while the field is focused and not empty. Each also has a text watcher that keeps
	 * the icon, the buttons and hasInput in step with the text.
	 */
	private void bindListeners() {
		findViewById(R.id.lauch_contacts_iv).setOnClickListener(this);
		findViewById(R.id.get_smsverifycode_btn).setOnClickListener(this);
		findViewById(R.id.sub_account_call_layout_btn).setOnClickListener(this);
		phoneClearIv.setOnClickListener(this);
		nickClearIv.setOnClickListener(this);
		smsClearIv.setOnClickListener(this);

		phoneNumberEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				toggleClearIcon(hasFocus, phoneNumberEt, phoneClearIv);
			}
		});

		phoneNumberEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The length filter set in findViews caps this field at 11 characters, so len >=
				// 11 means a full number.
				int len = s.length();
				setPhoneClearVisible(len > 0);

				// A full number that is not China Mobile, or that is already a sub account, only
				// gets a toast here. updateSmsButton and updateSubmitButton keep both buttons
				// disabled for it.
				if (len >= 11) {
					String phoneNumber = s.toString();
					boolean isPhoneNumber = PhoneUtils.getSimOperatorType(phoneNumber) == SimOperatorType.CHINA_MOBILE;
					if (!isPhoneNumber) {
						ToastUtil.showToast(getApplication(),
								getString(R.string.subaccount_add_phone_error_tips));
					} else {
						if (isSubAccountExists(phoneNumber)) {
							ToastUtil
									.showToast(
											getApplication(),
											getString(R.string.subaccount_add_subaccount_exist_tips));
						}
					}
				} else {
					// A shorter number hides the call layout that a successful SMS request shows.
					findViewById(R.id.sub_account_call_layout).setVisibility(View.GONE);
				}
				updateSmsButton();
				updateSubmitButton();
				updateHasInput();
			}
		});

		// The nickname filter is MaxLengthFilter with 4, not the platform LengthFilter used for
		// the phone field.
		nickNameEt.setFilters(new InputFilter[] { new MaxLengthFilter(
				getApplication(), 4) });
		nickNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				toggleClearIcon(hasFocus, nickNameEt, nickClearIv);

			}
		});
		nickNameEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int len = s.length();
				setNickClearVisible(len > 0);
				updateSubmitButton();
				updateHasInput();
			}

		});

		smsCodeEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int len = s.length();
				setSmsClearVisible(len > 0);
				updateSubmitButton();
				updateHasInput();
			}

		});

		smsCodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				toggleClearIcon(hasFocus, smsCodeEt, smsClearIv);

			}
		});

	}

	/**
	 * Besides finding views, it wires the back and confirm buttons and limits the phone field to
	 * 11 characters.
	 */
	private void findViews() {
		findViewById(R.id.return_btn).setOnClickListener(this);
		findViewById(R.id.add_subcard_confirm_btn).setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.add_subcard_confirm_btn);
		phoneNumberEt = (EditText) findViewById(R.id.phone_number_et);
		nickNameEt = (EditText) findViewById(R.id.nick_name_et);
		nickNameEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		smsCodeEt = (EditText) findViewById(R.id.sms_verify_code_et);
		smsButton = (Button) findViewById(R.id.get_smsverifycode_btn);
		phoneClearIv = (ImageView) findViewById(R.id.phone_number_close_iv);
		nickClearIv = (ImageView) findViewById(R.id.nick_name_close_iv);
		smsClearIv = (ImageView) findViewById(R.id.sms_close_iv);

		phoneNumberEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				11) });
	}

	private void setSmsClearVisible(boolean isShow) {
		if (isShow) {
			smsClearIv.setVisibility(View.VISIBLE);
		} else {
			smsClearIv.setVisibility(View.GONE);
		}
	}

	private void setNickClearVisible(boolean isShow) {
		if (isShow) {
			nickClearIv.setVisibility(View.VISIBLE);
		} else {
			nickClearIv.setVisibility(View.GONE);
		}
	}
	
	//检测是否有输入
	private void updateHasInput() {
		// Leaves hasInput unchanged until findViews has assigned all three fields.
		if (nickNameEt == null || smsCodeEt == null || phoneNumberEt == null) {
			return;
		}
		if (TextUtils.isEmpty(phoneNumberEt.getText()) 
				&& TextUtils.isEmpty(smsCodeEt.getText()) 
				&& TextUtils.isEmpty(nickNameEt.getText())) {
			// 没有输入
			hasInput = false;
		} else {
			hasInput = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the contact pick from launchContacts. The last path segment of the
		// picked URI is used as the contact id.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null) {
				Uri result = data.getData();
				if (result != null) {
					String contactId = result.getLastPathSegment();
					if (!TextUtils.isEmpty(contactId)) {
						loadContact(contactId);
					}
				}
			}
		}
	}

	private void loadContact(String contactId) {
		// The lookup runs on a ThreadPoolManager thread. The id goes in through setObject and is
		// read back from getMessage().obj, and the result returns as a ContactData event on the
		// main thread.
		PriorityTask workTask = new PriorityTask() {
			@Override
			protected void execute() {
				String contactId = (String) getMessage().obj;
				ContactData contactData = ContactsHelper.getContactById(
						getApplicationContext(), contactId);
				EventBus.getDefault().post(contactData);
			}
		};
		workTask.setObject(contactId);
		ThreadPoolManager.executor.execute(workTask);
	}

	/**
	 * Confirm is enabled only for a China Mobile number that is not already a sub account,
	 * together with a six-character SMS code; the nickname plays no part. Every text watcher and
	 * onCreate call this.
	 */
	protected void updateSubmitButton() {
		String phoneNumber = phoneNumberEt.getText().toString();
		String nickName = nickNameEt.getText().toString();
		String smsCode = smsCodeEt.getText().toString();
		if (!isFormValid(phoneNumber, nickName, smsCode)
				|| isSubAccountExists(phoneNumber)) {
			confirmButton.setEnabled(false);
		} else {
			confirmButton.setEnabled(true);
		}
	}

	private boolean isFormValid(String phoneNumber, String nickName,
			String smsCode) {
		return !TextUtils.isEmpty(phoneNumber)
				&& PhoneUtils.getSimOperatorType(phoneNumber) == SimOperatorType.CHINA_MOBILE
				&& isSmsCodeValid(smsCode);
	}

	/**
	 * Example: "12345" fails on length and "123456" passes. isSmsCodeWellFormed returns true for
	 * any input, so only emptiness and length decide.
	 */
	private boolean isSmsCodeValid(String smscode) {
		return !TextUtils.isEmpty(smscode) && isSmsCodeWellFormed(smscode)
				&& 6 == smscode.length();
	}

	private boolean isSmsCodeWellFormed(String smscode) {
		return true;
	}

	/**
	 * For a China Mobile number that is not already a sub account, the button is enabled, its text
	 * is reset and any countdown ends. Otherwise the button is disabled, but a running countdown
	 * keeps its text and size.
	 */
	public void updateSmsButton() {
		String phoneNumber = phoneNumberEt.getText().toString();
		boolean isPhoneNumber = PhoneUtils.getSimOperatorType(phoneNumber) == SimOperatorType.CHINA_MOBILE;
		if (isPhoneNumber && !isSubAccountExists(phoneNumber)) {
			smsButton.setText(getText(R.string.login_sms_verify_btn_text));
			smsButton.setTextSize(14);
			smsButton.setEnabled(true);
			// With the button enabled, the next countdown tick sees it and stops posting.
			smsCountingDown = false;
		} else {
			if (!smsCountingDown) {
				smsButton.setText(getText(R.string.login_sms_verify_btn_text));
				smsButton.setTextSize(14);
				smsButton.setEnabled(false);
			}
		}
	}

	private void setPhoneClearVisible(boolean isShow) {
		if (isShow) {
			phoneClearIv.setVisibility(View.VISIBLE);
		} else {
			phoneClearIv.setVisibility(View.GONE);
		}
	}

	/**
	 * setText fires the text watcher, which may show a clear icon. Then both the phone and
	 * nickname icons are hidden, whichever field was filled. Empty text leaves the field as it is.
	 */
	private void fillField(EditText editText, String text) {
		if (editText != null && !TextUtils.isEmpty(text)) {
			editText.setText(text);
			editText.setSelection(editText.getText().toString().length());
			setNickClearVisible(false);
			setPhoneClearVisible(false);
		}
	}

	/**
	 * A contact needs both a name and a number. Otherwise the subscriber shows a toast and the
	 * permission dialog.
	 */
	private boolean isValidContact(ContactData contactData) {
		String name = contactData.getName();
		String phoneNumber = contactData.getNumber();
		return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(phoneNumber);
	}

	/**
	 * COMPLETE is true when no SMS request is pending. The result code is RESULT_CANCELED either
	 * way.
	 */
	private void finishWithResult(boolean isShowing) {
		Intent data = new Intent();
		data.putExtra("COMPLETE", !isShowing);
		setResult(RESULT_CANCELED, data);
		finish();
	}

	/**
	 * Removes a leading +86 and then every dash and space. For example, "+86 123-4567-8901"
	 * becomes "12345678901"; other prefixes and characters stay.
	 */
	private String stripCountryCode(String phoneNumber) {
		String COUNTRY_CODE = "+86";
		if (phoneNumber.startsWith(COUNTRY_CODE)) {
			phoneNumber = phoneNumber.substring(COUNTRY_CODE.length());
		}
		return phoneNumber.replaceAll("-", "").replaceAll(" ", "");
	}

	/**
	 * While the field is focused, the icon follows whether there is text. When focus is lost, the
	 * icon is hidden if it was shown.
	 */
	private void toggleClearIcon(boolean hasFocus, EditText soruceEt,
			ImageView targetIv) {
		if (hasFocus) {
			if (TextUtils.isEmpty(soruceEt.getText().toString())) {
				targetIv.setVisibility(View.GONE);
			} else {
				targetIv.setVisibility(View.VISIBLE);
			}
		} else {
			if (targetIv.isShown()) {
				targetIv.setVisibility(View.GONE);
			}
		}
	}

	// 返回是否已请求过短信；未请求时标记为已请求
	private boolean consumeSmsRequested() {
		boolean result = smsRequested;
		if (!smsRequested) {
			smsRequested = true;
		}
		return result;
	}

	public void clearSmsRequested() {
		smsRequested = false;
	}

	/**
	 * Static, so it re-reads the stored account on each call instead of using mainAccount. The
	 * match is an exact string comparison, and empty input returns false.
	 */
	private static boolean isSubAccountExists(String phoneNumber) {
		boolean result = false;
		if (!TextUtils.isEmpty(phoneNumber)) {
			AccountData mMainAccount = AccountManager.readAccount();
			if (mMainAccount != null) {
				List<AccountData> subAccounts = mMainAccount.getSubAccountData();
				if (subAccounts != null && subAccounts.size() != 0) {
					for (AccountData anAccountData : subAccounts) {
						String subAccountPhone = anAccountData.getPhoneNumber();
						if (!TextUtils.isEmpty(subAccountPhone)
								&& phoneNumber.equals(subAccountPhone)) {
							result = true;
							break;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * The length check uses a stripped copy, so +86 does not count toward the 11 characters. A
	 * number that is short or not China Mobile gets a toast, and the contact's number and name are
	 * blanked. A valid number is left unstripped in the contact.
	 */
	private ContactData normalizeContact(ContactData contactData) {
		String phoneNumber = stripCountryCode(contactData.getNumber());
		boolean flagPhoneNumberIllegal = false;
		if (phoneNumber.length() >= 11) {
			boolean isPhoneNumber = PhoneUtils.getSimOperatorType(phoneNumber) == SimOperatorType.CHINA_MOBILE;
			if (!isPhoneNumber) {
				flagPhoneNumberIllegal = true;
			}
		} else {
			flagPhoneNumberIllegal = true;
		}
		if (flagPhoneNumberIllegal) {
			ToastUtil.showToast(getApplication(),
					getString(R.string.subaccount_add_phone_error_tips));
			contactData.setNumber("");
			contactData.setName("");
		}
		return contactData;
	}

	/**
	 * Adds the result's sub accounts to the stored main account and saves it. Entries with isowner
	 * 1 are skipped. Entries with 2 are added unless a stored sub account has the same user id,
	 * and other values are ignored. Missing data returns early without saving.
	 */
	private void handleTelephonyResult(TelephonySubAccountResult event) {
		if (event == null || event.data == null) {
			return;
		}

		TelephonySubAccount telephonyAccountInfo = event.data;
		AccountData mainAccountData = AccountManager.readAccount();
		if (mainAccountData == null) {
			return;
		}

		List<AccountInfo> accountInfoList = telephonyAccountInfo
				.getTelephonySubAccountInfo();
		if (accountInfoList == null) {
			return;
		}

		for (AccountInfo accountInfo : accountInfoList) {

			String attribution = accountInfo.getAttribution();
			String brand = accountInfo.getBrand();
			String caller = accountInfo.getCaller();

			// 1---主账户本人
			// 2---子账户
			String isowner = accountInfo.getIsowner();

			String nickname = accountInfo.getNickname();
			String operators = accountInfo.getOperators();
			String userid = accountInfo.getUserid();
			String postpayflag = accountInfo.getPostpayflag();
			String relatype = accountInfo.getRelatype();

			GuardLogger
					.logInfo(
							"SubAccountAddActivity",
							"handleTelephonyAccountInfoResultEvent : accountInfo [ attribution="
									+ attribution
									+ ",brand="
									+ brand
									+ ",caller="
									+ caller
									+ ",isowner="
									+ isowner
									+ ",nickname="
									+ nickname
									+ ",operators="
									+ operators
									+ ",userid="
									+ userid
									+ ",postpayflag="
									+ postpayflag
									+ ",relatype=" + relatype);

			if (isowner.equalsIgnoreCase("1")) {
				// 本人账户，略过
			} else if (isowner.equalsIgnoreCase("2")) {
				// 子账户
				List<AccountData> subAccountDataList = mainAccountData
						.getSubAccountData();
				if (subAccountDataList == null) {
					return;
				}

				// Matching on user id keeps a repeated result from adding the same sub account
				// twice.
				boolean isFound = false;
				for (int k = 0; k < subAccountDataList.size(); k++) {
					if (subAccountDataList.get(k).getUserId().equals(userid)) {
						isFound = true;
						break;
					}
				}
				if (isFound) {
					continue;
				}

				AccountData subAccountData = AccountData.buildSubAccountData();
				subAccountData.setAttribution(attribution);
				subAccountData.setBrand(brand);
				subAccountData.setNickName(nickname);
				subAccountData.setOperator(operators);
				subAccountData.setPhoneNumber(caller);
				subAccountData.setUserId(userid);
				subAccountData.setSid("");
				subAccountData.setRelation(relatype);
				subAccountData.setPostpayflag(postpayflag);

				mainAccountData.addSubAccountData(subAccountData);
			}
		}

		// The save happens before the success handler re-reads the account to pick the newest sub
		// account.
		AccountManager.saveAccount(mainAccountData);
	}

	private void logPageView() {
		EventAdapter.report(getApplication(), "FT11003");
	}

	/**
	 * EventBus calls onEventMainThread on the main thread and picks the overload by the posted
	 * event's type.
	 */
	public class EventSubscriber {
		public void onEventMainThread(ContactData contactData) {
			if (isValidContact(contactData)) {

				/* 重新导入后清空先前导入文本 */
				phoneNumberEt.setText(null);
				nickNameEt.setText(null);

				// If normalizeContact blanks the contact, isSubAccountExists returns false and
				// fillField skips both fields, so they stay empty.
				ContactData newContactData = normalizeContact(contactData);
				String name = newContactData.getName();
				String phoneNumber = newContactData.getNumber();
				// normalizeContact leaves a valid number unstripped, so it is stripped here before
				// the existence check and the fill.
				phoneNumber = stripCountryCode(phoneNumber);
				if (isSubAccountExists(phoneNumber)) {
					ToastUtil.showToast(getApplication(), getString(R.string.subaccount_add_subaccount_exist_tips));
				} else {
					fillField(phoneNumberEt, phoneNumber);
					// The nickname field gets the name and focus only when a name survived
					// normalization.
					if (!TextUtils.isEmpty(name)) {
						fillField(nickNameEt, name);
						nickNameEt.requestFocus();
					}
				}
			} else {
				ToastUtil.showToast(SubAccountAddActivity.this, "无法从通讯录中添加联系人");
				PermissionDialogManager.getInstance().showPermissionDialog(SubAccountAddActivity.this, "contact");
			}
		}

		public void onEventMainThread(ResultHolder event) {
			// Type 1025 is handled as the outcome of the add request and 1036 as that of the SMS
			// request. Other types are ignored.
			switch (event.type) {
			case 1025:
				// Reporting runs first for every error code, and each branch below dismisses the
				// dialog on its own.
				handleBindResult(event);
				switch (event.errorCode) {
				// 添加成功
				case 0:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					ToastUtil.showToast(getApplication(), "添加成功");

					// Only a TelephonySubAccountResult carries sub account data to store.
					if (event instanceof TelephonySubAccountResult) {
						// 通知 主账户内容产生变化
						handleTelephonyResult((TelephonySubAccountResult) event);
					}
					EventBus.getDefault().post(new RefreshEvent());

					// 添加成功之后，显示刚刚添加的子账户
					Bundle extras = new Bundle();
					mainAccount = AccountManager.readAccount();
					// The newest sub account is taken as the last one in the re-read list. With
					// three sub accounts, index 2 goes back as SUB_ACCOUNT and INDEX, along with
					// RELATIONSHIP.
					int size = mainAccount.getSubAccountData().size();
					if (size > 0) {
						Serializable accountData = (Serializable) mainAccount.getSubAccountData().get(size - 1);
						extras.putSerializable("SUB_ACCOUNT", accountData);
						extras.putInt("INDEX", size - 1);
						extras.putString("RELATIONSHIP", relationship);

						finishWithCode(RESULT_OK, extras);
						
						// Runs after finish was requested, with this screen's step stack and
						// step7.
						PointTaskExecuteHelper
							.getInstance(getApplicationContext())
							.executePointTask(SubAccountAddActivity.this.getClass(), addSubAccountBehaviorId, PointTaskStepStack.step7, addSubAccountPointTask);
					}
					
					String nickName = nickNameEt.getText().toString();
					Map<String, String> entry = new HashMap<String, String>();
					entry.put("d_sub_type", RelativeCodeConverter.convertRelativeCode(relationship));
					if (nickName != null && !"".equals(nickName)) {
						entry.put("d_sub_name", DKeyValue.KEY_FT03007_D_SUB_NAME.yes.toString());
					} else {
						entry.put("d_sub_name", DKeyValue.KEY_FT03007_D_SUB_NAME.no.toString());
					}
					
					EventAdapter.reportWithParams(SubAccountAddActivity.this, "FT03007", entry);
					break;
				// Codes 202502 and 202504 get fixed messages. Any other non-zero code shows the
				// event's own message.
				case 202502:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					ToastUtil.showToast(getApplication(), "TA已经是你的亲密好友了");
					break;
				case 202504:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					ToastUtil.showToast(getApplication(),
							getString(R.string.login_sms_error_tips));
					break;
				default:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					ToastUtil.showToast(getApplication(), event.message);
					break;
				}
				break;
			case 1036:
				// If a request was pending, the flag is cleared so the button can send again.
				if (consumeSmsRequested()) {
					SubAccountAddActivity.this.clearSmsRequested();
				}
				switch (event.errorCode) {
				case 0:
					// On success the sub_account_call_layout view appears, and the countdown keeps
					// running.
					findViewById(R.id.sub_account_call_layout).setVisibility(View.VISIBLE);
					break;
				default:
					// On failure the countdown stops: the flag is cleared, the button is
					// re-evaluated and pending ticks are removed.
					ToastUtil.showToast(getApplication(), event.message);
					smsCountingDown = false;
					updateSmsButton();
					timeoutHandler.removeMessages(1);
					break;
				}
				break;

			}
		}

	}

	/**
	 * Used on the success path. finishWithResult covers leaving without an add.
	 */
	private void finishWithCode(int code, Bundle extras) {
		Intent data = new Intent();
		if (extras != null) {
			data.putExtras(extras);
		}
		setResult(code, data);
		finish();
	}

	/**
	 * Codes -1 and -2 send no report. Code 0 reports success and, when a campaign is available,
	 * sends a relation report that separates relationship "101" from all others. Any other code
	 * reports failure.
	 */
	private void handleBindResult(ResultHolder event) {
		if (event.type == 1025) {
			switch (event.errorCode) {
			case -1:
			case -2:
				break;
			case 0:
				EventAdapter.reportWithParam(getApplication(), "FT01003",
						"d_bind_sub_result",
						DKeyValue.KEY_FT01003_D_BIND_SUB_RESULT.result_0.toString());
				
				
				if(CampaignChecker.getInstance(this).isCampaignAvailable()) {
					if(relationship.equalsIgnoreCase("101")) {
						EventAdapter.reportWithParam(getApplication(), "FT10008",
								"d_relation",
								DKeyValue.KEY_FT10008_D_SUBACCOUNT_ADD_SUCCESS_REALATION.parents.toString());
					}
					else {
						EventAdapter.reportWithParam(getApplication(), "FT10008",
								"d_relation",
								DKeyValue.KEY_FT10008_D_SUBACCOUNT_ADD_SUCCESS_REALATION.other.toString());
					}
				}
				
				
				break;
			default:
				EventAdapter.reportWithParam(getApplication(), "FT01003",
						"d_bind_sub_result",
						DKeyValue.KEY_FT01003_D_BIND_SUB_RESULT.result_1.toString());
				break;
			}
		}
	}
}
