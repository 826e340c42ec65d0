/*
 * Sends account-related requests (profile, relationship, phone number, sub-accounts, account info,
 * attribution) through a TelephonyRequester and reports every outcome as an EventBus event. Each
 * public request method first checks login state, its arguments and connectivity. If a check
 * fails, it posts a failure result at once and never reaches the requester. Otherwise it calls the
 * requester, and the service's answer later arrives at the single listener registered in the
 * constructor. That listener turns the answer into a result object carrying a numeric kind, a
 * status, a message and the payload, so subscribers handle local failures and service replies in
 * the same shape.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.guardstationlib.boss.cmcc.data.AttributionAndOperatorInfo;
import com.iflytek.guardstationlib.boss.cmcc.data.OperatorInfoConfigListData;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyAccountInfo;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyBizCommentList;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyBusiness;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyCheckLoginStatusData;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyCombo;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyData;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyDrawRedLottery;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyFee;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyFeeRecharge;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyFlow;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyFlowWhiteList;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyJsonFormatData;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyOneMonthBill;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyPhoneInfo;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyQueryCampaign;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyRechargeURL;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonySendSubSmsCodeData;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonySmsInfo;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonySubAccount;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyUnBindSubAccount;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyUserRelationShipList;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyWifiConfiguration;
import com.iflytek.mobiwallet.R;

import de.greenrobot.event.EventBus;

public class AccountBusiness {
    private static String tag = UrlConfig.getAccountUrl();

    private static AccountBusiness instance;
    private DeviceInfo2 settings;
    private Context context;

    /**
     * Creates the single instance lazily on the first call. The context given then is the one kept
     * and used by the listener for string lookups; contexts passed on later calls are ignored
     * here.
     */
    public static AccountBusiness getInstance(Context context) {
        if (instance == null) {
            instance = new AccountBusiness(context);
        }
        return instance;
    }

    private TelephonyRequester service;

    /**
     * Java runs the listener field initializer before this constructor body, so listener is
     * already non-null when it is registered. Registration must happen before any request is sent,
     * or replies would never become events.
     */
    private AccountBusiness(Context context) {
        service = new TelephonyRequester(context);
        service.addListener(listener);
        settings = AppEnvironment.getInstance(context).getStore();
        this.context = context;
    }


    /**
     * Only some callbacks post events; the ones with empty bodies drop the requester's answer, so
     * no subscriber ever sees those replies. Every posting callback follows the same status rule:
     * 0 with the payload's own description, -1 when the error code is 0 but the payload is null,
     * otherwise the service error code passed through with a null payload.
     */
    private TelephonyCallback listener = new TelephonyCallback() {
        @Override
        public void notifyData(int errorCode, TelephonyData telephonyData) {
            // Example: errorCode 5 posts ResultHolder(1028, 5, save-failure text, null), and
            // errorCode 0 with a null payload posts status -1 with the same text.
            if (errorCode == 0) {
                if (telephonyData != null) {
                    // Kind 1028 is also what updateUserInfo and updateRelationShip post for local
                    // failures, so a subscriber for 1028 receives both their early failures and
                    // this reply.
                    EventBus.getDefault().post(new ResultHolder<>(1028, 0, telephonyData.getDesc(), telephonyData));
                } else {
                    EventBus.getDefault().post(new ResultHolder<>(1028, -1, context.getString(R.string.subaccount_manager_save_fail_tips), null));
                }
            } else {
                EventBus.getDefault().post(new ResultHolder<>(1028, errorCode, context.getString(R.string.subaccount_manager_save_fail_tips), null));
            }
        }

        @Override
        public void notifyDataChanged(int errorCode, TelephonyData telephonyData) {
        }

        @Override
        public void notifyDataLoaded(int errorCode, TelephonyData telephonyData) {
        }

        @Override
        public void notifyBizComments(int errorCode, TelephonyBizCommentList telephonyBizCommentList) {
        }

        @Override
        public void notifyQueryCampaign(int errorCode, TelephonyQueryCampaign telephonyQueryCampaign) {
        }

        @Override
        public void notifyDrawRedLottery(int errorCode, TelephonyDrawRedLottery telephonyDrawRedLottery) {
        }

        @Override
        public void notifyDataFailed(int errorCode, TelephonyData telephonyData) {
        }

        @Override
        public void notifyUserRelationShipList(int errorCode, TelephonyUserRelationShipList telephonyUserRelationShipList) {
            if (errorCode == 0) {
                if (telephonyUserRelationShipList != null) {
                    // Kind 1042 is posted only from this callback; no request method in this class
                    // posts it locally.
                    EventBus.getDefault().post(new ResultHolder<>(1042, 0, telephonyUserRelationShipList.getDesc(), telephonyUserRelationShipList));
                } else {
                    EventBus.getDefault().post(new ResultHolder<>(1042, -1, "获取不到关系列表为空", null));
                }
            } else {
                EventBus.getDefault().post(new ResultHolder<>(1042, errorCode, "获取不到关系列表，返回值错误", null));
            }
        }

        @Override
        public void notifyFeeRecharge(int errorCode, TelephonyFeeRecharge telephonyFeeRecharge) {
        }

        @Override
        public void notifyAttribution(int errorCode, AttributionAndOperatorInfo attributionAndOperatorInfo) {
            if (errorCode == 0) {
                if (attributionAndOperatorInfo != null) {
                    // Kind 1043 matches the local failures posted by updateAttributionInfo.
                    EventBus.getDefault().post(new ResultHolder<>(1043, 0, attributionAndOperatorInfo.getDesc(), attributionAndOperatorInfo));
                } else {
                    EventBus.getDefault().post(new ResultHolder<>(1043, -1, "主号卡信息更新失败", null));
                }
            } else {
                EventBus.getDefault().post(new ResultHolder<>(1043, errorCode, "主号卡信息更新失败", null));
            }
        }

        @Override
        public void notifyOperatorInfoConfig(int errorCode, OperatorInfoConfigListData operatorInfoConfiguration) {
        }

        @Override
        public void notifyDataSaved(int errorCode, TelephonyData telephonyData) {
        }

        @Override
        public void notifyDataCleared(int errorCode, TelephonyData telephonyData) {
        }

        @Override
        public void notifyJsonFormat(int type, int errorCode, TelephonyJsonFormatData telephonyJsonFormatData) {
            // The decision rests on the payload's own type, not the type parameter. Only a
            // successful reply whose payload type is 1059 has any effect, and this callback posts
            // no event in any case.
            if (errorCode == 0 && telephonyJsonFormatData.getType() == 1059) {
                GuardLogger.logInfo("AccountBusinessImpl", "method onTelephonyJsonFormatData|errorCode=" + errorCode + "| telephonyJsonFormatData.getType()=" + telephonyJsonFormatData.getType());
                // Records true under the key UPLOADACCOUNT; other reply types leave the setting
                // untouched.
                SettingsManager.getInstance().putBoolean("UPLOADACCOUNT", true);
            }
        }

        @Override
        public void notifyWifiConfiguration(int errorCode, TelephonyWifiConfiguration telephonyWifiConfiguration) {
        }

        @Override
        public void notifyPhoneInfo(int errorCode, TelephonyPhoneInfo telephonyPhoneInfo) {
            if (errorCode == 0) {
                if (telephonyPhoneInfo != null) {
                    // Unlike the other handlers, success carries a fixed message instead of the
                    // payload's description.
                    EventBus.getDefault().post(new ResultHolder<>(1022, 0, "获取手机号成功", telephonyPhoneInfo));
                } else {
                    EventBus.getDefault().post(new ResultHolder<>(1022, -1, "获取手机号失败", null));
                }
            } else {
                EventBus.getDefault().post(new ResultHolder<>(1022, errorCode, "获取手机号失败", null));
            }
        }

        @Override
        public void notifyFlow(int errorCode, TelephonyFlow telephonyFlow) {
        }

        @Override
        public void notifyFee(int errorCode, TelephonyFee telephonyFee) {
        }

        @Override
        public void notifyRechargeUrl(int errorCode, TelephonyRechargeURL telephonyRechargeURL) {
        }

        @Override
        public void notifyFlowWhiteList(int errorCode, TelephonyFlowWhiteList telephonyFlowWhiteList) {
        }

        @Override
        public void notifyCombo(int errorCode, TelephonyCombo telephonyCombo) {
        }

        @Override
        public void notifyFeeChanged(int errorCode, TelephonyFee telephonyFee) {
            if (errorCode == 0) {
                if (telephonyFee != null) {
                    // Kind 1020 is produced only here; no request method in this class posts it
                    // for a local failure.
                    EventBus.getDefault().post(new ResultHolder<>(1020, 0, telephonyFee.getDesc(), telephonyFee));
                } else {
                    EventBus.getDefault().post(new ResultHolder<>(1020, -1, "话费内容解析失败", null));
                }
            } else {
                EventBus.getDefault().post(new ResultHolder<>(1020, errorCode, "话费内容解析失败", null));
            }
        }

        @Override
        public void notifyFlowChanged(int errorCode, TelephonyFlow telephonyFlow) {
        }

        @Override
        public void notifyBusiness(int errorCode, TelephonyBusiness telephonyBusiness) {
        }

        //短信信息查询
        @Override
        public void notifySmsInfo(int errorCode, TelephonySmsInfo telephonySmsInfo) {
            if (errorCode == 0) {
                if (telephonySmsInfo != null) {
                    // Kind 1032 is likewise posted only from this callback.
                    EventBus.getDefault().post(new ResultHolder<>(1032, 0, telephonySmsInfo.getDesc(), telephonySmsInfo));
                } else {
                    EventBus.getDefault().post(new ResultHolder<>(1032, -1, "获取不到查询短信信息", null));
                }
            } else {
                EventBus.getDefault().post(new ResultHolder<>(1032, errorCode, "获取不到查询短信信息", null));
            }
        }

        @Override
        public void notifyOneMonthBill(int errorCode, TelephonyOneMonthBill telephonyOneMonthBill) {
        }

        //检查登陆状态
        @Override
        public void notifyLoginStatus(int errorCode, TelephonyCheckLoginStatusData telephonyCheckLoginStatusData) {
            if (errorCode == 0) {
                if (telephonyCheckLoginStatusData != null) {
                    // Kind 1035 is shared with checkLoginStatus, which posts its own negative
                    // statuses without contacting the service, so status 0 for 1035 can come only
                    // from here.
                    EventBus.getDefault().post(new ResultHolder<>(1035, 0, telephonyCheckLoginStatusData.getDesc(), telephonyCheckLoginStatusData));
                } else {
                    EventBus.getDefault().post(new ResultHolder<>(1035, -1, "不在登陆状态，请重新登陆", null));
                }
            } else {
                EventBus.getDefault().post(new ResultHolder<>(1035, errorCode, "不在登陆状态，请重新登陆", null));
            }
        }

        //发送子账号短信验证码返回
        @Override
        public void notifySendSubSmsCode(int errorCode, TelephonySendSubSmsCodeData telephonySendSubSmsCodeData) {
            if (errorCode == 0) {
                if (telephonySendSubSmsCodeData != null) {
                    EventBus.getDefault().post(new ResultHolder<>(1036, 0, telephonySendSubSmsCodeData.getDesc(), telephonySendSubSmsCodeData));
                } else {
                    EventBus.getDefault().post(new ResultHolder<>(1036, -1, context.getString(R.string.subaccount_send_sms_veirify_fail_tips), null));
                }
            } else {
                EventBus.getDefault().post(new ResultHolder<>(1036, errorCode, context.getString(R.string.subaccount_send_sms_veirify_fail_tips), null));
            }
        }

        //添加子账号返回
        @Override
        public void notifySubAccount(int errorCode, TelephonySubAccount telephonySubAccount) {
            if (errorCode == 0) {
                if (telephonySubAccount != null) {
                    // Posts a TelephonySubAccountResult rather than a ResultHolder, so subscribers
                    // must listen for that type. addSubAccount posts the same type for its local
                    // failures, keeping kind 1025 in one event class.
                    EventBus.getDefault().post(new TelephonySubAccountResult(1025, 0, telephonySubAccount.getDesc(), telephonySubAccount));
                } else {
                    EventBus.getDefault().post(new TelephonySubAccountResult(1025, -1, context.getString(R.string.subaccount_add_fail_tips), null));
                }
            } else {
                EventBus.getDefault().post(new TelephonySubAccountResult(1025, errorCode, context.getString(R.string.subaccount_add_fail_tips), null));
            }
        }

        //删除子账号
        @Override
        public void notifyUnbindSubAccount(int errorCode, TelephonyUnBindSubAccount telephonyUnBindSubAccount) {
            if (errorCode == 0) {
                if (telephonyUnBindSubAccount != null) {
                    // Kind 1026 matches the local failures posted by deleteSubAccount.
                    EventBus.getDefault().post(new ResultHolder<>(1026, 0, telephonyUnBindSubAccount.getDesc(), telephonyUnBindSubAccount));
                } else {
                    EventBus.getDefault().post(new ResultHolder<>(1026, -1, context.getString(R.string.subaccount_manager_del_fail_tips), null));
                }
            } else {
                EventBus.getDefault().post(new ResultHolder<>(1026, errorCode, context.getString(R.string.subaccount_manager_del_fail_tips), null));
            }
        }

        @Override
        public void notifyAccountInfo(int errorCode, TelephonyAccountInfo telephonyAccountInfo) {
            if (errorCode == 0) {
                if (telephonyAccountInfo != null) {
                    // Account info results use AccountInfoResult with kind 1027, the same type
                    // queryAccountInfo posts for its local failures.
                    EventBus.getDefault().post(new AccountInfoResult(1027, 0, telephonyAccountInfo.getDesc(), telephonyAccountInfo));
                } else {
                    EventBus.getDefault().post(new AccountInfoResult(1027, -1, "账号信息查询失败", null));
                }
            } else {
                EventBus.getDefault().post(new AccountInfoResult(1027, errorCode, "账号信息查询失败", null));
            }
        }
    };

    /**
     * Requires a logged-in user and a non-null account; the network check is made only after that.
     * Not logged in gives status -1 and no network gives -2. On the sending path nothing is
     * posted; any event comes later from the listener.
     */
    public void updateUserInfo(Context context, AccountData account, String nickName, int gender) {
        if (AccountManager.isLoggedIn() && account != null) {
            if (ConnectionManager2.getInstance(context).isConnected()) {
                // Only the user id, sid, nickname and gender come from the caller; the first and
                // fourth arguments are always empty strings.
                service.setUserProfile("", account.getUserId(), account.getSid(), "", nickName, gender);
            } else {
                EventBus.getDefault().post(new ResultHolder<>(1028, -2, context.getString(R.string.login_sms_network_unavaivale_tips), null));
            }
        } else {
            EventBus.getDefault().post(new ResultHolder<>(1028, -1, "用户没有登录", null));
        }
    }

    /**
     * Both the main account and the sub-account must be non-null. Not logged in and no network
     * both post status -1 under kind 1028, so subscribers can tell them apart only by the message.
     */
    public void updateRelationShip(Context context, AccountData mainAccount, AccountData subAccount, String nickName, String relationShip) {
        if (AccountManager.isLoggedIn() && mainAccount != null && subAccount != null) {
            if (ConnectionManager2.getInstance(context).isConnected()) {
                // The relationship is set from the main account's id and sid toward the
                // sub-account's user id; nickName and relationShip go through unchecked.
                service.setRelationShip("", mainAccount.getUserId(), mainAccount.getSid(), subAccount.getUserId(), nickName, relationShip);
            } else {
                EventBus.getDefault().post(new ResultHolder<>(1028, -1, context.getString(R.string.login_sms_network_unavaivale_tips), null));
            }
        } else {
            EventBus.getDefault().post(new ResultHolder<>(1028, -1, "用户没有登录", null));
        }
    }

    /**
     * 查询用户手机号码
     */
    public void queryPhoneNumber(Context context, String tokenId) {
        // Needs no login. The SIM check comes before the network check, and both failures use
        // status -1 under kind 1022, differing only in message. tokenId is passed on without any
        // check.
        if (PhoneUtils.hasSim(context)) {
            if (ConnectionManager2.getInstance(context).isConnected()) {
                service.queryPhoneInfoByToken("", tokenId);
            } else {
                EventBus.getDefault().post(new ResultHolder<>(1022, -1, "网络不存在", null));
            }
        } else {
            EventBus.getDefault().post(new ResultHolder<>(1022, -1, "sim卡不存在", null));
        }
    }

    /**
     * 查询用户是否存在登陆状态
     */
    public void checkLoginStatus(Context context, AccountData account) {
        // Never contacts the service; the result is decided locally. Logged in with an account:
        // isLoginValid() true posts -7 and false posts -3. Otherwise it posts -1. No path here
        // posts status 0.
        if (AccountManager.isLoggedIn() && account != null) {
            if (AccountSettingStore.getInstance().isLoginValid()) {
                EventBus.getDefault().post(new ResultHolder<>(1035, -7, "用户不在离线登陆有效期内", null));
            } else {
                EventBus.getDefault().post(new ResultHolder<>(1035, -3, "用户处于离线登陆有效期内", null));
            }
        } else {
            EventBus.getDefault().post(new ResultHolder<>(1035, -1, "用户没有登陆", null));
        }
    }

    public void sendSubAccountSmsCode(Context context, AccountData account, String ccaller, String relationShipCode) {
        // Also requires ccaller to be non-empty; TextUtils.isEmpty treats null and "" alike. An
        // empty ccaller is reported with the same -1 status and message as not being logged in.
        // relationShipCode is not checked.
        if (AccountManager.isLoggedIn() && account != null && !TextUtils.isEmpty(ccaller)) {
            if (ConnectionManager2.getInstance(context).isConnected()) {
                service.sendSubSmsCode("", account.getUserId(), account.getSid(), ccaller, relationShipCode);
            } else {
                // No network gives status -2 under kind 1036, matching the kind that
                // notifySendSubSmsCode uses for the service reply.
                EventBus.getDefault().post(new ResultHolder<>(1036, -2, context.getString(R.string.subaccount_send_sms_veirify_naetwork_unavailable_tips), null));
            }
        } else {
            EventBus.getDefault().post(new ResultHolder<>(1036, -1, "账号未登录", null));
        }
    }

    /**
     * Only login and account presence are checked; ccaller, code, relationCode and nickname reach
     * the requester exactly as given, even if null or empty.
     */
    public void addSubAccount(Context context, AccountData account, String ccaller, String code, String relationCode, String nickname) {
        if (AccountManager.isLoggedIn() && account != null) {
            if (ConnectionManager2.getInstance(context).isConnected()) {
                service.addSubAccount("", account.getUserId(), account.getSid(), ccaller, code, relationCode, nickname);
            } else {
                // Local failures use TelephonySubAccountResult, with -2 for no network and -1 for
                // not logged in, matching the event type posted by notifySubAccount.
                EventBus.getDefault().post(new TelephonySubAccountResult(1025, -2, context.getString(R.string.subaccount_add_network_unavailable_tips), null));
            }
        } else {
            EventBus.getDefault().post(new TelephonySubAccountResult(1025, -1, "账号未登录", null));
        }
    }

    /**
     * Both accounts must be non-null. The unbind uses the main account's user id and sid together
     * with the sub-account's user id.
     */
    public void deleteSubAccount(Context context, AccountData account, AccountData subAccount) {
        if (AccountManager.isLoggedIn() && account != null && subAccount != null) {
            if (ConnectionManager2.getInstance(context).isConnected()) {
                service.unbindSubAccount("", account.getUserId(), account.getSid(), subAccount.getUserId());
            } else {
                EventBus.getDefault().post(new ResultHolder<>(1026, -2, context.getString(R.string.subaccount_manager_unavailable_tips), null));
            }
        } else {
            EventBus.getDefault().post(new ResultHolder<>(1026, -1, "账号未登录", null));
        }
    }

    /**
     * Logged in and non-null main account, then network: no network gives -2 and not logged in
     * gives -1, both as AccountInfoResult with kind 1027.
     */
    public void queryAccountInfo(Context context, AccountData mainAccount) {
        if (AccountManager.isLoggedIn() && mainAccount != null) {
            if (ConnectionManager2.getInstance(context).isConnected()) {

                service.queryAccountInfo("", mainAccount.getUserId(), mainAccount.getSid());

            } else {
                EventBus.getDefault().post(new AccountInfoResult(1027, -2, "网络未连接", null));
            }

        } else {
            EventBus.getDefault().post(new AccountInfoResult(1027, -1, "账号未登录", null));
        }
    }

    /**
     * province, operator and brand are forwarded unchecked. No network gives -2 and not logged in
     * gives -1 under kind 1043, the same kind notifyAttribution uses for the reply.
     */
    public void updateAttributionInfo(Context context, AccountData account, String province, String operator, String brand) {
        if (AccountManager.isLoggedIn() && account != null) {
            if (ConnectionManager2.getInstance(context).isConnected()) {
                service.queryAttribution("", account.getUserId(), account.getSid(), province, operator, brand);
            } else {
                EventBus.getDefault().post(new ResultHolder<>(1043, -2, "请检查网络", null));
            }
        } else {
            EventBus.getDefault().post(new ResultHolder<>(1043, -1, "账号未登录", null));
        }
    }
}
