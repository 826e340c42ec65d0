/*
 * Posts and removes temporary fee notifications: a low-balance or arrears warning for each
 * account, a 24-hour spending summary, and the removal of these along with two fixed call-end ids.
 * A balance from 0 up to 15 warns at most once per Calendar.MONTH value per user, and a negative
 * balance at most once per 24 hours. Both limits are tracked in SettingsManager under keys that
 * end with the user id. Each warning uses its user id's hash code as notification id, which is how
 * removeFeeQueryNotifications finds it again.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.business.fee.data.WalletQueryData;
import com.iflytek.guardstationlib.uba.DKeyValue.KEY_FT08001_FT09005_D_TYPE;
import com.iflytek.mobiwallet.MainApp;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.walletdata.util.WalletDataUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 临时的通知，包括当前的话费查询的通知，以及上次的话费查询通知，还有不足15元的话费通知
 * 
 */
public class WalletFeeTempNotificationHelper
{

    public static void showTempFeeNotification(Context context, WalletQueryData mWalletQueryData)
    {
        // Nothing is posted when the data is null, not yet loaded, at or above 15, or belongs to a
        // post-paid main account. A sub-account with no nickname falls back to its masked phone
        // number from the main account's sub-account list.
        if (null != mWalletQueryData)
        {
            boolean isMainCard = isMainAccount(mWalletQueryData.getUserId());
            final double left = mWalletQueryData.getLeftWallet();
            // 如果数据还没有加载，就直接返回
            if (WalletValues.isNoDataValue(left, Double.MIN_NORMAL))
            {
                GuardLogger.logVerbose("WalletFeeTempNotificationHelper", "left:NOT_DATA_VALUE_FROM_REQUEST");
                return;
            }
            // 如果小于15元最低档才做通知
            if (left < 15.0)
            {
                // The initial value is replaced in every branch below: a balance of 0 or more is
                // low, a negative one is in arrears.
                KEY_FT08001_FT09005_D_TYPE notifyType = KEY_FT08001_FT09005_D_TYPE.main_less_15yuan;
                if (left >= 0.0)
                {
                    if (isMainCard)
                    {
                        notifyType = KEY_FT08001_FT09005_D_TYPE.main_less_15yuan;
                    }
                    else
                    {
                        notifyType = KEY_FT08001_FT09005_D_TYPE.sub_less_15yuan;
                    }

                }
                else
                {
                    if (isMainCard)
                    {
                        notifyType = KEY_FT08001_FT09005_D_TYPE.main_less_out;
                    }
                    else
                    {
                        notifyType = KEY_FT08001_FT09005_D_TYPE.sub_less_out;
                    }
                    
                }
                GuardLogger.logVerbose("WalletFeeTempNotificationHelper", "left:" + left + "notifyType : " + notifyType.toString());
            
                // Checked after notifyType is chosen, so the log line above still records the type
                // for a post-paid main account.
                if(isMainCard && AccountManager.isPostPaid())
                {
                    return;
                }
                // Uses the same id scheme as removeFeeQueryNotifications, so a new warning for a
                // user replaces the one already shown.
                int notificationId = mWalletQueryData.getUserId().hashCode();
                GuardLogger.logVerbose("WalletFeeTempNotificationHelper", "notificationId" + notificationId);

                String title = "";
                String content = "";
                if (isMainCard)
                {
                    title = buildTempFeeTitle(left);
                    content = buildTempFeeContent(left);
                }
                else
                {
                    String nickName = mWalletQueryData.getNickName();
                    if (TextUtils.isEmpty(nickName))
                    {
                        AccountData acountData = AccountManager.readAccount();
                        if (acountData != null)
                        {
                            List<AccountData> subAccountDataList = acountData.getSubAccountData();
                            if (subAccountDataList != null)
                            {
                                for (AccountData account : subAccountDataList)
                                {
                                    // The loop keeps going after a match, so if several entries
                                    // share the user id, the last one's number is used.
                                    if (mWalletQueryData.getUserId().equals(account.getUserId()))
                                    {
                                        nickName = AccountManager.maskPhoneNumber(account.getPhoneNumber());
                                    }
                                }
                            }
                        }
                    }
                    title = buildSubAccountTitle(nickName, left);
                    content = buildSubAccountContent(nickName, left);
                }
                // Example: left 8.5 takes the monthly branch with the warning icon; left -3.2
                // takes the 24-hour branch with the exceed icon. The type is recorded and the mark
                // written only after the post.
                if (0 <=  left && 15 > left)
                {                        
                    if (!isNotifiedThisMonth(mWalletQueryData.getUserId()))
                    {
                        postNotification(context, notificationId, R.drawable.ic_notify_warning, title,
                                content, notifyType,false);
                        NotifyReportUtil.recordNotifyType(context, notifyType, notificationId);
                        markNotifiedThisMonth(mWalletQueryData.getUserId());
                    }
                }
                else if (0 > left)
                {
                    if (!isNotifiedToday(mWalletQueryData.getUserId()))
                    {
                        postNotification(context, notificationId, R.drawable.ic_notify_exceed, title,
                                content, notifyType,false);
                        NotifyReportUtil.recordNotifyType(context, notifyType, notificationId);
                        markNotifiedToday(mWalletQueryData.getUserId());
                    }
                }
            }
            else
            {
                GuardLogger.logVerbose("WalletFeeTempNotificationHelper", "left:" + left + ", need't show notify");
            }
        }
        
    }
    
    public static void show24hFareCostNotification(Context context ,double costFare)
    {
        GuardLogger.logInfo("WalletFeeTempNotificationHelper", "24hourFareCost: " + costFare);  
        // A negative cost posts nothing. The fixed id 1014 is the one
        // remove24hFareCostNotification cancels, and the "0.00" pattern shows 12.3 as 12.30.
        if(costFare >= 0)
        {
            final int OLD_NOTIFY_FARE_24H = 1014;
            DecimalFormat df = new DecimalFormat("0.00");
            String costString = df.format(costFare );
            String title = "24小时内您共花了 " + costString + " 元话费";
            String content = "可在设置中关闭此提醒服务";
            int icon = R.drawable.ic_notify_default;
            postNotification(context, OLD_NOTIFY_FARE_24H, icon, title, content,
                    KEY_FT08001_FT09005_D_TYPE.fare_24h,true);
        }       
    }
    
    public static void removeAllAccountTempNotifications()
    {
        final String  METHOD_NAME = "methodName: removeAllAccountTempNotification";
        GuardLogger.logInfo("WalletFeeTempNotificationHelper",  METHOD_NAME);
        // Without the application instance there is no context, so nothing is removed and only a
        // log line is written.
        if( null != MainApp.getInstance() && null != MainApp.getInstance().getApplicationContext())
        {
            Context context =  MainApp.getInstance().getApplicationContext();
            removeFeeQueryNotifications(context);
            removeCallEndQueryNotifications(context);
            remove24hFareCostNotification(context);
        }else{
            GuardLogger.logInfo("WalletFeeTempNotificationHelper", "info: can't get context");
        }
    }

    /**
     * Gathers the main account's user id and every sub-account's, then cancels the notification
     * whose id is each one's hash code. With no stored account it returns before cancelling
     * anything.
     */
    public static void removeFeeQueryNotifications(Context context)
    {
        final String  METHOD_NAME = "methodName: removeAllFeeQueryResultNotify";
        GuardLogger.logInfo("WalletFeeTempNotificationHelper",  METHOD_NAME);
        List<String> useridArray = new ArrayList<String>();
        
        final AccountData mainAcountData = AccountManager.readAccount();
        
        if(null == mainAcountData)
        {
            GuardLogger.logInfo("WalletFeeTempNotificationHelper", "info: mainAcountData == null");
            return;
        }
        
        useridArray.add(mainAcountData.getUserId());
        
        List<AccountData> subAccountDatas = mainAcountData.getSubAccountData();
        
        if(null != subAccountDatas)
        {
            for(AccountData subAccountdata : subAccountDatas)
            {
                useridArray.add(subAccountdata.getUserId());
            }
        }
        
        for(String userid : useridArray)
        {
            NotificationHelper2.cancelNotification(context, userid.hashCode());
        }
    }

    private static void removeCallEndQueryNotifications(Context context)
    {
        final String  NOTIFY_METHOD_NAME = "methodName: removeCallEndQueryNotify";
        GuardLogger.logInfo("WalletFeeTempNotificationHelper", NOTIFY_METHOD_NAME);
        NotificationHelper2.cancelNotification(context, 1005);
        NotificationHelper2.cancelNotification(context, 1006);
    }
    private static void remove24hFareCostNotification(Context context)
    {
        final String  NOTIFY_METHOD_NAME = "methodName: remove24hFareCostNotify";
        GuardLogger.logInfo("WalletFeeTempNotificationHelper", NOTIFY_METHOD_NAME);
        NotificationHelper2.cancelNotification(context, 1014);                    
    }

    /**
     * 将通知发出去
     * 
     */
    private static void postNotification(Context context, int id, int iconRes, String title, String content, KEY_FT08001_FT09005_D_TYPE pType,boolean isForHome)
    {
        // 创建用于显示的通知
        Notification noti = NotificationHelper2.createNotification(context, iconRes, title, content,
                pType.toString(), id);
        // Cancelling first makes the new notification a fresh post instead of an update to the one
        // already shown under this id.
        NotificationHelper2.cancelNotification(context, id);
        // Adds vibration on top of the defaults that createNotification set.
        noti.defaults |= Notification.DEFAULT_VIBRATE;
        // 采集记录通知类型
        if(isForHome)
        {
            // Only the home-type post passes pType on; fee warnings pass null, and their type is
            // recorded by the caller through NotifyReportUtil instead.
            NotificationHelper2.showNotification(context, id, noti, pType);
        }
        else
        {
            NotificationHelper2.showNotification(context, id, noti, null);
        }
    }
    
    /**
     * 判断用户ID是否为主账号的用户ID
     */
    private static boolean isMainAccount(String uesrId)
    {
        // False for an empty id, for no stored account, or for an account with an empty id;
        // otherwise it is a plain string match against the main account's id.
        boolean exist = false;
        if (!TextUtils.isEmpty(uesrId))
        {
            final AccountData mainAccount = AccountManager.readAccount();
            if (mainAccount != null)
            {
                if (!TextUtils.isEmpty(mainAccount.getUserId()) && mainAccount.getUserId().equals(uesrId))
                {
                    exist = true;
                }
            }
        }
        return exist;
    }

    private static String buildTempFeeTitle(double left)
    {
        // A negative balance shows the arrears as an absolute value; a balance of 15 or more gives
        // an empty title, which callers never ask for since they run only below 15.
        String title = "";
        if (left < 0)
        {
            title = "您本月话费已欠费" + WalletDataUtil.formatAmount(Math.abs(left)) + "元";
        }
        else if ((left >= 0) && (left < 15))
        {
            title = "您本月话费余额已不足15元";
        }
        return title;
    }

    private static String buildTempFeeContent(double left)
    {
        String content = "点击查看详情";
        return content;
    }

    private static String buildSubAccountTitle(String nickName, double left)
    {
        // Same rules as buildTempFeeTitle, prefixed with the nickname as passed in.
        String title = "";
        if (left < 0)
        {
            title = nickName + "本月话费已欠费" + WalletDataUtil.formatAmount(Math.abs(left)) + "元";
        }
        else if ((left >= 0) && (left < 15))
        {
            title = nickName + "本月话费余额已不足15元";
        }
        return title;
    }

    private static String buildSubAccountContent(String nickName, double left)
    {
        String content = "点击查看详情";
        return content;
    }

    private static boolean isNotifiedThisMonth(String UserId)
    {
        boolean exist = false;
        if (!TextUtils.isEmpty(UserId))
        {
            // The stored value defaults to -1 when never set, which matches no Calendar.MONTH
            // value (0–11).
            final int lastDate = SettingsManager.getInstance().getInt(
                    "com.iflytek.mobiwallet.SETTING_LAST_TEMP_FEE_NOTIFY_MONTH" + UserId, -1);
            final int todayDate = Calendar.getInstance().get(Calendar.MONTH);
            GuardLogger.logInfo("WalletFeeTempNotificationHelper", "checkInTheSameMonth:newMonth:" + todayDate
                    + " lastMonth:" + lastDate);
            // Only the month number is compared and no year is stored, so a mark from the same
            // month of an earlier year also counts as notified.
            if (todayDate == lastDate)
            {
                exist = true;
            }
        }
        return exist;
    }

    private static void markNotifiedThisMonth(String UserId)
    {
        // An empty id stores nothing, so isNotifiedThisMonth keeps returning false for it.
        if (!TextUtils.isEmpty(UserId))
        {
            SettingsManager.getInstance().putInt("com.iflytek.mobiwallet.SETTING_LAST_TEMP_FEE_NOTIFY_MONTH" + UserId,
                    Calendar.getInstance().get(Calendar.MONTH));
        }
    }

    private static boolean isNotifiedToday(String UserId)
    {
        boolean exist = false;
        if (!TextUtils.isEmpty(UserId))
        {
            final long lastDay = SettingsManager.getInstance().getLong(
                    "com.iflytek.mobiwallet.SETTING_LAST_TEMP_FEE_NORIFY_TIME" + UserId, -1L);
            final long todayDate = System.currentTimeMillis();
            GuardLogger.logInfo("WalletFeeTempNotificationHelper", "checkInTheSameDay:newDay:" + todayDate + " lastDay:"
                    + lastDay);
            // A rolling 24-hour window from the last mark, not a calendar day: after a mark at
            // 18:00, the next warning is allowed from 18:00 the next day. The default -1 makes the
            // gap huge, so an unmarked user is due. A clock set back gives a negative gap, which
            // also counts as notified.
            if (todayDate - lastDay < 24 * 60 * 60 * 1000)
            {
                exist = true;
            }
        }
        return exist;
    }

    private static void markNotifiedToday(String UserId)
    {
        // Stores the current time in ms; an empty id is never marked.
        if (!TextUtils.isEmpty(UserId))
        {
            SettingsManager.getInstance().putLong("com.iflytek.mobiwallet.SETTING_LAST_TEMP_FEE_NORIFY_TIME" + UserId,
                    System.currentTimeMillis());
        }
    }

}
