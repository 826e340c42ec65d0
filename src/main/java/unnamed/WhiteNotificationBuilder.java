/*
 * Builds the white-styled wallet balance notification, following the same flow as the black
 * builder. The snapshot becomes one wallet state code, which drives the custom view, the
 * status-bar icon and the text. Postpaid accounts use getPostPaidValue with Float.MIN_NORMAL as
 * the "no value" marker. The differences are the white layout, a forced white background from API
 * 21, the "_d" refresh drawable and the white color resources. A queryState of 4 marks a running
 * query: the button shows a loading frame and sends OTHER instead of QUERY.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.walletdata.util.WalletDataUtil;
import com.iflytek.notification.service.NotificationBuilder;

public class WhiteNotificationBuilder {
    public WhiteNotificationBuilder() {
    }

    /**
     * @Title: create
     * @Description: 创建一个notify
     */
    public static Notification create(Context context, UsageSnapshot data, int mNotificationAnonIndex, int queryState) {

        Notification mNotification;

        // The animation index is passed on only while a query runs (queryState 4); every other
        // state builds with -1.
        if (4 == queryState) {
            mNotification = buildNotification(context, data, mNotificationAnonIndex, queryState);
        } else {
            mNotification = buildNotification(context, data, -1, queryState);
        }
        return mNotification;
    }

    /**
     * @Title: buildNotification
     * @Description: 创建一个notify
     */
    private static Notification buildNotification(Context context, UsageSnapshot data, int mNotificationAnonIndex, int queryState) {

        // The state is computed once below and shared by the view, the icon and the text, so they
        // never disagree about the snapshot.
        Notification mNotification;

        // 1. 获得钱包移动数据的状态
        int state = getWalletState(data);
        // 2. 获得点击通知栏主题的动作处理意图
        Intent bodyIntent = createCallbackIntent("com.iflytek.mobiwallet.notification.callback",
                NotificationBuilder.CallBackType.BODY.toString());
        // 3. 构建自定义内容视图
        RemoteViews remoteViews = buildRemoteViews(context, data, state, mNotificationAnonIndex, queryState);

        // 4. 根据钱包移动数据获得状态栏图标及其文本
        int statusBarNotificationIcon = getStatusBarIcon(state, data);
        String statusBarTxt = getStatusBarText(state, data);

        // 5. 通过工厂创建对应的通知对象
        NotificationFactory factory = NotificationFactoryHelper.createFactory();

        // statusBarTxt fills two text slots. The body intent covers taps on the notification
        // itself, while the buttons get their own PendingIntents in buildRemoteViews.
        mNotification = factory.buildCustomNotification(context, R.drawable.ic_notify_wallet_logo, statusBarNotificationIcon, bodyIntent,
                null, statusBarTxt, statusBarTxt, remoteViews, true);

        return mNotification;
    }

    /**
     * @Title: buildRemoteViews
     * @Description: 构建通知栏的自定义视图并绑定按钮点击响应
     */
    private static RemoteViews buildRemoteViews(Context context, UsageSnapshot data,
                                                int nState, int mNotificationAnonIndex, int queryState) {

        RemoteViews zRemoteView = new RemoteViews(context.getPackageName(),
                R.layout.notification_single_layout_new_white);

        // From API 21, the root view gets an explicit white background through
        // setInt("setBackgroundColor"); older versions keep the layout's own background.
        if (Build.VERSION.SDK_INT >= 21) {
            zRemoteView.setInt(R.id.notification_white_single_layout_whole, "setBackgroundColor", Color.WHITE);
        }


        // Texts, icons and visibility are set on this fresh RemoteViews. Anything left unset keeps
        // the white layout's default.
        fillRemoteViews(context, zRemoteView, data, nState, mNotificationAnonIndex, queryState);

        Intent zQueryIntent;

        //如果不是在更新状态，调用查询,否则不做查询
        if (4 != queryState) {
            zQueryIntent = createCallbackIntent("com.iflytek.mobiwallet.notification.callback",
                    NotificationBuilder.CallBackType.QUERY.toString());
        } else {
            // During a running query, the button sends OTHER instead of QUERY, so the receiver is
            // not asked to query again.
            zQueryIntent = createCallbackIntent("com.iflytek.mobiwallet.notification.callback",
                    NotificationBuilder.CallBackType.OTHER.toString());
        }

        // 点击立即查询的响应
        PendingIntent queryPendingIntent = PendingIntent.getBroadcast(context, 3000, zQueryIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        zRemoteView.setOnClickPendingIntent(R.id.single_notification_btn_left_layout, queryPendingIntent);

        // 点击充值的响应
        Intent rechargeIntent = createCallbackIntent("com.iflytek.mobiwallet.notification.callback",
                NotificationBuilder.CallBackType.RECHARGE.toString());
        // The shared action means the two PendingIntents differ only by extras, which matching
        // ignores. Request codes 3000 and 3001 keep them apart under FLAG_UPDATE_CURRENT.
        PendingIntent rechargePendingIntent = PendingIntent.getBroadcast(context, 3001, rechargeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        zRemoteView.setOnClickPendingIntent(R.id.single_notification_btn_layout, rechargePendingIntent);

        return zRemoteView;
    }

    /**
     * @Title: getWalletState
     * @Description: 获得钱包数据的状态
     */
    private static int getWalletState(UsageSnapshot data) {
        // The total passed to getWalletStateCode is base plus used. For example, base 12 and used
        // 3 give getWalletStateCode(12, 15).
        int nState;

        // 1. 根据剩余金额和总金额获得钱包的当前状态
        if (data == null) {
            // A null snapshot always yields state 1, so states 2 to 4 guarantee non-null data for
            // the prepaid code that reads getBase().
            nState = 1;
        } else {
            // 总金额 = 剩余金额 + 已使用金额
            nState = WalletDataUtil.getWalletStateCode(data.getBase(),
                    data.getBase() + data.getUsed());
        }

        return nState;
    }

    /**
     * @Title: fillRemoteViews
     * @Description: 根據余額數據的狀態加載相應狀態下的遠程視圖。
     */
    private static void fillRemoteViews(Context context, RemoteViews remoteViews,
                                        UsageSnapshot data, int nState, int mNotificationAnonIndex, int queryState) {
        // The label is set first, so the query button has text even when the prepaid empty state
        // returns early.
        setQueryButtonText(context, remoteViews, queryState);

        UsageSnapshot walletData = data;

        if (4 == queryState) {
            int loadingiconResId = RefreshDisplayHelper.getLoadingIcon(mNotificationAnonIndex);
            remoteViews.setImageViewResource(R.id.single_notification_btn_left_image, loadingiconResId);
        } else {
            // The idle refresh icon is the "_d" drawable, unlike the black builder's
            // ic_notify_refresh.
            remoteViews.setImageViewResource(R.id.single_notification_btn_left_image, R.drawable.ic_notify_refresh_d);
        }

        int state = nState;
        // Postpaid display depends only on getPostPaidValue; nState is used only on the prepaid
        // path.
        if (AccountManager.isPostPaid()) {
            /** 如果是后付费客户，则默认显示可使用费用 **/

            float singlePostValue = getPostPaidValue(walletData);
            // 可使用费用为0，则显示无有效移动数据
            if (isZeroValue(singlePostValue)) {
                remoteViews.setViewVisibility(R.id.hint_post_paid, View.GONE);
                remoteViews.setViewVisibility(R.id.single_notification_null_text, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.tv_money, View.GONE);
            } else {// 否则显示用量
                remoteViews.setViewVisibility(R.id.hint_post_paid, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.single_notification_null_text, View.GONE);
                remoteViews.setViewVisibility(R.id.tv_money, View.VISIBLE);

                // The span stops two characters before the end, leaving " 元" at normal size. For
                // example, "7.00 元" has length 6, so only "7.00" (characters 0 to 3) becomes 22dp.
                String amount = WalletDataUtil.formatAmount(singlePostValue) + " " + "元";
                SpannableStringBuilder sp = new SpannableStringBuilder(amount);
                sp.setSpan(new AbsoluteSizeSpan(22, true), 0, amount.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                Resources res = context.getResources();

                // The white style uses its own color resources, so text stays readable on the
                // white background.
                int textColor = res.getColor(R.color.wallet_single_white_notify_text_color_1_full);


                String strhint = "";
                // Needs a non-null snapshot. Results 0 or -1 give the "used" hint, which matches
                // getPostPaidValue returning the used amount for those same results.
                int usageState = getUsageState(walletData);
                if (usageState == 0 || usageState == -1) {
                    strhint = context.getResources().getString(R.string.wallet_single_notify_text_used);

                } else {
                    strhint = context.getResources().getString(R.string.wallet_single_notify_text_left);

                }

                remoteViews.setTextViewText(R.id.tv_hint, strhint);


                remoteViews.setTextViewText(R.id.tv_money, sp);
                remoteViews.setTextColor(R.id.tv_money, textColor);

            }

        } else {
            // The postpaid hint is hidden in every prepaid state.
            remoteViews.setViewVisibility(R.id.hint_post_paid, View.GONE);
            // 如果当前为空状态
            if (1 == state) {
                remoteViews.setViewVisibility(R.id.single_notification_null_text, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.tv_money, View.GONE);
                // Returning here skips setting tv_hint, so the hint shows the layout's text.
                return;
            }
            // 如果不是空，则显示流量值
            else {
                remoteViews.setViewVisibility(R.id.single_notification_null_text, View.GONE);
                remoteViews.setViewVisibility(R.id.tv_money, View.VISIBLE);
            }
            Resources res = context.getResources();

            // Only a starting value; each colored branch below assigns its own color.
            int textColor = -1;

            // 如果当前为正常状态
            if (2 == state) {
                // States 2, 3 and 4 differ only in the white full, warning and exceed colors, and
                // all show the base amount with the "left" hint. Other states leave tv_money with
                // the layout's text.
                textColor = res.getColor(R.color.wallet_single_white_notify_text_color_1_full);
                String amount = WalletDataUtil.formatAmount(walletData.getBase()) + " " + "元";

                SpannableStringBuilder sp = new SpannableStringBuilder(amount);
                sp.setSpan(new AbsoluteSizeSpan(22, true), 0, amount.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                remoteViews.setTextViewText(R.id.tv_money, sp);
                remoteViews.setTextColor(R.id.tv_money, textColor);


                String strhint = context.getResources().getString(R.string.wallet_single_notify_text_left);
                remoteViews.setTextViewText(R.id.tv_hint, strhint);

            }
            // 如果为警告状态
            else if (3 == state) {
                textColor = res.getColor(R.color.wallet_single_white_notify_text_color_1_warning);

                String amount = WalletDataUtil.formatAmount(walletData.getBase()) + " " + "元";
                SpannableStringBuilder sp = new SpannableStringBuilder(amount);
                sp.setSpan(new AbsoluteSizeSpan(22, true), 0, amount.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                remoteViews.setTextViewText(R.id.tv_money, sp);
                remoteViews.setTextColor(R.id.tv_money, textColor);

                String strhint = context.getResources().getString(R.string.wallet_single_notify_text_left);
                remoteViews.setTextViewText(R.id.tv_hint, strhint);


            }
            // 如果是超支状态
            else if (4 == state) {
                textColor = res.getColor(R.color.wallet_single_white_notify_text_color_1_exceed);

                String amount = WalletDataUtil.formatAmount(walletData.getBase()) + " " + "元";
                SpannableStringBuilder sp = new SpannableStringBuilder(amount);
                sp.setSpan(new AbsoluteSizeSpan(22, true), 0, amount.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                remoteViews.setTextViewText(R.id.tv_money, sp);
                remoteViews.setTextColor(R.id.tv_money, textColor);

                String strhint = context.getResources().getString(R.string.wallet_single_notify_text_left);
                remoteViews.setTextViewText(R.id.tv_hint, strhint);

            } else {
                /** 空 **/
            }
        }
    }


    /**
     * @Title: setQueryButtonText
     * @Description: 设置刷新状态字符串
     */
    private static void setQueryButtonText(Context context, RemoteViews remoteViews, int queryState) {
        String showContent = RefreshDisplayHelper.getRefreshStateText(context, queryState);
        remoteViews.setTextViewText(R.id.single_notification_btn_left_text, showContent);
    }


    /**
     * @Title: createCallbackIntent
     * @Description: 根據下一个狀態創建一个intent
     */
    private static Intent createCallbackIntent(String strAction, String nextAction) {
        // All callbacks share one action; the receiver tells them apart by the
        // EXTRA_KEY_NEXT_ACTION value.
        Intent callBackIntent = new Intent(strAction);
        callBackIntent.putExtra("EXTRA_KEY_NEXT_ACTION", nextAction);
        return callBackIntent;
    }

    /**
     * @Title: getStatusBarIcon
     * @Description: 通过应用状态获得通知栏图标id
     */
    private static int getStatusBarIcon(int nState, UsageSnapshot data) {
        // Stays 0, which is not a valid resource id, for any prepaid state outside 1 to 4.
        int iconResid = 0;

        if (AccountManager.isPostPaid()) {
            // Uses the same zero test as the view, so the icon matches whether the view shows an
            // amount.
            float singlePostValue = getPostPaidValue(data);
            if (isZeroValue(singlePostValue)) {
                iconResid = R.drawable.ic_status_wallet_empty;
            } else {
                iconResid = R.drawable.ic_status_wallet_nor;
            }
        } else {
            switch (nState) {
                case 2:
                    iconResid = R.drawable.ic_status_wallet_nor;
                    break;
                case 3:

                    iconResid = R.drawable.ic_status_wallet_warning;
                    break;

                case 4:

                    iconResid = R.drawable.ic_status_wallet_exceed;
                    break;

                case 1:

                    iconResid = R.drawable.ic_status_wallet_empty;
                    break;

                default:
                    break;
            }
        }

        return iconResid;
    }

    /**
     * @Title: getStatusBarText
     * @Description: 获得状态栏通知文本
     */
    private static String getStatusBarText(int nState, UsageSnapshot data) {
        String statusBarText;

        if (AccountManager.isPostPaid()) {
            float singlePostValue = getPostPaidValue(data);

            if (isZeroValue(singlePostValue)) {
                statusBarText = "--" + "元";
            } else {
                // The postpaid text shows the snapshot's used amount whichever figure the view
                // chose, and it dereferences data here. The result is the amount, "元", then the
                // used-fee suffix.
                statusBarText = WalletDataUtil.formatAmount(data.getUsed()) + "元";
            }

            statusBarText += "已用话费";
        } else {
            switch (nState) {
                case 2:
                case 3:
                case 4:

                    statusBarText = WalletDataUtil.formatAmount(data.getBase()) + "元";
                    break;
                case 1:

                    statusBarText = "--" + "元";
                    break;
                // Unknown states fall back to the empty placeholder "--元" before the remaining-fee
                // suffix is added.
                default:
                    statusBarText = "--" + "元";
                    break;
            }
            statusBarText += "剩余话费";
        }

        return statusBarText;
    }

    /**
     * @param data 流量快照
     * @Title: getPostPaidValue
     * @Description: 获取后付费可使用费用
     */
    private static float getPostPaidValue(UsageSnapshot data) {
        float singlePostValue;
        if (data == null) {
            // Float.MIN_NORMAL serves as the "no value" marker that
            // isZeroValue tests for.
            singlePostValue = Float.MIN_NORMAL;
        } else {
            singlePostValue = data.getBase();
            float singlePostUsedValue = data.getUsed();
            // Results other than -1, 0 or 1 fall through to the Float.MIN_NORMAL marker, which the
            // callers treat as no value.
            int compare = AccountManager.compareFee(singlePostValue, singlePostUsedValue);

            // 比较结果为0或-1时返回已使用费用
            if (compare == 0 || compare == -1) {
                singlePostValue = singlePostUsedValue;
            } else if (compare == 1) {// 比较结果为1时返回剩余费用

            } else {// 否则可使用费用为0
                singlePostValue = Float.MIN_NORMAL;
            }
        }

        return singlePostValue;
    }

    /**
     * @param data 流量快照
     * @Title: getUsageState
     * @Description: 计算出当前状态
     */
    private static int getUsageState(UsageSnapshot data) {
        // Requires non-null data and returns compareFee unchanged. It is the same comparison
        // getPostPaidValue uses, so the hint and the shown figure agree.
        float singlePostValue = data.getBase();//剩余
        float singlePostUsedValue = data.getUsed();//已使用
        int compare = AccountManager.compareFee(singlePostValue, singlePostUsedValue);
        return compare;
    }

    /**
     * @Title: isZeroValue
     * @Description: 判断钱包流量值是否为空值
     */
    public static boolean isZeroValue(float score) {
        // Emptiness is decided entirely by WalletValues.isNoDataValue, tested against the
        // Float.MIN_NORMAL marker from getPostPaidValue.
        if (WalletValues.isNoDataValue(score, Float.MIN_NORMAL)) {
            return true;
        }
        return false;
    }
}
