/*
 * Drives phone-number login: the screen fills in the last used number, sends login, SMS-code and
 * token requests through the account managers, and reacts only to results posted on the EventBus.
 * On create it starts watching the SMS store, which copies each new message body into the
 * verify-code field. It subscribes an inner handler that branches on each ResultHolder's type and
 * error code, updates the view holder, saves account data and reports analytics. It closes the
 * page on success or when told to leave. A connectivity receiver, registered only after a
 * send-code failure on Wi-Fi, retries the token lookup once the device moves from Wi-Fi to mobile
 * data.
 */
package com.iflytek.mobiwallet.business.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.guardstationlib.boss.cmcc.data.AccountInfo;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyAccountInfo;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyPhoneInfo;
import com.iflytek.guardstationlib.networkbroadcastreceiver.NetworkStatusChangeReceiver;
import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.guardstationlib.umeng.UmengActivity;
import com.iflytek.mobi.ui.activity.ForceCloseEvent;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.login.LoginActivityViewHolder.LoginViewState;
import com.iflytek.ossp.alc.common.Resppkg;
import com.iflytek.ossp.alc.common.UserInfo;

import java.util.List;

import unnamed.AccountBizManager;
import unnamed.AccountBusiness;
import unnamed.AccountInfoResult;
import unnamed.AccountManager;
import unnamed.ConnectionManager2;
import unnamed.EventAdapter;
import de.greenrobot.event.EventBus;
import unnamed.EvaluateManager;
import unnamed.GuardLogger;
import unnamed.LoginStateEvent;
import unnamed.NetworkChangeListener;
import unnamed.NetworkStatusUtils;
import unnamed.NotificationRefreshController;
import unnamed.PhoneNumberHistory;
import unnamed.ResultHolder;
import unnamed.SessionInvalidHandler;
import unnamed.SessionManager;
import unnamed.SettingsManager;
import unnamed.SmsInfo2;
import unnamed.SmsObserver;
import unnamed.ToastUtil;
import unnamed.UriTokenParser;

public class LoginActivityNew extends UmengActivity implements View.OnClickListener {

    /**
     * Caller of this page, read from the launching intent; FROM_VIAFLY makes failed network logins
     * close the page, and FORM_LOGOFF stops the Wi-Fi-to-mobile receiver from being registered.
     */
    enum FromSource {
        FROM_VIAFLY,//从intent中解析出tokenId
        FORM_ITSELF,//默认来源
        FORM_LOGOFF//intent中From_Source为From_LOGOFF_VALUE
    }

    /**
     * Non-null only while registered; the null checks in the register and unregister helpers rely
     * on this to avoid registering or unregistering twice.
     */
    private Wifi2MobileNetworkReceiver wifi2MobileReceiver;

    /**
     * Starts as FORM_ITSELF and is recomputed by resolveFromSource during onCreate.
     */
    private FromSource fromSource = FromSource.FORM_ITSELF;

    private SmsObserver smsContentObserver;

    /**
     * Created in onCreate after the listeners are registered; the SMS callback and the EventBus
     * handlers dereference it, so they must not fire before it exists.
     */
    private LoginActivityViewHolder viewHolder;

    /**
     * Single subscriber instance, so the same object is registered in onCreate and unregistered in
     * onDestroy.
     */
    private EventSubscriber eventSubscriber = new EventSubscriber();

    /**
     * The order matters: the view holder must exist before fillLastPhoneNumber writes into it, and
     * the source must be resolved before an already logged-in user is sent out through
     * exitLoginPage.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_main);

        registerListeners();

        viewHolder = new LoginActivityViewHolder(this, this, getApplicationContext());

        fillLastPhoneNumber();

        resolveFromSource();

        if (AccountManager.isLoggedIn()) {
            exitLoginPage(fromSource);
        }
    }

    /**
     * The observer is built once and registered on the whole SMS content tree, child URIs
     * included, so any SMS change triggers it.
     */
    private void registerListeners() {
        if (smsContentObserver == null) {
            smsContentObserver = new SmsObserver(LoginActivityNew.this, new SmsObserver.SmsListener() {
                @Override
                public void onSms(int code, SmsInfo2 smsInfo2) {

                    // Each callback logs the message and passes its full body to the verify-code
                    // field, without extracting a code.
                    GuardLogger.logInfo("LoginActivity", smsInfo2.toString());

                    viewHolder.setVerifyCode(smsInfo2.getSmsBody());
                }
            });
        }
        Uri uri = Uri.parse("content://sms/");
        getContentResolver().registerContentObserver(uri, true, smsContentObserver);

        EventBus.getDefault().register(eventSubscriber);
    }

    /**
     * Mirrors registerListeners; clearing the observer field lets a later registerListeners build
     * a fresh one.
     */
    private void unregisterListeners() {
        if (smsContentObserver != null) {
            getContentResolver().unregisterContentObserver(smsContentObserver);
            smsContentObserver = null;
        }

        EventBus.getDefault().unregister(eventSubscriber);

        ToastUtil.cancelToast();
    }

    //解析请求源
    private void resolveFromSource() {
        // Reset first, so a call with no intent, no token and no logoff extra leaves the default
        // source.
        fromSource = FromSource.FORM_ITSELF;

        Intent intent = getIntent();
        if (intent != null) {
            String fromSource2Intent = intent.getStringExtra("From_Source");

            String tokenId = getTokenFromIntent();
            // The token takes precedence: an intent carrying both a token URI and From_Source
            // "From_LOGOFF_VALUE" resolves to FROM_VIAFLY.
            if (!TextUtils.isEmpty(tokenId)) {
                fromSource = FromSource.FROM_VIAFLY;
            } else if (!TextUtils.isEmpty(fromSource2Intent) && fromSource2Intent.equalsIgnoreCase("From_LOGOFF_VALUE")) {
                fromSource = FromSource.FORM_LOGOFF;
            }
        }
    }

    private String getTokenFromIntent() {
        // Returns an empty string when the intent has no data URI; it reads getIntent() without a
        // null check, unlike resolveFromSource.
        Uri uri = getIntent().getData();
        return uri != null ? UriTokenParser.getInstance().getTokenId(uri) : "";
    }

    /**
     * The last successful login number wins over the cached number. With history "A" and cache
     * "B", the manual view shows "A". If both are empty the view state is left untouched.
     */
    private void fillLastPhoneNumber() {
        String historyPhoneNumber = PhoneNumberHistory.getLastLoginPhoneNumber();
        String cachePhoneNumber = PhoneNumberHistory.getCachedPhoneNumber();
        if (!TextUtils.isEmpty(historyPhoneNumber)) {
            viewHolder.setViewState(LoginViewState.ManualLogin);

            viewHolder.setManualPhoneNumber(historyPhoneNumber);
        } else if (!TextUtils.isEmpty(cachePhoneNumber)) {
            viewHolder.setViewState(LoginViewState.AutoLogin);

            viewHolder.setAutoPhoneNumber(cachePhoneNumber);
        }
    }

    private void loginWithToken(String tokenId) {
        AccountBusiness accountBusiness = AccountBusiness.getInstance(LoginActivityNew.this);
        // Nothing comes back from this call; a phone number found for the token is handled in the
        // subscriber's 1022 branch.
        accountBusiness.queryPhoneNumber(LoginActivityNew.this, tokenId);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the first-entry flag is cleared as soon as this screen is shown
        // once.
        SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.IS_FIRST_ENTER_APP", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both helpers are null-guarded, so this works even if the Wi-Fi receiver was never
        // registered.
        unregisterListeners();

        unregisterWifiToMobileReceiver();
    }

    /**
     * Uses the number typed in the manual field and the fixed flow char '3'; the send outcome is
     * handled in the subscriber's 106 branch.
     */
    private void requestSmsCode() {
        String phoneNumber = viewHolder.getInputPhoneNumber();
        char mCurrentFlow = '3';//流程
        AccountBizManager.getInstance(this).sendVerifyCode(phoneNumber, mCurrentFlow);
    }

    public void loginWithVerifyCode(View view) {
        String phoneNumber = viewHolder.getInputPhoneNumber();
        String verfyCode = viewHolder.getVerifyCode();
        // The SMS verify code is passed in the password argument; the outcome is handled in the
        // subscriber's -101 or 101 branch.
        AccountBizManager.getInstance(this).loginWithPassword(phoneNumber, verfyCode);
    }

    /**
     * 不登陆
     *
     * @param v
     */
    public void onNoLogin(View v) {
        exitLoginPage(fromSource);
    }

    private void autoLogin(String phoneNumber) {
        AccountBizManager.getInstance(this).autoLogin(phoneNumber);
    }

    /**
     * 登录结束
     */
    public void exitLoginPage(FromSource fromSource) {
        // finish当前的Activity
        finish();
        // finish() only schedules the close, so the view holder's onExit still runs right after
        // it.
        viewHolder.onExit();
    }

    /**
     * Each button starts one request; results arrive later through EventSubscriber, not as return
     * values.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.login_btn_2 == id) {//一键登录
            String phoneNumber = viewHolder.getAutoPhoneNumber();
            autoLogin(phoneNumber);
        } else if (R.id.sms_verify_code_btn == id) {//获取短信验证码
            requestSmsCode();
        } else if (R.id.login_btn == id) {//手机号＋验证码登录
            loginWithVerifyCode(view);
        } else if (R.id.no_login_btn == id) {///暂不登录
            // Starts a number lookup with a fixed token string, not the intent's token that the
            // Wi-Fi handler uses.
            loginWithToken("AUTH_TOKEN_PLACEHOLDER");
        } else if (R.id.auto_login_btn == id) {
            // One-tap login from this button uses the typed number rather than the cached
            // auto-login number read by login_btn_2.
            String phoneNumberTemp = viewHolder.getInputPhoneNumber();

            autoLogin(phoneNumberTemp);
        } else if (R.id.login_error_feedback_tv == id) {//反馈意见
            onFeedbackClick();
        } else if (R.id.btn_title_close == id) {
            // Closes the page directly, skipping the view holder's onExit that exitLoginPage
            // calls.
            finish();
        }

    }

    /**
     * Acts only on status 0 with a response. Callers pass the result's error code, so a 101 result
     * with code -1 or 100004 saves nothing and does not bind the account.
     */
    private void handleLoginResponse(int status, Resppkg loginResponse) {
        if (status == 0 && loginResponse != null) {
            GuardLogger.logInfo("LoginActivity", loginResponse.getDescinfo());

            UserInfo userInfo = loginResponse.getUserinfo();

            //保存用户信息
            saveUserInfo(userInfo);

            //绑定主号码
            bindMainAccount();
        }
    }

    private void bindMainAccount() {
        // Reads back the account that saveUserInfo just stored, so the query carries the new user
        // id and sid.
        AccountData accountData = AccountManager.readAccount();
        AccountBusiness.getInstance(getApplication()).queryAccountInfo(getApplication(), accountData);
    }

    /**
     * A null user info skips everything, leaving the login flag and stored account as they were.
     */
    private void saveUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            //保存userid
            SettingsManager.getInstance().putString("S_SET_LAST_USER_ID", userInfo.getUserid());
            // Runs after the user id setting is written, so the session restore sees the id from
            // this response.
            SessionManager.getInstance().restoreLastUser(this);

            AccountManager.setLoginState(true);
            //保存账户和sid信息
            AccountData mainData = AccountData.buildMainAccountData();
            mainData.setUserId(userInfo.getUserid());
            mainData.setSid(userInfo.getSid());
            mainData.setNickName(userInfo.getNickName());
            mainData.setPhoneNumber(userInfo.getPhone());

            AccountManager.saveAccount(mainData);
        }
    }

    /**
     * Merges the queried number list into the stored main account and then saves it. Entries with
     * isowner "1" overwrite the main fields, entries with "2" are added as sub accounts, and any
     * other value is skipped. If no main account is stored, nothing is saved and the login flag is
     * not set here.
     */
    private void handleTelephonyAccountInfo(AccountInfoResult accountInfoResultEvent) {
        //保存账户详细信息userid
        if (accountInfoResultEvent != null && accountInfoResultEvent.data != null) {
            TelephonyAccountInfo telephonyAccountInfo = accountInfoResultEvent.data;
            AccountData mainData = AccountManager.readAccount();
            List<AccountInfo> accountInfoList = telephonyAccountInfo.getAccountInfoList();
            if (mainData != null) {
                for (AccountInfo accountInfo : accountInfoList) {
                    String attribution = accountInfo.getAttribution();
                    String brand = accountInfo.getBrand();
                    String caller = accountInfo.getCaller();
                    String isowner = accountInfo.getIsowner();
                    String nickname = accountInfo.getNickname();
                    int gender = accountInfo.getGender();
                    // Any gender other than 1 or 2 is stored as 2; for example 0 or 3 becomes 2.
                    if (gender != 1 && gender != 2) {
                        gender = 2;
                    }

                    String operators = accountInfo.getOperators();
                    String userid = accountInfo.getUserid();
                    String postpayflag = accountInfo.getPostpayflag();
                    String relatype = accountInfo.getRelatype();

                    GuardLogger.logInfo("LoginActivity", "handleTelephonyAccountInfoResultEvent : accountInfo [ attribution=" + attribution + ",brand=" + brand + ",caller=" + caller + ",isowner=" + isowner + ",nickname=" + nickname + ",gender=" + gender + ",operators=" + operators + ",userid=" + userid + ",postpayflag=" + postpayflag + ",relatype=" + relatype);

                    // isowner is compared without a null check. If the list has several owner
                    // entries, the last one's fields remain on the main account.
                    if (isowner.equalsIgnoreCase("1")) {//主号码
                        SettingsManager.getInstance().putString("S_SET_LAST_USER_ID", userid);

                        // The sid is not overwritten here, so the one saved from the login
                        // response is kept.
                        mainData.setAttribution(attribution);
                        mainData.setBrand(brand);
                        mainData.setNickName(nickname);
                        mainData.setGender(gender);
                        mainData.setOperator(operators);
                        mainData.setPhoneNumber(caller);
                        mainData.setUserId(userid);
                        mainData.setRelation(relatype);
                        mainData.setPostpayflag(postpayflag);
                    } else if (isowner.equalsIgnoreCase("2")) {//附属号码
                        AccountData subData = AccountData.buildSubAccountData();
                        subData.setAttribution(attribution);
                        subData.setBrand(brand);
                        subData.setNickName(nickname);
                        subData.setOperator(operators);
                        subData.setPhoneNumber(caller);
                        subData.setUserId(userid);
                        // Sub accounts get an empty sid; only the main account carries the login
                        // session id.
                        subData.setSid("");
                        subData.setRelation(relatype);
                        subData.setPostpayflag(postpayflag);

                        mainData.addSubAccountData(subData);
                    }
                }

                //更新最近一次登录用户
                SessionManager.getInstance().restoreLastUser(this);
                //登录成功后保存登录状态
                AccountManager.setLoginState(true);

                AccountManager.saveAccount(mainData);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a login is in progress the back key is consumed by returning false, so the user
        // cannot leave mid-request; other keys and idle states use the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!isLogining()) {
                return super.onKeyDown(keyCode, event);
            } else {
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Maps the result type to an analytics prefix: 101 is manual, -101 is net, 1035 is check.
     * Codes -1 and -2 are never reported, 0 reports the "_0" value, and other codes report "_1".
     * For -101, code 999997 reports net_2 only when the network type is 0 and otherwise nothing;
     * for example -101 with 500 reports net_1.
     */
    private void reportLoginResult(ResultHolder resultHolder) {
        if (resultHolder.type == 101) {
            switch (resultHolder.errorCode) {
                case -2:
                case -1:
                    break;
                case 0://成功
                    EventAdapter.reportWithParam(getApplication(), "FT01001", "d_login_result", DKeyValue.KEY_FT01001_D_LOGIN_RESULT.manual_0.toString());
                    break;
                default:
                    EventAdapter.reportWithParam(getApplication(), "FT01001", "d_login_result", DKeyValue.KEY_FT01001_D_LOGIN_RESULT.manual_1.toString());
                    break;
            }
        } else if (resultHolder.type == -101) {
            switch (resultHolder.errorCode) {
                case -2:
                case -1:
                    break;
                case 0://成功
                    EventAdapter.reportWithParam(getApplication(), "FT01001", "d_login_result", DKeyValue.KEY_FT01001_D_LOGIN_RESULT.net_0.toString());
                    break;
                case 999997:
                    if (ConnectionManager2.getInstance(getApplicationContext()).getNetworkType() == 0) {
                        EventAdapter.reportWithParam(getApplication(), "FT01001", "d_login_result", DKeyValue.KEY_FT01001_D_LOGIN_RESULT.net_2.toString());
                    }
                    break;
                default:
                    EventAdapter.reportWithParam(getApplication(), "FT01001", "d_login_result", DKeyValue.KEY_FT01001_D_LOGIN_RESULT.net_1.toString());
                    break;
            }
        } else if (resultHolder.type == 1035) {
            switch (resultHolder.errorCode) {
                case -2:
                case -1:
                    break;
                case 0://成功
                    EventAdapter.reportWithParam(getApplication(), "FT01001", "d_login_result", DKeyValue.KEY_FT01001_D_LOGIN_RESULT.check_0.toString());
                    break;
                default:
                    EventAdapter.reportWithParam(getApplication(), "FT01001", "d_login_result", DKeyValue.KEY_FT01001_D_LOGIN_RESULT.check_1.toString());
                    break;
            }
        }
    }

    private void onFeedbackClick() {
        // Opens the feedback screen only with a connection; otherwise it just shows a toast.
        if (ConnectionManager2.getInstance(LoginActivityNew.this).isConnected()) {
            EvaluateManager.getInstance(LoginActivityNew.this).showFeedbackEvaluate();
        } else {
            ToastUtil.showToast(LoginActivityNew.this, "呃，网络不给力，检查一下网络吧");
        }
    }

    /**
     * Listens for connectivity broadcasts; called only from the send-code failure path (-5 on
     * Wi-Fi).
     */
    private void registerWifiToMobileReceiver() {
        if (wifi2MobileReceiver == null) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            wifi2MobileReceiver = new Wifi2MobileNetworkReceiver();
            registerReceiver(wifi2MobileReceiver, filter);
        }
    }

    private void unregisterWifiToMobileReceiver() {
        if (wifi2MobileReceiver != null) {
            // The field is cleared after unregistering, so a second call does nothing and a later
            // failure can register again.
            unregisterReceiver(wifi2MobileReceiver);
            wifi2MobileReceiver = null;
        }
        getApplicationContext();
    }

    private boolean isLogining() {
        // The in-progress test that gates back-key handling and most login result branches.
        return viewHolder.getViewState() == LoginViewState.Logining;
    }

    /**
     * greenrobot EventBus calls each onEventMainThread method on the main thread, choosing it by
     * the posted event's class.
     */
    public class EventSubscriber {
        public void onEventMainThread(ForceCloseEvent event) {
            // The flag makes the next ResultHolder skip the session-invalid check; nothing in this
            // class clears it when a result is dispatched.
            SettingsManager.getInstance().putBoolean("ISEXISTWITHSESSIONERROR", true);
        }

        public void onEventMainThread(WifiToMobileEvent event) {
            //注销接收者
            unregisterWifiToMobileReceiver();

            String tokenId = getTokenFromIntent();
            loginWithToken(tokenId);
        }

        public void onEventMainThread(ResultHolder resultHolder) {
            boolean isExitWithSessionError = SettingsManager.getInstance().getBoolean("ISEXISTWITHSESSIONERROR", false);
            // A result the session-invalid handler consumes stops here; otherwise, or when the
            // force-close flag is set, the view holder sees it and the type switch runs.
            if (!isExitWithSessionError && SessionInvalidHandler.handleSessionInvalid(LoginActivityNew.this, resultHolder)) {
                SettingsManager.getInstance().putBoolean("ISEXISTWITHSESSIONERROR", false);
            } else {
                viewHolder.onResult(resultHolder);

                switch (resultHolder.type) {
                    // Network login result, used only while the screen is in the Logining state.
                    // -2 restores the previous view. Other failures fall back to manual login with
                    // the last number. For a FROM_VIAFLY caller, both failure paths close the
                    // page.
                    case -101:
                        if (isLogining()) {
                            reportLoginResult(resultHolder);

                            switch (resultHolder.errorCode) {
                                case -2:
                                    ToastUtil.showToast(getApplication(), resultHolder.message);

                                    viewHolder.setViewState(viewHolder.getLastViewState());

                                    if (FromSource.FROM_VIAFLY == fromSource) {
                                        exitLoginPage(fromSource);
                                    }
                                    break;
                                case 0://成功
                                    // Saves the user and starts the account query; the page stays
                                    // open until the 1027 branch finishes.
                                    handleLoginResponse(resultHolder.errorCode, (Resppkg) resultHolder.data);
                                    break;
                                default:
                                    viewHolder.setViewState(LoginViewState.ManualLogin);

                                    String phoneNumber = PhoneNumberHistory.getLastLoginPhoneNumber();

                                    viewHolder.setManualPhoneNumber(phoneNumber);

                                    if (FromSource.FROM_VIAFLY == fromSource) {
                                        exitLoginPage(fromSource);
                                    }
                                    break;
                            }
                        }
                        break;
                    // Any non-zero code drops the view back to manual login before the
                    // code-specific toast runs.
                    case 101://登录结果
                        if (isLogining()) {
                            reportLoginResult(resultHolder);

                            if (resultHolder.errorCode != 0) {
                                viewHolder.setViewState(LoginViewState.ManualLogin);
                            }

                            switch (resultHolder.errorCode) {
                                case -1:
                                    ToastUtil.showToast(getApplication(), resultHolder.message);

                                    //加载登录返回信息
                                    handleLoginResponse(resultHolder.errorCode, (Resppkg) resultHolder.data);
                                    break;
                                case 0://成功
                                    handleLoginResponse(resultHolder.errorCode, (Resppkg) resultHolder.data);
                                    break;
                                case 100004:
                                    handleLoginResponse(resultHolder.errorCode, (Resppkg) resultHolder.data);
                                    break;
                                default:
                                    ToastUtil.showToast(getApplication(), getString(R.string.login_fail_tips));

                                    //加载登录返回信息
                                    handleLoginResponse(resultHolder.errorCode, (Resppkg) resultHolder.data);
                                    break;
                            }
                        }
                        break;
                    // Not gated on the login state. -5 on Wi-Fi suggests switching networks and,
                    // unless the caller is a logoff, listens for a Wi-Fi-to-mobile switch that
                    // then retries the token lookup. -6 stops that listener. -4 and 0 show
                    // nothing.
                    case 106://验证码请求结果
                        switch (resultHolder.errorCode) {
                            case -6:
                                unregisterWifiToMobileReceiver();

                                ToastUtil.showToast(getApplicationContext(), getString(R.string.send_verify_error_feedback_tips));
                                break;
                            case -5:
                                if (ConnectionManager2.isWifiConnected(getApplicationContext())) {
                                    ToastUtil.showToast(getApplication(), getString(R.string.send_verify_error_switch_network_tips));

                                    //来源为FORM_LOGOFF时不注册网络广播
                                    if (fromSource != FromSource.FORM_LOGOFF) {
                                        registerWifiToMobileReceiver();
                                    }
                                } else {
                                    ToastUtil.showToast(getApplication(), getString(R.string.send_verify_error_feedback_tips));
                                }
                                break;
                            case -4:
                            case 0://成功
                                break;
                            case 999997:
                                ToastUtil.showToast(getApplicationContext(), getString(R.string.send_verify_error_timeout_tips));
                                break;
                            case -2:
                            case -1:
                                ToastUtil.showToast(getApplication(), resultHolder.message);
                                break;
                            default:
                                ToastUtil.showToast(getApplicationContext(), resultHolder.message);
                                break;
                        }
                        break;
                    // Success with a non-empty number switches to one-tap login showing it; a
                    // success without a number changes nothing. Any failure checks the stored
                    // account's login status instead.
                    case 1022://根据tokenId获取号码
                        switch (resultHolder.errorCode) {
                            case 0:
                                TelephonyPhoneInfo temp = (TelephonyPhoneInfo) resultHolder.data;
                                if (temp != null && !TextUtils.isEmpty(temp.getPhoneNumber())) {
                                    String mPhoneNumber = temp.getPhoneNumber();

                                    viewHolder.setViewState(LoginViewState.AutoLogin);

                                    viewHolder.setAutoPhoneNumber(mPhoneNumber);
                                }
                                break;
                            default:
                                AccountBusiness.getInstance(getApplication()).checkLoginStatus(getApplication(), AccountManager.readAccount());

                                break;
                        }
                        break;
                    // Final login step, handled only while Logining. On success the account
                    // details are merged, the time is stored and the page is closed. The steps
                    // after exitLoginPage still run because finish does not stop this method: the
                    // number is saved, notifications refresh and a logged-in event is posted. Code
                    // 801702 and other failures log the session out.
                    case 1027:
                        if (isLogining()) {
                            switch (resultHolder.errorCode) {
                                case 0:
                                    if (resultHolder instanceof AccountInfoResult) {
                                        handleTelephonyAccountInfo((AccountInfoResult) resultHolder);
                                    }

                                    //添加保存登陆成功时间
                                    SettingsManager.getInstance().putLong("com.iflytek.mobiwallet.WALLET_LOGIN_SUCCESS_TIME", System.currentTimeMillis());

                                    exitLoginPage(fromSource);
                                    //保存登录成功的号码
                                    PhoneNumberHistory.saveLastLoginPhoneNumber();

                                    NotificationRefreshController.getInstance(LoginActivityNew.this.getApplicationContext()).refresh();
                                    EventBus.getDefault().post(new LoginStateEvent(true));
                                    break;
                                case 801702:
                                    viewHolder.onLoginRefused();
                                    SessionManager.getInstance().logout();
                                    break;
                                default:
                                    viewHolder.setViewState(viewHolder.getLastViewState());

                                    SessionManager.getInstance().logout();
                                    break;

                            }
                        }

                        break;

                    // Runs whatever the view state. Codes 0 and -3 mark the user logged in before
                    // closing. Every other code closes the page without setting the login flag.
                    case 1035:
                        reportLoginResult(resultHolder);

                        switch (resultHolder.errorCode) {
                            case -3:
                                AccountManager.setLoginState(true);

                                exitLoginPage(fromSource);
                                break;
                            case 0://成功
                                AccountManager.setLoginState(true);

                                exitLoginPage(fromSource);
                                break;
                            default:
                                exitLoginPage(fromSource);
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Adds the Wi-Fi-to-mobile condition to the receiver's listener list, skipped if the list is
     * null.
     */
    public class Wifi2MobileNetworkReceiver extends NetworkStatusChangeReceiver {
        @Override
        protected void initFetchers(List<NetworkChangeListener> list) {
            if (list != null) {
                list.add(new WifiToMobileCondition());
            }
        }
    }

    public class WifiToMobileCondition implements NetworkChangeListener {

        @Override
        public boolean isSwitched(NetworkInfo currentNetInfo,
                                  NetworkInfo lastNetInfo) {

            // Delegates the switch test to NetworkStatusUtils using the current and previous
            // network info.
            return NetworkStatusUtils.isWifiToMobile(currentNetInfo, lastNetInfo);
        }

        @Override
        public void onNetworkChanged() {
            // Posting rather than acting here moves the work to EventSubscriber, which runs on the
            // main thread.
            EventBus.getDefault().post(new WifiToMobileEvent());
        }

    }

    /**
     * Empty marker event; its type alone selects the subscriber method.
     */
    public static class WifiToMobileEvent {

    }
}
