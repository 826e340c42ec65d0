/*
 * Turns account and network checks into telephony back-end requests, and turns the replies into
 * result events on the default EventBus. Each public request method first checks that the user is
 * logged in and the required accounts are present, then that the device is connected. If either
 * check fails it posts a failure event carrying a numeric type code; otherwise it calls the
 * inherited requester. Several of them store an account in the inherited accountCache under the
 * returned request id. dispatchResult routes each reply by type code to a private handler, which
 * can recover that account, build wallet data through the convert helpers and parseAmount, and
 * then drop the cache entry.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.business.fee.data.WalletBillData;
import com.iflytek.business.fee.data.WalletBizData;
import com.iflytek.business.fee.data.WalletMonthBillData;
import com.iflytek.business.fee.data.WalletQueryChildNode;
import com.iflytek.business.fee.data.WalletQueryData;
import com.iflytek.business.fee.data.WalletQueryGroupNode;
import com.iflytek.guardstationlib.boss.cmcc.data.Business;
import com.iflytek.guardstationlib.boss.cmcc.data.ComboResource;
import com.iflytek.guardstationlib.boss.cmcc.data.ComboSubResource;
import com.iflytek.guardstationlib.boss.cmcc.data.OperatorInfoConfigListData;
import com.iflytek.guardstationlib.boss.cmcc.data.SixBillMonthResource;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyBusiness;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyCombo;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyData;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyDrawRedLottery;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyFee;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyJsonFormatData;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyOneMonthBill;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyQueryCampaign;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeeBusinessImpl extends TelephonyRequestHelper
{
    /**
     * Created lazily by getInstance from the Context given on the first call; contexts passed on
     * later calls are ignored.
     */
    private static FeeBusinessImpl instance;
    /**
     * Maps a request id to an activity id. handleQueryCampaign reads it to tag a campaign reply; a
     * request id with no entry gives a null activity id.
     */
    private Map<Long, String> actIds = new HashMap<>();

    private FeeBusinessImpl(Context context)
    {
        super(context);
    }

    /**
     * Returns the shared instance, building it only when none exists yet.
     */
    public static FeeBusinessImpl getInstance(Context context)
    {
        if (instance == null)
            instance = new FeeBusinessImpl(context);
        return instance;
    }

    /**
     * Posts type 1053 with only the error code: the description is empty and the payload null,
     * whether or not a reply arrived.
     */
    private void handleActivityQuery(int errorCode, TelephonyData telephonyData)
    {
        EventBus.getDefault().post(new ResultHolder<>(1053, errorCode, "", null));
    }

    /**
     * Success needs both error code 0 and a non-null reply. Code 0 with no reply is reported as
     * -1, and any other code is passed through unchanged. The ResultHolder and PointResultEvent
     * handlers below follow the same three-way shape.
     */
    private void handleBizItems(int errorCode, TelephonyData telephonyData)
    {
        if (errorCode == 0)
        {
            if (telephonyData != null)
                EventBus.getDefault().post(new ResultHolder<>(1030, 0, telephonyData.getDesc(), telephonyData));
            else
                EventBus.getDefault().post(new ResultHolder<>(1030, -1, "获取不到订购业务点赞的信息", null));
        }
        else
        {
            EventBus.getDefault().post(new ResultHolder<>(1030, errorCode, "获取不到订购业务点赞的信息", null));
        }
    }

    /**
     * Reports the type 1029 rating outcome, forwarding the raw reply and its description on
     * success.
     */
    private void handleBizRating(int errorCode, TelephonyData telephonyData)
    {
        if (errorCode == 0)
        {
            if (telephonyData != null)
                EventBus.getDefault().post(new ResultHolder<>(1029, 0, telephonyData.getDesc(), telephonyData));
            else
                EventBus.getDefault().post(new ResultHolder<>(1029, -1, "上传不了订购业务点赞", null));
        }
        else
        {
            EventBus.getDefault().post(new ResultHolder<>(1029, errorCode, "上传不了订购业务点赞", null));
        }
    }

    /**
     * Converts a business reply into grouped WalletBizData for type 1003. The reply must be a
     * TelephonyBusiness or the cast fails.
     */
    private void handleBusinessResult(int errorCode, TelephonyData telephonyData)
    {
        if (errorCode == 0)
        {
            if (telephonyData != null)
            {
                long requestId = telephonyData.getRequestId();
                WalletBizData bizData = convertBusiness((TelephonyBusiness)telephonyData);
                // The account cached for this request is removed without being read, ending the
                // entry stored by queryBusiness so the cache does not keep growing.
                this.accountCache.remove(Long.valueOf(requestId));
                EventBus.getDefault().post(new WalletBizResult(1003, 0, telephonyData.getDesc(), bizData));
            }
            else
            {
                EventBus.getDefault().post(new WalletBizResult(1003, -1, "获取不到套餐信息", null));
            }
        }
        else
        {
            EventBus.getDefault().post(new WalletBizResult(1003, errorCode, "获取不到套餐信息", null));
        }
    }

    /**
     * Converts a combo reply into WalletBillData for type 1004. The reply must be a
     * TelephonyCombo; the account cached by queryCombo is then removed.
     */
    private void handleComboResult(int errorCode, TelephonyData telephonyData)
    {
        if (errorCode == 0)
        {
            if (telephonyData != null)
            {
                long requestId = telephonyData.getRequestId();
                WalletBillData billData = convertCombo((TelephonyCombo)telephonyData);
                this.accountCache.remove(Long.valueOf(requestId));
                EventBus.getDefault().post(new WalletBillResult(1004, 0, telephonyData.getDesc(), billData));
            }
            else
            {
                EventBus.getDefault().post(new WalletBillResult(1004, -1, "获取不到订购业务", null));
            }
        }
        else
        {
            EventBus.getDefault().post(new WalletBillResult(1004, errorCode, "获取不到订购业务", null));
        }
    }

    /**
     * Posts the type 1039 outcome with the raw reply on success.
     */
    private void handleDrawRedPacket(int errorCode, TelephonyData telephonyData)
    {
        if (errorCode == 0)
        {
            if (telephonyData != null)
                EventBus.getDefault().post(new ResultHolder<>(1039, 0, telephonyData.getDesc(), telephonyData));
            else
                EventBus.getDefault().post(new ResultHolder<>(1039, -1, "无法抽取红包", null));
        }
        else
        {
            EventBus.getDefault().post(new ResultHolder<>(1039, errorCode, "无法抽取红包", null));
        }
    }

    /**
     * Handles type 1020 replies. Error code 202003 is tested first but gets the same message as
     * other failures, keeping its own code. On code 0 the reply must also be a TelephonyFee,
     * otherwise -1 is posted.
     */
    private void handleFeeDetailResult(int errorCode, TelephonyData telephonyData)
    {
        if (202003 == errorCode)
        {
            EventBus.getDefault().post(new WalletQueryResult(1020, errorCode, "话费内容解析失败", null));
        }
        else if (errorCode == 0)
        {
            if ((telephonyData != null) && ((telephonyData instanceof TelephonyFee)))
            {
                long requestId = telephonyData.getRequestId();
                // The account is read before its entry is removed. buildQueryData dereferences it,
                // so the reply's request id must have a cached account, as sendSmsContent stores
                // one.
                AccountData accountData = this.accountCache.get(requestId);
                WalletQueryData queryData = buildQueryData(accountData, (TelephonyFee)telephonyData);
                this.accountCache.remove(Long.valueOf(requestId));
                EventBus.getDefault().post(new WalletQueryResult(1020, 0, telephonyData.getDesc(), queryData));
            }
            else
            {
                EventBus.getDefault().post(new WalletQueryResult(1020, -1, "话费内容解析失败", null));
            }
        }
        else
        {
            EventBus.getDefault().post(new WalletQueryResult(1020, errorCode, "话费内容解析失败", null));
        }
    }

    /**
     * Builds WalletQueryData for type 1001 from a TelephonyFee reply and the account cached under
     * its request id. For queryFee that account is the sub account, so the balance is labelled
     * with its name and operator.
     */
    private void handleFeeResult(int errorCode, TelephonyData telephonyData)
    {
        if (errorCode == 0)
        {
            if (telephonyData != null)
            {
                long requestId = telephonyData.getRequestId();
                AccountData accountData = this.accountCache.get(requestId);
                WalletQueryData queryData = buildQueryData(accountData, (TelephonyFee)telephonyData);
                // Removal happens only after the data is built; removing first would hand
                // buildQueryData a null account.
                this.accountCache.remove(Long.valueOf(requestId));
                EventBus.getDefault().post(new WalletQueryResult(1001, 0, telephonyData.getDesc(), queryData));
            }
            else
            {
                EventBus.getDefault().post(new WalletQueryResult(1001, -1, "获取不到话费信息", null));
            }
        }
        else
        {
            EventBus.getDefault().post(new WalletQueryResult(1001, errorCode, "获取不到话费信息", null));
        }
    }

    /**
     * Posts the type 1057 reply, which must be a TelephonyJsonFormatData, then logs its JSON text.
     */
    private void handleFlowContent(int errorCode, TelephonyData telephonyData)
    {
        if (errorCode == 0)
        {
            if (telephonyData != null)
            {
                EventBus.getDefault().post(new PointResultEvent(1057, 0, telephonyData.getDesc(), (TelephonyJsonFormatData)telephonyData));
                GuardLogger.logVerbose("FeeBusinessImpl", "TelephonyJsonFormatData: " + ((TelephonyJsonFormatData)telephonyData).getJsonStr());
            }
            else
            {
                EventBus.getDefault().post(new PointResultEvent(1057, -1, "获取积分兑换任务失败", null));
            }
        }
        else
        {
            EventBus.getDefault().post(new PointResultEvent(1057, errorCode, "获取积分兑换任务失败", null));
        }
    }

    /**
     * Posts the type 1041 outcome with the raw reply on success.
     */
    private void handleFlowWhiteList(int errorCode, TelephonyData telephonyData)
    {
        if (errorCode == 0)
        {
            if (telephonyData != null)
                EventBus.getDefault().post(new ResultHolder<>(1041, 0, telephonyData.getDesc(), telephonyData));
            else
                EventBus.getDefault().post(new ResultHolder<>(1041, -1, "红包失效上传失败", null));
        }
        else
        {
            EventBus.getDefault().post(new ResultHolder<>(1041, errorCode, "红包失效上传失败", null));
        }
    }

    /**
     * Wraps the six-month bill resource of a TelephonyOneMonthBill reply for type 1069 and removes
     * the account cached by queryMonthBill.
     */
    private void handleMonthBillResult(int errorCode, TelephonyData telephonyData)
    {
        if (errorCode == 0)
        {
            if (telephonyData != null)
            {
                long requestId = telephonyData.getRequestId();
                WalletMonthBillData monthBillData = convertMonthBill((TelephonyOneMonthBill)telephonyData);
                this.accountCache.remove(Long.valueOf(requestId));
                EventBus.getDefault().post(new WalletMonthBillResult(1069, 0, telephonyData.getDesc(), monthBillData));
            }
            else
            {
                EventBus.getDefault().post(new WalletMonthBillResult(1069, -1, "获取不到话费账单业务", null));
            }
        }
        else
        {
            EventBus.getDefault().post(new WalletMonthBillResult(1069, errorCode, "获取不到话费账单", null));
        }
    }

    /**
     * Unlike the other handlers, this posts the OperatorInfoConfigListData itself rather than a
     * wrapper, and only on success. A failure, a null reply or a reply of another type posts
     * nothing, so subscribers receive no error event.
     */
    private void handleOperatorConfig(int errorCode, TelephonyData telephonyData)
    {
        if ((errorCode == 0) && (telephonyData != null) && ((telephonyData instanceof OperatorInfoConfigListData)))
        {
            OperatorInfoConfigListData configListData = (OperatorInfoConfigListData)telephonyData;
            EventBus.getDefault().post(configListData);
        }
    }

    /**
     * Copies the activity id stored in actIds for this request onto the campaign reply before
     * posting it as type 1038. The reply must be a TelephonyQueryCampaign. The actIds entry is
     * read but not removed.
     */
    private void handleQueryCampaign(int errorCode, TelephonyData telephonyData)
    {
        if (errorCode == 0)
        {
            if (telephonyData != null)
            {
                String actId = this.actIds.get(telephonyData.getRequestId());
                TelephonyQueryCampaign queryCampaign = (TelephonyQueryCampaign)telephonyData;
                queryCampaign.setmActId(actId);
                EventBus.getDefault().post(new ResultHolder<>(1038, 0, telephonyData.getDesc(), queryCampaign));
            }
            else
            {
                EventBus.getDefault().post(new ResultHolder<>(1038, -1, "获取不到红包运营活动的信息", null));
            }
        }
        else
        {
            EventBus.getDefault().post(new ResultHolder<>(1038, errorCode, "获取不到红包运营活动的信息", null));
        }
    }

    /**
     * Posts the type 1040 recharge outcome with the raw reply on success.
     */
    private void handleRechargeRedPacket(int errorCode, TelephonyData telephonyData)
    {
        if (errorCode == 0)
        {
            if (telephonyData != null)
                EventBus.getDefault().post(new ResultHolder<>(1040, 0, telephonyData.getDesc(), telephonyData));
            else
                EventBus.getDefault().post(new ResultHolder<>(1040, -1, "无法进行红包充值", null));
        }
        else
        {
            EventBus.getDefault().post(new ResultHolder<>(1040, errorCode, "无法进行红包充值", null));
        }
    }

    /**
     * Posts the type 1056 reply as a TelephonyJsonFormatData and logs its JSON text.
     */
    private void handleRechargeUrl(int errorCode, TelephonyData telephonyData)
    {
        if (errorCode == 0)
        {
            if (telephonyData != null)
            {
                EventBus.getDefault().post(new PointResultEvent(1056, 0, telephonyData.getDesc(), (TelephonyJsonFormatData)telephonyData));
                GuardLogger.logVerbose("FeeBusinessImpl", "TelephonyJsonFormatData：" + ((TelephonyJsonFormatData)telephonyData).getJsonStr());
            }
            else
            {
                EventBus.getDefault().post(new PointResultEvent(1056, -1, "获取积分商城地址失败", null));
            }
        }
        else
        {
            EventBus.getDefault().post(new PointResultEvent(1056, errorCode, "获取积分商城地址失败", null));
        }
    }

    /**
     * Posts the type 1055 reply as a TelephonyJsonFormatData and logs its JSON text.
     */
    private void handleSmsAnalysisFeedback(int errorCode, TelephonyData telephonyData)
    {
        if (errorCode == 0)
        {
            if (telephonyData != null)
            {
                EventBus.getDefault().post(new PointResultEvent(1055, 0, telephonyData.getDesc(), (TelephonyJsonFormatData)telephonyData));
                GuardLogger.logVerbose("FeeBusinessImpl", "TelephonyJsonFormatData: " + ((TelephonyJsonFormatData)telephonyData).getJsonStr());
            }
            else
            {
                EventBus.getDefault().post(new PointResultEvent(1055, -1, "上传积分任务纪录失败", null));
            }
        }
        else
        {
            EventBus.getDefault().post(new PointResultEvent(1055, errorCode, "上传积分任务纪录失败", null));
        }
    }

    /**
     * Posts the type 1054 reply as a TelephonyJsonFormatData; unlike its neighbours it does not
     * log the JSON.
     */
    private void handleSmsInfo(int errorCode, TelephonyData telephonyData)
    {
        if (errorCode == 0)
        {
            if (telephonyData != null)
            {
                EventBus.getDefault().post(new PointResultEvent(1054, 0, telephonyData.getDesc(), (TelephonyJsonFormatData)telephonyData));
            }
            else
            {
                EventBus.getDefault().post(new PointResultEvent(1054, -1, "获取用户积分失败", null));
            }
        }
        else
        {
            EventBus.getDefault().post(new PointResultEvent(1054, errorCode, "获取用户积分失败", null));
        }
    }

    /**
     * Posts the type 1042 outcome with the raw reply on success.
     */
    private void handleUserRelations(int errorCode, TelephonyData telephonyData)
    {
        if (errorCode == 0)
        {
            if (telephonyData != null)
                EventBus.getDefault().post(new ResultHolder<>(1042, 0, telephonyData.getDesc(), telephonyData));
            else
                EventBus.getDefault().post(new ResultHolder<>(1042, -1, "获取不到用户关系列表", null));
        }
        else
        {
            EventBus.getDefault().post(new ResultHolder<>(1042, errorCode, "获取不到用户关系列表", null));
        }
    }

    /**
     * Requests a red packet by the id held in drawRedLottery, using the main account's user id and
     * sid. Failure events are WalletQueryResult type 1041, with -1 for the login check and -2 when
     * offline. No request id is cached, so the reply is handled from its own contents.
     * drawRedLottery must be non-null once the checks pass.
     */
    public void drawRedPacket(Context context, AccountData mainAccount, TelephonyDrawRedLottery drawRedLottery)
    {
        if ((!AccountManager.isLoggedIn()) || (mainAccount == null))
        {
            EventBus.getDefault().post(new WalletQueryResult(1041, -1, "账号未登录", null));
            return;
        }
        if (!ConnectionManager2.getInstance(context).isConnected())
            EventBus.getDefault().post(new WalletQueryResult(1041, -2, "网络未连接", null));
        else
            this.requester.queryRedPacket("", mainAccount.getUserId(), mainAccount.getSid(), drawRedLottery.getRedid());
    }

    /**
     * Delegates to the inherited requestSmsQuery with a fixed "0" argument followed by the brand
     * and operator.
     */
    public void queryBrandOperator(Context context, AccountData accountData, String brand, String operator)
    {
        requestSmsQuery(context, accountData, "0", brand, operator);
    }

    /**
     * Requests the main account's subscribed businesses and caches that account under the returned
     * request id until handleBusinessResult removes it. Not logged in and offline both post type
     * 1003 with code -1, differing only in the message.
     */
    public void queryBusiness(Context context, AccountData mainAccount)
    {
        if ((!AccountManager.isLoggedIn()) || (mainAccount == null))
        {
            EventBus.getDefault().post(new WalletBizResult(1003, -1, "账号未登录", null));
            return;
        }
        if (ConnectionManager2.getInstance(context).isConnected())
        {
            long requestId = this.requester.queryBusiness("", mainAccount.getUserId(), mainAccount.getSid(), "", false);
            this.accountCache.put(requestId, mainAccount);
            return;
        }
        EventBus.getDefault().post(new WalletBizResult(1003, -1, "网络未连接", null));
    }

    /**
     * Same pattern as queryBusiness for combo resources, using type 1004; handleComboResult later
     * removes the cached entry.
     */
    public void queryCombo(Context context, AccountData mainAccount)
    {
        if ((!AccountManager.isLoggedIn()) || (mainAccount == null))
        {
            EventBus.getDefault().post(new WalletBillResult(1004, -1, "账号未登录", null));
            return;
        }
        if (ConnectionManager2.getInstance(context).isConnected())
        {
            long requestId = this.requester.queryCombo("", mainAccount.getUserId(), mainAccount.getSid(), "", false);
            this.accountCache.put(requestId, mainAccount);
            return;
        }
        EventBus.getDefault().post(new WalletBillResult(1004, -1, "网络未连接", null));
    }

    /**
     * Calls queryNetworkStatus with the main account's credentials. Failure events use type 1057,
     * the type handleFlowContent posts, both with code -1.
     */
    public void queryExchange(Context context, AccountData mainAccount)
    {
        if ((!AccountManager.isLoggedIn()) || (mainAccount == null))
        {
            EventBus.getDefault().post(new PointResultEvent(1057, -1, "账号未登录", null));
            return;
        }
        if (!ConnectionManager2.getInstance(context).isConnected())
            EventBus.getDefault().post(new PointResultEvent(1057, -1, "网络未连接", null));
        else
            this.requester.queryNetworkStatus("", mainAccount.getUserId(), mainAccount.getSid());
    }

    /**
     * Needs both accounts: the main account supplies user id and sid, and the sub account's user
     * id names the number to query. Either account missing is reported as not logged in.
     */
    public void queryFee(Context context, AccountData mainAccount, AccountData subAccount)
    {
        if ((!AccountManager.isLoggedIn()) || (mainAccount == null) || (subAccount == null))
        {
            EventBus.getDefault().post(new WalletQueryResult(1001, -1, "账号未登录", null));
            return;
        }
        if (ConnectionManager2.getInstance(context).isConnected())
        {
            long requestId = this.requester.queryFee("", mainAccount.getUserId(), mainAccount.getSid(), subAccount.getUserId(), false);
            // The sub account, not the main one, is cached, so buildQueryData later picks the
            // operator and nickname of the queried number.
            this.accountCache.put(requestId, subAccount);
            return;
        }
        EventBus.getDefault().post(new WalletQueryResult(1001, -1, "网络未连接", null));
    }

    /**
     * Type 1056 counterpart of queryExchange, calling queryFlowStatus; failures are posted with
     * code -1.
     */
    public void queryMallAddress(Context context, AccountData mainAccount)
    {
        if ((!AccountManager.isLoggedIn()) || (mainAccount == null))
        {
            EventBus.getDefault().post(new PointResultEvent(1056, -1, "账号未登录", null));
            return;
        }
        if (!ConnectionManager2.getInstance(context).isConnected())
            EventBus.getDefault().post(new PointResultEvent(1056, -1, "网络未连接", null));
        else
            this.requester.queryFlowStatus("", mainAccount.getUserId(), mainAccount.getSid());
    }

    /**
     * Requests the bill for one month, counted back from the current month, and caches the main
     * account until handleMonthBillResult removes it.
     */
    public void queryMonthBill(Context context, AccountData mainAccount, int distanceFromThisMonth)
    {
        if ((!AccountManager.isLoggedIn()) || (mainAccount == null))
        {
            EventBus.getDefault().post(new WalletMonthBillResult(1069, -1, "账号未登录", null));
            return;
        }
        if (ConnectionManager2.getInstance(context).isConnected())
        {
            // A new formatter is built per call; the yyyyMM pattern turns a calendar instant into
            // a six-digit year-month string.
            SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");
            Calendar calendar = Calendar.getInstance();
            // Field 2 is Calendar.MONTH, so this steps back whole months and rolls the year when
            // needed. A distance of 0 keeps the current month; a distance of 1 in January gives
            // December of the previous year.
            calendar.add(2, -distanceFromThisMonth);
            String endMonth = monthFormat.format(calendar.getTime());
            // Start and end are formatted from the same instant, so every request covers exactly
            // one month.
            String startMonth = monthFormat.format(calendar.getTime());
            long requestId = this.requester.queryOneMonthBill("", mainAccount.getUserId(), mainAccount.getSid(), "", startMonth, endMonth, false);
            this.accountCache.put(requestId, mainAccount);
            return;
        }
        EventBus.getDefault().post(new WalletMonthBillResult(1069, -1, "网络未连接", null));
    }

    /**
     * Calls queryPostPayStatus for the main account; failures use type 1054 with code -1.
     */
    public void queryUserPoints(Context context, AccountData mainAccount)
    {
        if ((!AccountManager.isLoggedIn()) || (mainAccount == null))
        {
            EventBus.getDefault().post(new PointResultEvent(1054, -1, "账号未登录", null));
            return;
        }
        if (!ConnectionManager2.getInstance(context).isConnected())
            EventBus.getDefault().post(new PointResultEvent(1054, -1, "网络未连接", null));
        else
            this.requester.queryPostPayStatus("", mainAccount.getUserId(), mainAccount.getSid());
    }

    /**
     * Sends a like as "1" and a dislike as "2" for the item's bizId. Failure events are
     * WalletQueryResult type 1029, with -1 for the login check and -2 when offline. bizItem must
     * be non-null.
     */
    public void rateBizItem(Context context, AccountData mainAccount, WalletBizData.BizItem bizItem, boolean isGood)
    {
        if ((!AccountManager.isLoggedIn()) || (mainAccount == null))
        {
            EventBus.getDefault().post(new WalletQueryResult(1029, -1, "账号未登录", null));
            return;
        }
        if (!ConnectionManager2.getInstance(context).isConnected())
            EventBus.getDefault().post(new WalletQueryResult(1029, -2, "网络未连接", null));
        else
            this.requester.operateBiz("", mainAccount.getUserId(), mainAccount.getSid(), isGood ? "1" : "2", bizItem.getBizId());
    }

    /**
     * Recharges the sub account's number from the red packet named by redid. The money string is
     * passed through unparsed. Failures use type 1040, with -1 for missing login or accounts and
     * -2 when offline.
     */
    public void rechargeRedPacket(Context context, AccountData mainAccount, AccountData subAccount, String redid, String money)
    {
        if ((!AccountManager.isLoggedIn()) || (mainAccount == null) || (subAccount == null))
        {
            EventBus.getDefault().post(new ResultHolder<>(1040, -1, "账号未登录", null));
            return;
        }
        if (!ConnectionManager2.getInstance(context).isConnected())
            EventBus.getDefault().post(new ResultHolder<>(1040, -2, "网络未连接", null));
        else
            this.requester.rechargeFee("", mainAccount.getUserId(), mainAccount.getSid(), subAccount.getUserId(), redid, money);
    }

    @Override
    protected void dispatchResult(int type, int errorCode, TelephonyData telephonyData)
    {
        // Logging only: the cached account is looked up to trace which account a reply belongs to,
        // and nothing is removed here.
        if ((this.accountCache != null) && (telephonyData != null))
        {
            AccountData accountData = this.accountCache.get(telephonyData.getRequestId());
            if (accountData != null)
                GuardLogger.logInfo("FeeBusinessImpl", "Request id=" + telephonyData.getRequestId() + "|account info=" + accountData.toString());
        }
        // The superclass sees every reply before the type switch routes it to a handler here, so
        // its handling always comes first.
        super.dispatchResult(type, errorCode, telephonyData);
        // Type codes not listed fall to default and get no event from this class beyond what the
        // superclass does.
        switch (type)
        {
        default:
            return;
        case 1001:
            handleFeeResult(errorCode, telephonyData);
            return;
        case 1003:
            handleBusinessResult(errorCode, telephonyData);
            return;
        case 1004:
            handleComboResult(errorCode, telephonyData);
            return;
        case 1040:
            handleRechargeRedPacket(errorCode, telephonyData);
            return;
        case 1041:
            handleFlowWhiteList(errorCode, telephonyData);
            return;
        case 1039:
            handleDrawRedPacket(errorCode, telephonyData);
            return;
        case 1042:
            handleUserRelations(errorCode, telephonyData);
            return;
        case 1029:
            handleBizRating(errorCode, telephonyData);
            return;
        case 1038:
            handleQueryCampaign(errorCode, telephonyData);
            return;
        case 1020:
            handleFeeDetailResult(errorCode, telephonyData);
            return;
        case 1044:
            handleOperatorConfig(errorCode, telephonyData);
            return;
        case 1056:
            handleRechargeUrl(errorCode, telephonyData);
            return;
        case 1055:
            handleSmsAnalysisFeedback(errorCode, telephonyData);
            return;
        case 1054:
            handleSmsInfo(errorCode, telephonyData);
            return;
        case 1057:
            handleFlowContent(errorCode, telephonyData);
            return;
        case 1030:
            handleBizItems(errorCode, telephonyData);
            return;
        case 1069:
            handleMonthBillResult(errorCode, telephonyData);
            return;
        case 1053:
            handleActivityQuery(errorCode, telephonyData);
            return;
        }
    }

    /**
     * Sends SMS content on behalf of the main account and caches that account for
     * handleFeeDetailResult. The offline path posts StateEvent(5) in addition to the type 1020
     * failure; the not-logged-in path posts only the failure.
     */
    @Override
    public void sendSmsContent(Context context, AccountData mainAccount, String msgContent, String reqPhone, String respPhone)
    {
        if ((!AccountManager.isLoggedIn()) || (mainAccount == null))
        {
            EventBus.getDefault().post(new WalletQueryResult(1020, -1, "账号未登录", null));
            return;
        }
        if (ConnectionManager2.getInstance(context).isConnected())
        {
            long requestId = this.requester.sendSms("", mainAccount.getUserId(), mainAccount.getSid(), msgContent, reqPhone, respPhone);
            this.accountCache.put(requestId, mainAccount);
            return;
        }
        EventBus.getDefault().post(new WalletQueryResult(1020, -1, "网络未连接", null));
        EventBus.getDefault().post(new StateEvent(5));
    }

    /**
     * Asks for comments on the given business items; failures use WalletQueryResult type 1030,
     * with -1 for the login check and -2 when offline.
     */
    public void setBizItems(Context context, AccountData mainAccount, List<WalletBizData.BizItem> bizItemList)
    {
        if ((!AccountManager.isLoggedIn()) || (mainAccount == null))
        {
            EventBus.getDefault().post(new WalletQueryResult(1030, -1, "账号未登录", null));
            return;
        }
        if (!ConnectionManager2.getInstance(context).isConnected())
        {
            EventBus.getDefault().post(new WalletQueryResult(1030, -2, "网络未连接", null));
            return;
        }
        // Copies each item's bizId in list order. An empty list sends an empty array; bizItemList
        // must be non-null, since the checks above do not test it.
        String[] bizIds = new String[bizItemList.size()];
        for (int i = 0; i < bizItemList.size(); i++)
            bizIds[i] = bizItemList.get(i).getBizId();
        this.requester.queryBizComments("", mainAccount.getUserId(), mainAccount.getSid(), bizIds);
    }

    /**
     * Sends the post-paid flag only when logged in, the account is present and the device is
     * connected. Otherwise it returns without posting any event, so callers get no failure notice.
     */
    public void setPostPaidFlag(Context context, AccountData mainAccount, String postPaidFlag)
    {
        if ((AccountManager.isLoggedIn()) && (mainAccount != null) && (ConnectionManager2.getInstance(context).isConnected()))
            this.requester.setPostPayFlag("", mainAccount.getUserId(), mainAccount.getSid(), postPaidFlag);
    }

    /**
     * Calls drawRedLottery with the main account's credentials, the sub account's user id and
     * userRelationShip. Failure events are WalletQueryResult type 1039, with -1 for missing login
     * or accounts and -2 when offline.
     */
    public void setUserRelation(Context context, AccountData mainAccount, AccountData subAccount, String userRelationShip)
    {
        if ((!AccountManager.isLoggedIn()) || (mainAccount == null) || (subAccount == null))
        {
            EventBus.getDefault().post(new WalletQueryResult(1039, -1, "账号未登录", null));
            return;
        }
        if (!ConnectionManager2.getInstance(context).isConnected())
            EventBus.getDefault().post(new WalletQueryResult(1039, -2, "网络未连接", null));
        else
            this.requester.drawRedLottery("", mainAccount.getUserId(), mainAccount.getSid(), subAccount.getUserId(), userRelationShip);
    }

    /**
     * Builds one group node per combo resource, each mapped to child nodes from its sub-resources.
     * LinkedHashMap keeps the reply order. A null combo list yields an empty map, and a null
     * sub-resource list yields an empty child list.
     */
    protected WalletBillData convertCombo(TelephonyCombo telephonyCombo)
    {
        Map<WalletQueryGroupNode, List<WalletQueryChildNode>> billMap = new LinkedHashMap<>();
        if (telephonyCombo.getCombos() != null)
        {
            for (ComboResource comboResource : telephonyCombo.getCombos())
            {
                // Total, remaining and used amounts go through parseAmount, so an empty field
                // becomes the Double.MIN_NORMAL marker rather than 0.
                WalletQueryGroupNode groupNode = new WalletQueryGroupNode(comboResource.getResName(), comboResource.getUnit(), parseAmount(comboResource.getTotal()), parseAmount(comboResource.getLeft()), parseAmount(comboResource.getUsed()));
                List<WalletQueryChildNode> childNodes = new ArrayList<>();
                if (comboResource.getSubRes() != null)
                {
                    for (ComboSubResource subResource : comboResource.getSubRes())
                        addSubResource(childNodes, subResource);
                }
                billMap.put(groupNode, childNodes);
            }
        }
        return new WalletBillData(billMap);
    }

    /**
     * Wraps the reply's six-month bill resource as it is, or wraps null when the reply has none.
     */
    protected WalletMonthBillData convertMonthBill(TelephonyOneMonthBill telephonyOneMonthBill)
    {
        SixBillMonthResource sixBill = null;
        if (telephonyOneMonthBill.getSixBill() != null)
            sixBill = telephonyOneMonthBill.getSixBill();
        return new WalletMonthBillData(sixBill);
    }

    /**
     * Sorts businesses into four lists by bizType, compared case-insensitively: "01", "02", "03"
     * and "04" each have their own list. Any other type is dropped, and a null business list
     * yields four empty lists. Each business must have a non-null bizType. Order within each list
     * follows the reply.
     */
    protected WalletBizData convertBusiness(TelephonyBusiness telephonyBusiness)
    {
        List<WalletBizData.BizItem> billBiz = new ArrayList<>();
        List<WalletBizData.BizItem> addedBiz = new ArrayList<>();
        List<WalletBizData.BizItem> servicesBiz = new ArrayList<>();
        List<WalletBizData.BizItem> othersBiz = new ArrayList<>();
        if (telephonyBusiness.getTelephonyBusiness() != null)
        {
            for (Business business : telephonyBusiness.getTelephonyBusiness())
            {
                if (business.getBizType().equalsIgnoreCase("01"))
                    addBusiness(billBiz, business);
                else if (business.getBizType().equalsIgnoreCase("02"))
                    addBusiness(addedBiz, business);
                else if (business.getBizType().equalsIgnoreCase("03"))
                    addBusiness(servicesBiz, business);
                else if (business.getBizType().equalsIgnoreCase("04"))
                    addBusiness(othersBiz, business);
            }
        }
        return new WalletBizData(billBiz, addedBiz, servicesBiz, othersBiz);
    }

    /**
     * Copies name, id, valid and expiry dates, fee and type unchanged into a new BizItem and
     * appends it.
     */
    private void addBusiness(List<WalletBizData.BizItem> bizList, Business business)
    {
        WalletBizData.BizItem bizItem = new WalletBizData.BizItem(business.getBizName(), business.getBizId(), business.getValiddate(), business.getExpiredate(), business.getBizFee(), business.getBizType());
        bizList.add(bizItem);
    }

    /**
     * Builds one child node, parsing the subtotal, remaining and used amounts with parseAmount,
     * and appends it.
     */
    private void addSubResource(List<WalletQueryChildNode> childNodes, ComboSubResource subResource)
    {
        WalletQueryChildNode childNode = new WalletQueryChildNode(subResource.getSubName(), parseAmount(subResource.getSubTotal()), parseAmount(subResource.getSubLeft()), parseAmount(subResource.getSubUsed()));
        childNodes.add(childNode);
    }

    /**
     * Builds the balance view for one account. accountData must be non-null, because its user id
     * is read on both paths.
     */
    private WalletQueryData buildQueryData(AccountData accountData, TelephonyFee telephonyFee)
    {
        double usedFee = parseAmount(telephonyFee.getUsedFee());
        double leftFee = parseAmount(telephonyFee.getLeftFee());
        WalletQueryData queryData;
        String mainUserId = AccountManager.getUserId();
        // The account counts as the main one only when its user id equals the logged-in user id;
        // then the operator comes from AccountManager. Otherwise SubAccountHelper looks it up by
        // user id. A null logged-in id always takes the sub-account path.
        if ((mainUserId != null) && (mainUserId.equals(accountData.getUserId())))
        {
            String mainOperator = AccountManager.getOperator();
            // Remaining fee comes before used fee, and the two trailing fields are always 0 here.
            queryData = new WalletQueryData(mainOperator, accountData.getNickName(), accountData.getUserId(), leftFee, usedFee, 0, 0);
            return queryData;
        }
        String subOperator = SubAccountHelper.getOperatorByUserId(accountData.getUserId());
        queryData = new WalletQueryData(subOperator, accountData.getNickName(), accountData.getUserId(), leftFee, usedFee, 0, 0);
        return queryData;
    }

    /**
     * TextUtils.isEmpty also treats null as empty, so null never reaches parseDouble. Examples:
     * "12.50" gives 12.5, "" or null gives the marker, and "abc" gives 0.0. parseDouble trims
     * surrounding whitespace, so " 3 " gives 3.0.
     */
    private double parseAmount(String amount)
    {
        // Empty values are marked with Double.MIN_NORMAL, unparsable ones become 0
        if (TextUtils.isEmpty(amount))
            return 2.2250738585072014E-308D;
        try
        {
            double value = Double.parseDouble(amount);
            return value;
        }
        catch (NumberFormatException ignored)
        {
        }
        // Reached only when parsing threw, so a malformed amount reads the same as a real zero.
        return 0.0D;
    }
}
