/*
 * A login screen that signs a phone user into the wallet. It can log in with a token from the
 * launching intent, with a phone number plus an SMS code, or by checking an account that is
 * already stored. Requests go out through the account business managers, and their results come
 * back as ResultHolder events on the default EventBus, keyed by type and errorCode.
 * LoginEventSubscriber dispatches those events, while uiHandler drives the SMS autofill, the
 * resend countdown and the login timeout. The loginPending gate, set by testAndSetLoginPending and
 * cleared by resetLoginPending, allows one request at a time, and resultHandled lets only the
 * first login outcome or the timeout take effect. After a successful login the user info is saved,
 * account details are fetched and merged, and the screen navigates to a target chosen by
 * fromSource.
 */
package com.iflytek.mobiwallet;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.guardstationlib.boss.cmcc.data.AccountInfo;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyAccountInfo;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyPhoneInfo;
import com.iflytek.guardstationlib.networkbroadcastreceiver.NetworkStatusChangeReceiver;
import com.iflytek.guardstationlib.uba.DKeyValue.KEY_FT01001_D_LOGIN_RESULT;
import com.iflytek.guardstationlib.umeng.UmengActivity;
import com.iflytek.mobi.ui.activity.ForceCloseEvent;
import com.iflytek.mobiwallet.business.query.WalletQueryActivity;
import com.iflytek.ossp.alc.common.Resppkg;
import com.iflytek.ossp.alc.common.UserInfo;
import com.iflytek.setting.SettingManagerActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import com.iflytek.guardstationlib.siminfo.SimOperatorType;

import unnamed.AccountBizManager;
import unnamed.AccountBusiness;
import unnamed.AccountInfoResult;
import unnamed.AccountManager;
import unnamed.AppLog;
import unnamed.ConnectionManager2;
import unnamed.EventAdapter;
import unnamed.GuardLogger;
import unnamed.NetworkChangeListener;
import unnamed.NetworkStatusUtils;
import unnamed.PhoneUtils;
import unnamed.ResultHolder;
import unnamed.SessionInvalidHandler;
import unnamed.SettingsManager;
import unnamed.SmsInfo2;
import unnamed.SmsObserver;
import unnamed.UriTokenParser;
import unnamed.ToastUtil;

public class LoginActivity extends UmengActivity implements OnClickListener
{
	private Button					smsVerifyButton;
	private TextView				smsErrorView;
	private EditText				phoneEdit	= null;

	private EditText				smsCodeEdit	= null;

	private Button					loginButton;

	/**
	 * Non-null only while registered. registerWifiReceiver and unregisterWifiReceiver use null as
	 * the "not registered" flag, so neither registers twice nor unregisters twice.
	 */
	private Wifi2MobileNetworkReceiver	wifiReceiver;

	private RelativeLayout			loggingInLayout;

	private LinearLayout			manualLoginLayout;

	private ImageView				phoneCloseView;

	private ImageView				smsCloseView;

	private TextView				phoneErrorView;

	/**
	 * Created lazily in registerObservers and set back to null in unregisterObservers, so a later
	 * registerObservers call builds a fresh observer.
	 */
	private SmsObserver		smsContentObserver;

	/**
	 * Set to false just after a login or auto-login request goes out. The first -101 or 101 event,
	 * or the timeout message, sets it to true, and whichever arrives later is ignored. Example:
	 * the timeout fires at 10 s and shows its toast; a 101 event at 12 s then only releases
	 * loginPending.
	 */
	private boolean					resultHandled;

	/**
	 * Marker event with no data, posted by Wifi2MobileCondition and handled by
	 * LoginEventSubscriber.
	 */
	public static class Wifi2MobileEvent
	{
	}

	/**
	 * Registered with the default EventBus in registerObservers. EventBus calls the
	 * onEventMainThread overload that matches each posted event's type on the main thread, so
	 * these handlers can touch views directly.
	 */
	public class LoginEventSubscriber
	{
		@SuppressWarnings("unused")
		public void onEventMainThread(Wifi2MobileEvent evt)
		{
			// Retries token login after the network moves from Wi-Fi to mobile. The receiver is
			// dropped first, so each registration triggers at most one retry. loginWithToken does
			// nothing if a request is already pending.
			setSendCodeEnabled(true);
			unregisterWifiReceiver();
			String token = readTokenFromIntent();
			loginWithToken(token);
		}
		

		@SuppressWarnings("unused")
		public void onEventMainThread(ForceCloseEvent evt) {
			// This flag makes the ResultHolder handler skip SessionInvalidHandler for later
			// events.
			SettingsManager.getInstance().putBoolean("ISEXISTWITHSESSIONERROR", true);
		}

		@SuppressWarnings("unused")
		public void onEventMainThread(ResultHolder loginEvent)
		{
			// When the flag is false and SessionInvalidHandler consumes the event, the event is
			// not dispatched any further. When the flag is true, session handling is skipped and
			// the event goes straight to the switch.
			boolean result = SettingsManager.getInstance().getBoolean("ISEXISTWITHSESSIONERROR", false);
			if (!result && SessionInvalidHandler.handleSessionInvalid(LoginActivity.this, loginEvent)) {
				SettingsManager.getInstance().putBoolean("ISEXISTWITHSESSIONERROR", false);
				return;
			}
			switch (loginEvent.type)
			{
			case -101:
				/**
				 * 用户登录成功之后返回用户信息的结果值
				 */
				resetLoginPending();
				if (!resultHandled)
				{
					resultHandled = true;
					handleLoginEvent(loginEvent);
					// The waiting screen is hidden for every outcome and shown again only for
					// errorCode 0, so it stays up while the login result is processed.
					setWaitingVisible(false);
					switch (loginEvent.errorCode)
					{
					case 0:
						setWaitingVisible(true);
						onLoginResponse(loginEvent.errorCode, (Resppkg) loginEvent.data);
						break;
					case -2:
						ToastUtil.show(getApplication(), loginEvent.message);
						break;
					default:
						// On any other failure in auto mode, the screen falls back to the manual
						// form and prefills the phone field with the number from the 1022 result.
						// The SMS code field is cleared.
						if (loginMode == LoginMode.AUTO_LOGIN)
						{
							loginMode = LoginMode.MAUNUAL_LOGIN;
							updateModeView(loginMode);
							setEditTextValue(phoneEdit, lastPhoneNumber);
							smsCodeEdit.getText().clear();
						}
						break;
					}
				}
				break;
			case 101:
				resetLoginPending();
				if (!resultHandled)
				{
					resultHandled = true;
					handleLoginEvent(loginEvent);
					setLoggingInVisible(false);
					switch (loginEvent.errorCode)
					{
					case 0:
						// testAndSetLoginPending is called here for its return value. It also marks a
						// request as pending again, which blocks new requests until the account
						// load finishes.
						if(!testAndSetLoginPending()){
							setLoggingInVisible(true);
							onLoginResult(loginEvent.errorCode, (Resppkg) loginEvent.data);
						}
						break;
					// For 100004, onLoginResult shows the SMS error text. The send button is
					// enabled again so another code can be requested.
					case 100004:
						onLoginResult(loginEvent.errorCode, (Resppkg) loginEvent.data);
						setSendCodeEnabled(true);
						break;
					case -1:
						ToastUtil.show(getApplication(), loginEvent.message);
						onLoginResult(loginEvent.errorCode, (Resppkg) loginEvent.data);
						setSendCodeEnabled(true);
						break;
					default:
						ToastUtil.show(getApplication(), getString(R.string.login_fail_tips));
						onLoginResult(loginEvent.errorCode, (Resppkg) loginEvent.data);
						setSendCodeEnabled(true);
						break;
					}
				}
				break;
			// Results of sending the SMS code. Only errorCode 0 reaches onSendSmsResult; every
			// other case enables the send button again. Once the button is enabled, the next
			// countdown tick finds it enabled and the countdown stops.
			case 106:
				resetLoginPending();
				switch (loginEvent.errorCode)
				{
				case 0:
					onSendSmsResult(loginEvent.errorCode, (Resppkg) loginEvent.data);
					break;
				case -2:
					ToastUtil.show(getApplication(), loginEvent.message);
					setSendCodeEnabled(true);
					break;
				case -1:
					ToastUtil.show(getApplication(), loginEvent.message);
					setSendCodeEnabled(true);
					break;
				case -6:
					unregisterWifiReceiver();
					ToastUtil.show(getApplicationContext(),getString(R.string.send_verify_error_feedback_tips));
					setSendCodeEnabled(true);
					break;
				// On Wi-Fi, unless the screen came from logoff, the Wi-Fi-to-mobile receiver is
				// registered so token login retries after the switch. Without Wi-Fi only a toast
				// is shown.
				case -5:
					ConnectionManager2.getInstance(LoginActivity.this);
					if(ConnectionManager2.isWifiConnected(getApplicationContext()))
					{
						ToastUtil.show(getApplication(), getString(R.string.send_verify_error_switch_network_tips));
						if(fromSource!=FromSource.FORM_LOGOFF){
							registerWifiReceiver();
						}
					}
					else
					{
						ToastUtil.show(getApplication(), getString(R.string.send_verify_error_feedback_tips));
					}
					setSendCodeEnabled(true);
					break;
				case -4:
					setPhoneErrorVisible(true);
					setSendCodeEnabled(true);
					break;
				case 999997:
					ToastUtil.show(getApplicationContext(), getString(R.string.send_verify_error_timeout_tips));
					setSendCodeEnabled(true);
					break;
				default:
					ToastUtil.show(getApplicationContext(), loginEvent.message);
					setSendCodeEnabled(true);
					break;
				}
				break;
			// Both -3 and 0 count as logged in: the login state is set and the screen navigates
			// away. Any other code hides the waiting screen and shows the login form.
			case 1035:
				resetLoginPending();
				handleLoginEvent(loginEvent);
				switch (loginEvent.errorCode)
				{
				case -3:
				case 0:
					AccountManager.setLoginState(true);
					navigateByFromSource(fromSource);
					break;
				default:
					loginPending = false;
					setWaitingVisible(loginPending);
					break;
				}
				break;
			// On success, the account list is merged only when the event is an AccountInfoResult.
			// The success time is stored in milliseconds and the screen navigates. On failure only
			// the logging-in spinner is hidden.
			case 1027:
				resetLoginPending();
				if (loginEvent.errorCode == 0)
				{
					/**
					 * 多账户信息加载结果
					 */
					if (loginEvent instanceof AccountInfoResult)
					{
						handleTelephonyAccounts((AccountInfoResult) loginEvent);
					}
					SettingsManager.getInstance().putLong("com.iflytek.mobiwallet.WALLET_LOGIN_SUCCESS_TIME", System.currentTimeMillis());
					navigateByFromSource(fromSource);
				}
				else
				{
					setLoggingInVisible(false);
				}
				break;
			case 1022:
				resetLoginPending();
				setWaitingVisible(loginPending);
				switch (loginEvent.errorCode)
				{
				case 0:
					TelephonyPhoneInfo tpi = (TelephonyPhoneInfo) loginEvent.data;
					if (tpi != null)
					{
						if (!TextUtils.isEmpty(tpi.getPhoneNumber()))
						{
							lastPhoneNumber = tpi.getPhoneNumber();
							autoLogin(lastPhoneNumber);
		                        setWaitingVisible(loginPending);
						}
					}
					break;
				default:
					// testAndSetLoginPending here claims the slot for checkLogin. Nothing in this
					// branch releases it; the 1035 handler does that.
					if (!testAndSetLoginPending())
					{
                        setWaitingVisible(loginPending);
						AccountBusiness.getInstance(getApplication()).checkLoginStatus(getApplication(), AccountManager.readAccount());
					}
					break;
				}
				break;
			}
		}
	}

	/**
	 * A single instance, so the same object is passed to both register and unregister.
	 */
	private LoginEventSubscriber	eventSubscriber			= new LoginEventSubscriber();

	enum LoginMode
	{
		MAUNUAL_LOGIN, AUTO_LOGIN
	}

	/**
	 * Chooses whether updateModeView shows the manual form. The -101 failure branch and the
	 * timeout report read it.
	 */
	private LoginMode	loginMode			= LoginMode.MAUNUAL_LOGIN;

	enum FromSource
	{
		FROM_VIAFLY, FORM_ITSELF, FORM_LOGOFF
	}

	/**
	 * Set in onCreate, from the "From_Source" extra and then from the token. It chooses the
	 * navigation target and decides whether the -5 branch registers the Wi-Fi receiver.
	 */
	private FromSource	fromSource			= FromSource.FORM_ITSELF;

	/**
	 * Milliseconds of the last back press that showed the exit toast. Starting at 0 makes the
	 * first press show the toast.
	 */
	private long		lastBackPressTime	= 0;

	private LinearLayout	waitingLayout;

	private LinearLayout	loginLayout;

	private char smsChannel = '3';

	/**
	 * Handles three message codes: 1 carries an SMS body to autofill, 2 is a countdown tick with
	 * the seconds left in arg1, and 3 is the login timeout. Nothing runs once the activity is
	 * finishing. The no-argument Handler binds to the looper of the thread that builds the
	 * activity.
	 */
	private Handler	uiHandler				= new Handler() {
												@Override
												public void handleMessage(Message msg)
												{
													if (!LoginActivity.this.isFinishing())
													{
														super.handleMessage(msg);
														switch (msg.what)
														{
														case 1:
															String messageBody = (String) msg.obj;
															fillSmsCode(smsCodeEdit, messageBody);
															break;
														case 2:
															// Ticks run only while the send button is disabled,
															// so enabling it ends the chain.
															if (!smsVerifyButton.isEnabled())
															{
																int count = msg.arg1;
																String formatString = getString(R.string.sms_verify_btn_text_format);
																String text = String.format(formatString, String.valueOf(count));
																smsVerifyButton.setText(text);
																// Trace: onSendCodeClick posts 60; each tick shows
																// the count and reposts count-1 after 1000 ms. So
																// 60, 59 … 1, and at 0 the button is re-enabled,
																// about 60 s later.
																if (count <= 60 && count > 0)
																{
																	Message message = obtainMessage(2, count - 1, 0);
																	sendMessageDelayed(message, 1000);
																}
																else if (count == 0)
																{
																	setSendCodeEnabled(true);
																}
															}
															break;
														case 3:
															// The timeout acts only if no login result was
															// handled. It marks the result handled, frees the
															// gate, hides both progress views and shows a toast;
															// in auto mode it also reports net_2.
															if (!resultHandled)
															{
																if (loginMode == LoginMode.AUTO_LOGIN)
																{
																	KEY_FT01001_D_LOGIN_RESULT d = KEY_FT01001_D_LOGIN_RESULT.net_2;
																	EventAdapter.reportWithParam(getApplication(), "FT01001", "d_login_result", d.toString());
																}
																resultHandled = true;
																loginPending = false;
																setLoggingInVisible(false);
																setWaitingVisible(false);
																ToastUtil.show(getApplication(), getString(R.string.login_exceed_time_text));
															}
															break;
														default:
															break;
														}
													}
												}
											};

	/**
	 * When true, onCreate fills a fixed account and skips reading the intent, and initViews shows
	 * the two extra login buttons. It is false here.
	 */
	private boolean		autoLoginEnabled	= false;

	private void registerObservers()
	{
		if (smsContentObserver == null)
		{
			smsContentObserver = new SmsObserver(this, new SmsObserver.SmsListener() {
				@Override
				public void onSms(int errorCode, SmsInfo2 verifyCode)
				{
					AppLog.debug("LoginActivity", "sms received");
					Message message = uiHandler.obtainMessage(1, verifyCode.getSmsBody());
					message.sendToTarget();
				}
			});
		}
		Uri uri = Uri.parse("content://sms/");

		getContentResolver().registerContentObserver(uri, true, smsContentObserver);
		EventBus.getDefault().register(eventSubscriber);
	}

	/**
	 * Undoes registerObservers and also cancels any toast still on screen. Called from onDestroy.
	 */
	private void unregisterObservers()
	{
		if (smsContentObserver != null)
		{
			getContentResolver().unregisterContentObserver(smsContentObserver);
			smsContentObserver = null;
		}
		EventBus.getDefault().unregister(eventSubscriber);
		ToastUtil.cancel();
	}

	
	/**
	 * Phone number from the last successful 1022 result, used to prefill the form when auto login
	 * fails.
	 */
	private String lastPhoneNumber;
	/**
	 * registerObservers runs before any request is sent so no result event goes unheard. initViews
	 * must come before bindListeners and the visibility setters, because those dereference the
	 * view fields.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_main);
		registerObservers();
		initViews();
		startLoadingAnimation();
		bindListeners();
		setSendCodeEnabled(false);
		setPhoneCloseVisible(false);
		setSmsCloseVisible(false);
		setPhoneErrorVisible(false);
		setSmsErrorVisible(false);
		updateLoginButton();
		setLoggingInVisible(false);
		updateModeView(loginMode);
		setWaitingVisible(false);
		if (autoLoginEnabled)
		{
			fillDebugAccount();
		}

		if(!autoLoginEnabled){
			// parseFromSourceExtra sets fromSource only from the extra; for the non-logoff case,
			// setFromSourceByToken below replaces it based on the token.
			parseFromSourceExtra();
			// if from is 'LOGOFF', wait for a manual login
			if(fromSource==FromSource.FORM_LOGOFF){
				AppLog.debug("LoginActivity", "this is from logoff");
				loginMode = LoginMode.MAUNUAL_LOGIN;
				updateModeView(loginMode);
			}
			// if from is 'viafly' or 'itself', read token and login wallet now
			else{
				AppLog.debug("LoginActivity", "this is from itself or viafly");
				String token = readTokenFromIntent();
				setFromSourceByToken(token);
				// With no stored login, the token lookup starts. Otherwise the stored account is
				// checked and the result arrives as a 1035 event.
				if (!AccountManager.isLoggedIn())
				{
					loginWithToken(token);
				}
				else
				{
					AccountBusiness.getInstance(getApplication()).checkLoginStatus(getApplication(), AccountManager.readAccount());
				}
			}
		}
	}

	/**
	 * A null or empty token gives FORM_ITSELF; any other token gives FROM_VIAFLY.
	 */
	private void setFromSourceByToken(String token) {
		if(TextUtils.isEmpty(token)){
			fromSource = FromSource.FORM_ITSELF;
		}
		else{
			fromSource = FromSource.FROM_VIAFLY;
		}
	}

	/**
	 * Returns "" when the intent carries no data URI; otherwise it returns what UriTokenParser
	 * extracts.
	 */
	private String readTokenFromIntent() {
		Uri uri = getIntent().getData();
		String token = "";
		if (uri != null)
		{
			token = UriTokenParser.getInstance().getTokenId(uri);
		}
		return token;
	}

	/**
	 * Only a "From_Source" extra equal to "From_LOGOFF_VALUE", ignoring case, gives FORM_LOGOFF. A
	 * different value, a missing extra or a null intent gives FORM_ITSELF.
	 */
	private void parseFromSourceExtra() {
		Intent intent = getIntent();
			if(intent!=null)
			{
				String from = intent.getStringExtra("From_Source");
				if(!TextUtils.isEmpty(from)){
					if(from.equalsIgnoreCase("From_LOGOFF_VALUE")){
						fromSource = FromSource.FORM_LOGOFF;
					}
					else{
						fromSource = FromSource.FORM_ITSELF;
					}
				}
				else{
					fromSource = FromSource.FORM_ITSELF;
				}
			}
			else
			{
				fromSource = FromSource.FORM_ITSELF;
			}
	}

	private void startLoadingAnimation()
	{
		Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
		View imgv = findViewById(R.id.logining_iv);
		imgv.startAnimation(rotateAnimation);
	}

	/**
	 * Sends the token lookup only when no other request is pending. The waiting screen shows as
	 * long as the request is in flight.
	 */
	private void loginWithToken(String token)
	{
		if (!testAndSetLoginPending())
		{
			setWaitingVisible(loginPending);
			AccountBusiness.getInstance(this).queryPhoneNumber(this, token);
		}
	}

	private void fillDebugAccount()
	{

		setEditTextValue(phoneEdit, "13800000001");
		logNickname();
	}

	private void bindListeners()
	{
		findViewById(R.id.sms_verify_code_btn).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.no_login_btn).setOnClickListener(this);
		findViewById(R.id.login_error_feedback_tv).setOnClickListener(this);
		phoneCloseView.setOnClickListener(this);
		smsCloseView.setOnClickListener(this);

		// LengthFilter(11) caps the field at 11 characters, so length >= 11 means exactly 11, and
		// only then is the number checked. Example: at 10 digits the error is hidden and the send
		// button stays disabled; at 11 valid digits the button is enabled.
		phoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				int length = s.length();
				setPhoneCloseVisible(length > 0);
				boolean isPhoneNumber = false;
				if (length >= 11)
				{
					String phoneNumber = s.toString();
					isPhoneNumber = isPhoneValid(phoneNumber);
					if (!isPhoneNumber)
					{
						setPhoneErrorVisible(true);
						setPhoneCloseVisible(true);
					}
					else
					{
						setPhoneErrorVisible(false);
						setPhoneCloseVisible(true);
					}
				}
				else
				{
					setPhoneErrorVisible(false);
				}
				setSendCodeEnabled(isPhoneNumber);
				updateLoginButton();
			}
		});

		smsCodeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				int length = s.length();
				setSmsCloseVisible(length > 0);
				// Any edit to the code field hides the SMS error text and refreshes the login
				// button.
				updateLoginButton();
				setSmsErrorVisible(false);
			}
		});

		findViewById(R.id.auto_login_btn).setOnClickListener(this);

	}

	/**
	 * Enables login only when the phone number passes isPhoneValid and the code field is
	 * non-empty.
	 */
	protected void updateLoginButton()
	{
		String phoneNumber = phoneEdit.getText().toString();
		String verifycode = smsCodeEdit.getText().toString();
		boolean isPhone = isPhoneValid(phoneNumber);
		if (isPhone && !TextUtils.isEmpty(verifycode))
		{
			loginButton.setEnabled(true);
		}
		else
		{
			loginButton.setEnabled(false);
		}
	}

	private void initViews()
	{
		waitingLayout 		= (LinearLayout) findViewById(R.id.login_waiting_layout);
		loginLayout 		= (LinearLayout) findViewById(R.id.login_layout);
		manualLoginLayout 	= (LinearLayout) findViewById(R.id.manual_login_layout);
		smsCodeEdit 		= (EditText) findViewById(R.id.sms_verify_code_ed);
		phoneCloseView 		= (ImageView) findViewById(R.id.login_phone_close_iv);
		smsCloseView 		= (ImageView) findViewById(R.id.login_sms_close_iv);
		phoneErrorView 		= (TextView) findViewById(R.id.phone_error_tv);
		smsErrorView 		= (TextView) findViewById(R.id.sms_error_tv);
		phoneEdit 			= (EditText) findViewById(R.id.account_ed);
		smsVerifyButton 	= (Button) findViewById(R.id.sms_verify_code_btn);
		loggingInLayout 	= (RelativeLayout) findViewById(R.id.logining_layout);
		
		smsVerifyButton.setEnabled(false);
		// Limits the phone field to 11 characters, which the phone text watcher relies on.
		phoneEdit.setFilters(new InputFilter[] { new LengthFilter(11) });
		
		loginButton = (Button) findViewById(R.id.login_btn);
		if (autoLoginEnabled)
		{
			findViewById(R.id.no_login_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.auto_login_btn).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.no_login_btn).setVisibility(View.GONE);
			findViewById(R.id.auto_login_btn).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.IS_FIRST_ENTER_APP", false);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The Wi-Fi receiver is unregistered here too, in case the -5 branch registered it and no
		// switch happened.
		unregisterObservers();
		unregisterWifiReceiver();
	}

	// marks a login request as pending and tells whether one was pending already
	private boolean testAndSetLoginPending()
	{
		// Callers go ahead only when this returns false. The gate stays closed until
		// resetLoginPending runs, or the timeout clears loginPending.
		boolean previous = loginPending;
		loginPending = true;
		return previous;
	}

	/**
	 * For each find(), adds groups 0 through groupCount, so a pattern with one group adds two
	 * entries per match. Groups that did not take part add null. An invalid pattern returns an
	 * empty list.
	 */
	public static List<String> findAllMatches(String fullString, String regStr)
	{
		List<String> matches = new ArrayList<String>();
		try
		{
			Pattern pattern = Pattern.compile(regStr);
			Matcher matcher = pattern.matcher(fullString);
			while (matcher.find())
			{
				for (int i = 0; i <= matcher.groupCount(); i++)
				{
					matches.add(matcher.group(i));
				}
			}
		}
		catch (PatternSyntaxException ex)
		{
			// Syntax error in the regular expression
		}
		return matches;
	}

	/**
	 * The 60-second countdown is posted before the request is sent, and the code field gets focus
	 * so an autofilled code lands where the user is typing.
	 */
	public void onSendCodeClick(View view)
	{
		String phoneNumber = phoneEdit.getText().toString();
		if (isPhoneValid(phoneNumber))
		{
			setSendCodeEnabled(false);
			smsCodeEdit.requestFocus();
			uiHandler.obtainMessage(2, 60, 0).sendToTarget();
			requestSmsCode();
		}
	}

	/**
	 * Nothing is sent while another request holds the gate. An empty phone field is replaced by a
	 * fixed number.
	 */
	public void requestSmsCode()
	{
		if(!testAndSetLoginPending()){
			setSmsErrorVisible(false);
			String phoneNumber = phoneEdit.getText().toString();
			if(TextUtils.isEmpty(phoneNumber)){
				phoneNumber = "13800000002";
			}
			AccountBizManager.getInstance(this).sendVerifyCode(phoneNumber, smsChannel);
		}
	}
    /**
     * The send button is enabled again when there is no response package or its status is anything
     * other than "000000", compared ignoring case.
     */
    private void onSendSmsResult(int resultCode , Resppkg resppkg) {
        String content = "resppkg is null";
        if ( resppkg != null ) {
            content = resppkg.getDescinfo();
        }
        GuardLogger.logDebug ( "LoginActivity", content );

        if    ( resppkg == null
                || ! resppkg.getStatus().equalsIgnoreCase( "000000" ) ) {
            setSendCodeEnabled ( true );
        }
    }

	/**
	 * Shows the spinner, sends the login and arms the timeout. resultHandled is reset after the
	 * request is sent, so the first 101 result or the timeout can act.
	 */
	public void onLoginClick(View view)
	{
		if (!testAndSetLoginPending())
		{
			setLoggingInVisible(true);
            String phoneNumber = phoneEdit.getText ().toString ();
            if ( TextUtils.isEmpty ( phoneNumber ) ) {
                phoneNumber = "13800000002";
            }
			String verifycode = smsCodeEdit.getText().toString();
			if(TextUtils.isEmpty(verifycode)){
				verifycode = "13800000002";
			}
			AccountBizManager.getInstance ( this ).loginWithPassword ( phoneNumber , verifycode );
			startLoginTimeout ();
			resultHandled = false;
		}
	}

	/**
	 * Removing any queued message 3 first keeps a single timeout pending. No timeout is posted
	 * while offline, so in that case the spinner waits for a result event.
	 */
	private void startLoginTimeout () {
		uiHandler.removeMessages ( 3 );
		if ( ConnectionManager2.getInstance ( getApplication () ).isConnected () ) {
			uiHandler.sendEmptyMessageDelayed ( 3 , 10000 );
		}
	}

	/**
	 * Like onLoginClick but without the spinner; the waiting screen is driven by the 1022 branch
	 * that calls this method.
	 */
	public void autoLogin(String phoneNumber)
	{
		if (!testAndSetLoginPending())
		{
			AccountBizManager.getInstance(this).autoLogin(phoneNumber);
			startLoginTimeout ();
			resultHandled = false;
		}
	}

	protected void onLoginResponse(int result, Resppkg respPkg)
	{
		onLoginResult(result, respPkg);
	}

	/**
	 * Trace: a body with the marker text followed by digits makes one match, so the list holds
	 * [whole match, digits] and the last element is used. No match (size 0) or two matches (size
	 * 4) leave the field unchanged. The cursor is placed at the end.
	 */
	private void fillSmsCode(EditText editText, String messageBody)
	{
		List<String> result = findAllMatches(messageBody, "【示例应用】.*验证码[^0-9]*([0-9]*)");
		if (result != null && result.size() == 2)
		{
			editText.setText("");
			editText.setText(result.get(result.size() - 1));
			editText.setSelection(editText.getText().toString().length());
		}
	}

	/**
	 * A null field or an empty value leaves the field untouched.
	 */
	private void setEditTextValue(EditText editText, String value)
	{
		if (editText != null && !TextUtils.isEmpty(value))
		{
			editText.setText(value);
			editText.setSelection(editText.getText().toString().length());
		}
	}

	/**
	 * Logged-in users coming from the screen itself or from logoff go to WalletQueryActivity;
	 * FROM_VIAFLY goes to SettingManagerActivity.
	 */
	public void navigateByFromSource(FromSource from)
	{
	    switch(from){
            case FORM_ITSELF:
                startActivityAndFinish(WalletQueryActivity.class);
                break;
            case FORM_LOGOFF:
                startActivityAndFinish(WalletQueryActivity.class);
                break;
            case FROM_VIAFLY:
                startActivityAndFinish(SettingManagerActivity.class);
                break;
	    }
	}
	
	/**
	 * Finishing keeps the login screen out of the back stack once the next screen starts.
	 */
	public void startActivityAndFinish(Class<?> clazz)
	{
		Intent intent = new Intent(LoginActivity.this, clazz);
		startActivity(intent);
        finish();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.auto_login_btn:
			String phoneNumber = phoneEdit.getText().toString();
			if ( ! TextUtils.isEmpty ( phoneNumber ) ) {
				autoLogin(phoneNumber);
			}
			break;
		case R.id.no_login_btn:
			loginWithToken("YOUR_TOKEN_ID");
			break;
		case R.id.login_phone_close_iv:
			phoneEdit.getText().clear();
			break;
		case R.id.login_sms_close_iv:
			smsCodeEdit.getText().clear();
			break;
		case R.id.sms_verify_code_btn:
			onSendCodeClick(v);
			break;
		case R.id.login_btn:
			onLoginClick(v);
			break;
		case R.id.login_error_feedback_tv:
			openFeedback();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The default label is restored only when enabling. Disabling keeps the current text, so the
	 * countdown can overwrite it.
	 */
	public void setSendCodeEnabled(boolean enable)
	{
		if (enable)
		{
			smsVerifyButton.setText(getText(R.string.login_sms_verify_btn_text));
		}
		smsVerifyButton.setEnabled(enable);
	}

	/**
	 * A number is valid when PhoneUtils maps it to a known SIM operator type, that is, any type
	 * other than UNKOWN.
	 */
	private boolean isPhoneValid(String phoneNumber)
	{
		return PhoneUtils.getSimOperatorType(phoneNumber) != SimOperatorType.UNKOWN;
	}

	/**
	 * Success with a response package saves the user info and requests account details; success
	 * with a null package only logs. 100004 shows the SMS error text, and every other code hides
	 * it.
	 */
	private void onLoginResult(int result, Resppkg respPkg)
	{
		if (result == 0)
		{
			String desc = respPkg==null?"resppkg is null":respPkg.getDescinfo ();
			AppLog.debug("LoginActivity", desc);
			if (respPkg != null)
			{
				UserInfo userInfo = respPkg.getUserinfo();
				saveUserInfo(userInfo);
				finishLogin();
			}
		}
		else if (result == 100004)
		{
			setSmsErrorVisible(true);
		}
		else
		{
			setSmsErrorVisible(false);
		}
	}

	/**
	 * Reads the account that saveUserInfo just stored and requests its details.
	 */
	private void finishLogin()
	{
		AccountData accountData = AccountManager.readAccount();
		AccountBusiness.getInstance(getApplication()).queryAccountInfo(getApplication(), accountData);
	}

	/**
	 * Saves a new main account built from the server's user info and marks the state as logged in.
	 * A null userInfo changes nothing.
	 */
	private void saveUserInfo(UserInfo userInfo)
	{
		if (userInfo != null)
		{
			AccountManager.setLoginState(true);
			AccountData accountData = AccountData.buildMainAccountData();
			accountData.setUserId(userInfo.getUserid());
			accountData.setSid(userInfo.getSid());
			accountData.setNickName(userInfo.getNickName());
			accountData.setPhoneNumber(userInfo.getPhone());
			AccountManager.saveAccount(accountData);
		}
	}

	private void logNickname()
	{
		AccountData accountData = AccountManager.readAccount();
		if (accountData != null)
		{
			AppLog.debug("LoginActivity", accountData.getNickName());
		}
	}

	/**
	 * Entries with isowner "1" overwrite the fields of the stored main account. Entries with "2"
	 * are appended as new sub-accounts with an empty sid. Other values are only logged. The
	 * account is saved once after the loop, and nothing is saved when no account is stored.
	 */
	private void handleTelephonyAccounts(AccountInfoResult event)
	{
		if (event != null)
		{
			if (event.data != null)
			{
				TelephonyAccountInfo telephonyAccountInfo = event.data;
				AccountData accountData = AccountManager.readAccount();
				List<AccountInfo> infos = telephonyAccountInfo.getAccountInfoList();
				if (accountData != null)
				{
					for (AccountInfo info : infos)
					{
						String attribution = info.getAttribution();
						String brand = info.getBrand();
						String caller = info.getCaller();
						String isowner = info.getIsowner();
						String nickname = info.getNickname();
						String operators = info.getOperators();
						String userid = info.getUserid();
						String postpayflag = info.getPostpayflag();
						String relatype = info.getRelatype();
						AppLog.debug(
								"LoginActivity",
								"handleTelephonyAccountInfoResultEvent : accountInfo [ " + "attribution=" + attribution + ",brand="
										+ brand + ",caller=" + caller + ",isowner=" + isowner + ",nickname=" + nickname
										+ ",operators=" + operators + ",userid=" + userid + ",postpayflag=" + postpayflag
										+ ",relatype=" + relatype);
						if (isowner.equalsIgnoreCase("1"))
						{
							accountData.setAttribution(attribution);
							accountData.setBrand(brand);
							accountData.setNickName(nickname);
							accountData.setOperator(operators);
							accountData.setPhoneNumber(caller);
							accountData.setUserId(userid);
							accountData.setRelation(relatype);
							accountData.setPostpayflag(postpayflag);
						}
						else if (isowner.equalsIgnoreCase("2"))
						{
							AccountData subAccount;
							subAccount = AccountData.buildSubAccountData();
							subAccount.setAttribution(attribution);
							subAccount.setBrand(brand);
							subAccount.setNickName(nickname);
							subAccount.setOperator(operators);
							subAccount.setPhoneNumber(caller);
							subAccount.setUserId(userid);
							subAccount.setSid("");
							subAccount.setRelation(relatype);
							subAccount.setPostpayflag(postpayflag);
							accountData.addSubAccountData(subAccount);
						}
					}
					AccountManager.saveAccount(accountData);
				}
			}
		}
	}

	/**
	 * Only the manual form's visibility changes; AUTO_LOGIN hides it.
	 */
	private void updateModeView(LoginMode loginMode)
	{
		switch (loginMode)
		{
		case MAUNUAL_LOGIN:
			manualLoginLayout.setVisibility(View.VISIBLE);
			break;
		case AUTO_LOGIN:
			manualLoginLayout.setVisibility(View.GONE);
			break;
		}
	}

	public void resetLoginPending()
	{
		loginPending = false;
	}

	/**
	 * Back presses are consumed by handleBackPress and return false; every other key goes to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			handleBackPress();
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * Trace: a press at time t shows the toast and records t. Another press before t+2000 finishes
	 * the activity; a later press shows the toast again.
	 */
	public void handleBackPress()
	{
		if (System.currentTimeMillis() - lastBackPressTime > 2000)
		{
			ToastUtil.show(getApplication(), getString(R.string.login_exit_tips));
			lastBackPressTime = System.currentTimeMillis();
		}
		else
		{
			finish();
		}
	}

	/**
	 * Request gate shared by every request method and cleared at the start of each event branch.
	 */
	private boolean	loginPending	= false;

	private void setPhoneCloseVisible(boolean isShow)
	{
		if (isShow)
		{
			phoneCloseView.setVisibility(View.VISIBLE);
		}
		else
		{
			phoneCloseView.setVisibility(View.GONE);
		}
	}

	private void setSmsCloseVisible(boolean isShow)
	{
		if (isShow)
		{
			smsCloseView.setVisibility(View.VISIBLE);
		}
		else
		{
			smsCloseView.setVisibility(View.GONE);
		}
	}

	private void setPhoneErrorVisible(boolean isShow)
	{
		if (isShow)
		{
			phoneErrorView.setVisibility(View.VISIBLE);
		}
		else
		{
			phoneErrorView.setVisibility(View.GONE);
		}
	}

	private void setSmsErrorVisible(boolean isShow)
	{
		if (isShow)
		{
			smsErrorView.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE rather than GONE keeps the error text's space in the layout, so the form
			// does not shift when it appears.
			smsErrorView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Swaps the login button for the spinner layout while a manual login is in flight.
	 */
	private void setLoggingInVisible(boolean isLogining)
	{
		if (isLogining)
		{
			loginButton.setVisibility(View.GONE);
			loggingInLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			loginButton.setVisibility(View.VISIBLE);
			loggingInLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Swaps the whole login layout for the waiting layout.
	 */
	private void setWaitingVisible(boolean isLogining)
	{
		if (isLogining)
		{
			waitingLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
		}
		else
		{
			waitingLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reports the login outcome for types 101, -101 and 1035: success as the _0 value and other
	 * codes as _1. Codes -1 and -2 are not reported.
	 */
	private void handleLoginEvent(ResultHolder event)
	{
		if (event.type == 101)
		{
			switch (event.errorCode)
			{
			case 0:
				KEY_FT01001_D_LOGIN_RESULT d = KEY_FT01001_D_LOGIN_RESULT.manual_0;
				EventAdapter.reportWithParam(getApplication(), "FT01001", "d_login_result", d.toString());
				break;
			case -2:
			case -1:
				break;
			default:
				KEY_FT01001_D_LOGIN_RESULT d1 = KEY_FT01001_D_LOGIN_RESULT.manual_1;
				EventAdapter.reportWithParam(getApplication(), "FT01001", "d_login_result", d1.toString());
				break;
			}
		}
		else if (event.type == -101)
		{
			switch (event.errorCode)
			{
			case 0:
				KEY_FT01001_D_LOGIN_RESULT d = KEY_FT01001_D_LOGIN_RESULT.net_0;
				EventAdapter.reportWithParam(getApplication(), "FT01001", "d_login_result", d.toString());
				break;
			case -2:
			case -1:
				break;
			default:
				KEY_FT01001_D_LOGIN_RESULT d1 = KEY_FT01001_D_LOGIN_RESULT.net_1;
				EventAdapter.reportWithParam(getApplication(), "FT01001", "d_login_result", d1.toString());
				break;
			}
		}
		else if (event.type == 1035)
		{
			switch (event.errorCode)
			{
			case 0:
				KEY_FT01001_D_LOGIN_RESULT d = KEY_FT01001_D_LOGIN_RESULT.check_0;
				EventAdapter.reportWithParam(getApplication(), "FT01001", "d_login_result", d.toString());
				break;
			case -2:
			case -1:
				break;
			default:
				KEY_FT01001_D_LOGIN_RESULT d1 = KEY_FT01001_D_LOGIN_RESULT.check_1;
				EventAdapter.reportWithParam(getApplication(), "FT01001", "d_login_result", d1.toString());
				break;
			}
		}
	}

	/**
	 * Opens a web page through ACTION_VIEW when connected; otherwise it shows a toast.
	 */
	private void openFeedback()
	{
		if(ConnectionManager2.getInstance(this).isConnected()){
			Intent it = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://jq.qq.com/?_wv=1027&k=TlE5ic"));
			startActivity(it);
		}else{
			ToastUtil.show(this, "呃，网络不给力，检查一下网络吧");
		}
	}
	
	/**
	 * Listens for CONNECTIVITY_ACTION broadcasts; the base receiver class applies the conditions
	 * added in initFetchers.
	 */
	private void registerWifiReceiver(){
		if(wifiReceiver==null){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			wifiReceiver = new Wifi2MobileNetworkReceiver();
			registerReceiver(wifiReceiver, intentFilter);
		}
	}
	
	private void unregisterWifiReceiver(){
		if(wifiReceiver!=null){
			unregisterReceiver(wifiReceiver);
			wifiReceiver = null;
		}
	}
	
	/**
	 * Adds a single condition, Wi-Fi to mobile, to the list the base receiver checks.
	 */
	public class Wifi2MobileNetworkReceiver extends NetworkStatusChangeReceiver {

		@Override
		protected void initFetchers(List<NetworkChangeListener> mConditionList) {
			if(mConditionList!=null){
				mConditionList.add(new Wifi2MobileCondition());
			}
		}
		
	}
	
	/**
	 * isSwitched uses NetworkStatusUtils to decide whether the previous network was Wi-Fi and the
	 * current one is mobile. onNetworkChanged posts Wi2MobileEvent so the retry runs in the
	 * subscriber on the main thread.
	 */
	public class Wifi2MobileCondition implements NetworkChangeListener{

		@Override
		public boolean isSwitched(NetworkInfo currentNetworkInfo,
				NetworkInfo lastNetworkInfo) {
			return NetworkStatusUtils.isWifiToMobile(currentNetworkInfo, lastNetworkInfo);
		}

		@Override
		public void onNetworkChanged() {
			EventBus.getDefault().post(new Wifi2MobileEvent());
		}
		
	}
}
