/*
 * Queries the phone-fee balance of a main or sub account and reports the outcome to a
 * WalletQueryCallback. queryFee builds the JSON body and an AccountBizRequestData, registers it
 * with the shared TimeOutObserver, then sends it; the server reply comes back through onResult or
 * onError. onResult parses the reply with parseFeeResult and routes an unparseable reply, or one
 * whose retcode is not "000000", to onError. Both paths report an analytics event. Each notifies
 * the listener only if the observer has not marked the request timed out, clearing its entry
 * first.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import unnamed.StringUtil;
import com.iflytek.business.account.data.AccountData;
import com.iflytek.business.fee.data.WalletQueryData;
import com.iflytek.guardstationlib.httpbiz.data.resultdata.FeeResultData;
import com.iflytek.guardstationlib.uba.DKeyValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询话费接口的业务代码处
 */
public class FeeQueryManager extends AbsBizManager {
    private static final String TAG = "FeeQueryBizManager";

    private final JsonReqParamBuilder2 paramBuilder;// 报文生成工具

    private static FeeQueryManager instance;

    /**
     * Static and set only when the singleton is first created, so the callback passed to any later
     * getInstance call is never stored.
     */
    private static WalletQueryCallback listener;

    /**
     * Tracks per-request timeouts. It is built with that same first callback and shared by
     * queryFee, onResult and onError.
     */
    private static TimeOutObserver requestManager;

    public static FeeQueryManager getInstance(Context context, WalletQueryCallback callback) {
        if (instance == null) {
            instance = new FeeQueryManager(context);
            listener = callback;
            requestManager = new TimeOutObserver(callback);
        }
        return instance;
    }

    /**
     * 初始化构造方法
     */
    private FeeQueryManager(Context context) {
        super(context);
        paramBuilder = new JsonReqParamBuilder2(context);
    }

    public void queryFee(AccountData account, boolean isMainAccount, boolean isManual, boolean isForeGround) {
        // The three flags become 0/1 codes carried in BizRequestOperationInfo. For example, a
        // manual foreground query of a sub account gives sourceType 1, opType 0, backType 0.
        int sourceType = isMainAccount == true ? 0 : 1;// 用户类型:0-主账号，1-子账号
        int opType = isManual == true ? 0 : 1;// 手动查询还是自动查询 手动:0 自动:1
        int backType = isForeGround == true ? 0 : 1;// 屏幕打开查询还是后台查询 后台（或锁屏）:是1
                                                    // 前台:0

        AccountData mainAccount = AccountManager.readAccount();
        boolean isAuto = !(isManual);
        // User id and sid in the base node come from the stored main account, even when a sub
        // account is queried.
        JSONObject baseElement = paramBuilder.buildBaseNode("", mainAccount.getUserId(), mainAccount.getSid());
        JSONObject bizElement = null;
        // A main-account query sends an empty user id in the user node; a sub-account query sends
        // that sub account's id.
        if (true == isMainAccount) {
            bizElement = paramBuilder.buildUserNode("", isAuto);
        } else {
            bizElement = paramBuilder.buildUserNode(account.getUserId(), isAuto);
        }

        JSONObject parameterJsonObject = JsonReqParamBuilder2.packageRequest(baseElement, bizElement);
        // 按照不同的业务逻辑生成的json添加入下行结构

        String reqData = parameterJsonObject.toString();

        // The passed account travels inside the request, so buildWalletQueryData can later name
        // the queried account.
        AccountBizRequestData requestData = buildRequest(sourceType, opType, backType, account, 1001, reqData);

        // The timeout entry is registered before sending, so onResult and onError always have an
        // entry to check and clear.
        requestManager.startTimer(requestData, true);

        processRequest(requestData);
    }

    /**
     * 构造查费请求数据
     */
    private AccountBizRequestData buildRequest(int sourceType, int opType, int backType, AccountData account, int msgTag,
            String reqData) {
        GuardLogger.logVerbose(TAG, "getRequestData");
        String timeStamp = TimeUtil.currentTimeString();

        // Argument order is opType, backType, sourceType. The same object's getters later choose
        // the analytics event and the account lookup.
        BizRequestOperationInfo operationInfo = new BizRequestOperationInfo(opType, backType, sourceType);

        String url = UrlBuilder.buildUrl(msgTag, timeStamp,
                AppEnvironment.getInstance(context).getStore().getServerUrl());

        byte[] key = KeyBuilder.buildKey(0, timeStamp);

        BizRequestBusinessInfo businessInfo = new BizRequestBusinessInfo(msgTag, url, timeStamp, key, 0, 0, null);

        AccountBizRequestData requestData = new AccountBizRequestData(operationInfo, businessInfo, this, reqData, account);
        return requestData;
    }

    @Override
    protected int processRequest(BizRequestData requestData) {
        // Sends with this object as callback. The return value is always 0 and queryFee ignores
        // it.
        sendRequest(this, requestData);
        return 0;
    }

    @Override
    public void onResult(BizRequestData reqData, BizResult2 rstData) {
        // The base-class handler runs first, before any null check on the request or result.
        super.onResult(reqData, rstData);
        if (reqData == null || reqData.getOpInfo() == null || rstData == null) {
            return;
        }
        FeeResultData feeResultData = parseFeeResult(rstData);
        // A null parse result covers both an empty body and malformed JSON; both are turned into a
        // failure.
        if (feeResultData == null) {
            this.onError(reqData, rstData);
            return;
        }
        GuardLogger.logInfo(TAG, "left:" + feeResultData.getLeftFee() + "  used:" + feeResultData.getUsedFee());
        // Any retcode other than "000000" is treated as a failure through onError, which reports
        // the error and calls onQueryFailed.
        if (!"000000".equals(feeResultData.getRetCode())) {
            /* 返回的结果非空但不是正确的结果 */
            this.onError(reqData, rstData);
        } else {
            /* 网络请求和服务器返回的结果都正确，通知listener */
            GuardLogger.logInfo(TAG, "onResult: " + feeResultData.getRetCode());
            AccountBizRequestData feeRequestData = (AccountBizRequestData) reqData;
            // Success analytics are reported even for a request already marked timed out; only the
            // listener call depends on the timeout check.
            reportQueryResult(reqData.getOpInfo());
            WalletQueryData walletQueryData = buildWalletQueryData(feeRequestData, feeResultData);
            // A request the observer has already marked timed out produces no listener call from
            // this method.
            boolean isTimeOut = requestManager.isTimedOut(feeRequestData);
            if (!isTimeOut) {
                requestManager.clearTimeout(feeRequestData);
                listener.onQueryDataReceived(feeRequestData, walletQueryData);
            }
        }
    }

    @Override
    public void onError(BizRequestData reqData, BizResult2 rstData) {
        GuardLogger.logInfo(TAG, "onError");
        if (reqData == null || reqData.getOpInfo() == null) {
            return;
        }

        // Only AccountBizRequestData carries the account and the timeout entry; other request types are
        // only logged.
        if (!(reqData instanceof AccountBizRequestData)) {
            GuardLogger.logWarn(TAG, "返回了错误结果");
        } else {
            AccountBizRequestData feeRequestData = (AccountBizRequestData) reqData;
            // Failure analytics are reported before the timeout check, so they are sent even for a
            // request already marked timed out.
            reportQueryError(reqData.getOpInfo());
            boolean isTimeOut = requestManager.isTimedOut(feeRequestData);
            if (!isTimeOut) {
                requestManager.clearTimeout(feeRequestData);
                listener.onQueryFailed(feeRequestData);
            }
        }
    }

    private double parseAmount(String telephonyFee) {
        double amount;
        // An empty or null string gives Double.MIN_NORMAL. "12.5" gives 12.5, and "abc" gives 0.0
        // because the parse error is swallowed.
        if (TextUtils.isEmpty(telephonyFee)) {
            // 无数据时的标记值
            amount = Double.MIN_NORMAL;
        } else {
            amount = 0.0;
            try {
                amount = Double.parseDouble(telephonyFee);
            } catch (NumberFormatException e) {
            }
        }
        return amount;
    }

    private WalletQueryData buildWalletQueryData(AccountBizRequestData requestData, FeeResultData telephonyFee) {
        // Each amount goes through parseAmount, so an empty field becomes the Double.MIN_NORMAL
        // no-data marker that WalletValues and MoneyDistributor later recognise.
        double usedFee = parseAmount(telephonyFee.getUsedFee());
        double leftFee = parseAmount(telephonyFee.getLeftFee());
        String operator = "";
        String nickName = "";
        String userID = "";

        // Source type 0 takes the operator from AccountManager's current setting; any other type
        // looks it up by the sub account's user id. A null account leaves operator, nick name and
        // user id as empty strings.
        if (requestData.getOpInfo().getSourceType() == 0) {// 父账号
            AccountData mainAccount = requestData.getAccount();
            if (mainAccount != null) {
                operator = AccountManager.getOperator();
                nickName = mainAccount.getNickName();
                userID = mainAccount.getUserId();
            } else {
                GuardLogger.logWarn(TAG, "getWalletQueryData:主账号信息为空");
            }
        } else {
            AccountData subAccount = requestData.getAccount();
            if (subAccount != null) {
                operator = SubAccountHelper.getOperatorByUserId(subAccount.getUserId());
                nickName = subAccount.getNickName();
                userID = subAccount.getUserId();
            } else {
                GuardLogger.logWarn(TAG, "getWalletQueryData:主账号信息为空");
            }
        }

        BizRequestOperationInfo info = requestData.getOpInfo();
        WalletQueryData walletQueryData = new WalletQueryData(operator, nickName, userID, leftFee, usedFee,
                0, info.getForeBackType());
        return walletQueryData;
    }

    /**
     * 解析查费接口返回的数据
     */

    public FeeResultData parseFeeResult(BizResult2 resultData) {
        // The payload is cast to String, so the result must carry the raw response text.
        Object tempRetcode = resultData.getBizRstData();
        String str = (String) tempRetcode;
        if (StringUtil.isEmpty(str)) {
            return null;
        } else {
            JSONObject object = null;
            try {
                // On malformed JSON the exception is only logged and object stays null, which
                // makes this method return null.
                object = new JSONObject(str);
            } catch (JSONException e) {
                GuardLogger.logWarn(TAG, "" + e.toString());
            }
            FeeResultData feeResultData = null;
            if (object != null) {
                // optString gives an empty string for a missing retcode or desc. A reply without
                // retcode still yields an object, but it fails the "000000" check in onResult.
                String retcode = object.optString("retcode");
                String desc = object.optString("desc");
                JSONObject biz = object.optJSONObject("biz");

                feeResultData = new FeeResultData();
                feeResultData.setRetCode(retcode);
                feeResultData.setDesc(desc);
                // Without a biz node the fee fields are never set on the result.
                if (biz != null) {
                    feeResultData.setLeftFee(biz.optString("leftfee"));
                    feeResultData.setUsedFee(biz.optString("usedfee"));
                }
            }
            return feeResultData;
        }
    }

    private void reportQueryResult(BizRequestOperationInfo info) {
        if (info == null) {
            return;
        }
        // d_get_value_result: 查询话费后的结果
        if (info.getSourceType() == 0) {
            if (info.getOperationType() == 0) {
                // 父账号
                EventAdapter.reportWithParam(context, "FT02001", "d_get_value_result",
                        DKeyValue.KEY_FT02001_D_GET_VALUE_RESULT.manual_0.toString());
            } else {
                EventAdapter.reportWithParam(context, "FT02001", "d_get_value_result",
                        DKeyValue.KEY_FT02001_D_GET_VALUE_RESULT.auto_0.toString());
            }
        } else if (info.getSourceType() == 1) {
            // 查询子账号
            if (info.getOperationType() == 0) {
                // 子账号
                EventAdapter.reportWithParam(context, "FT02002", "d_get_value_result",
                        DKeyValue.KEY_FT02002_D_GET_VALUE_RESULT.manual_0.toString());
            } else {
                // 查询子账号
                EventAdapter.reportWithParam(context, "FT02002", "d_get_value_result",
                        DKeyValue.KEY_FT02002_D_GET_VALUE_RESULT.auto_0.toString());
            }
        }
    }

    /**
     * Mirrors reportQueryResult but sends the manual_1 and auto_1 values for a failed query.
     */
    private void reportQueryError(BizRequestOperationInfo info) {
        if (info == null) {
            return;
        }
        // d_get_value_result: 查询话费后的结果
        if (info.getSourceType() == 0) {
            if (info.getOperationType() == 0) {
                // 父账号
                EventAdapter.reportWithParam(context, "FT02001", "d_get_value_result",
                        DKeyValue.KEY_FT02001_D_GET_VALUE_RESULT.manual_1.toString());
            } else {
                EventAdapter.reportWithParam(context, "FT02001", "d_get_value_result",
                        DKeyValue.KEY_FT02001_D_GET_VALUE_RESULT.auto_1.toString());
            }
        } else if (info.getSourceType() == 1) {
            // 查询子账号
            if (info.getOperationType() == 0) {
                // 子账号
                EventAdapter.reportWithParam(context, "FT02002", "d_get_value_result",
                        DKeyValue.KEY_FT02002_D_GET_VALUE_RESULT.manual_1.toString());
            } else {
                // 查询子账号
                EventAdapter.reportWithParam(context, "FT02002", "d_get_value_result",
                        DKeyValue.KEY_FT02002_D_GET_VALUE_RESULT.auto_1.toString());
            }
        }
    }
}
