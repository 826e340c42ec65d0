/*
 * Builds notifications whose click and dismiss intents both carry a follow-up action and a
 * notification id. It shows them through the shared NotificationController, optionally reporting
 * their type to statistics, and cancels them while also removing the id from NotifyReportUtil's
 * record of showing notifications. The id packed into the intents by createNotification is
 * separate from the id later given to showNotification and cancelNotification, so callers pass the
 * same value to each for the callbacks to refer to the notification actually shown.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.iflytek.guardstationlib.uba.DKeyValue;

/**
 * 通知栏工具类
 */
public class NotificationHelper2 {

    /**
     * 构建通知
     * 
     * @param pContext
     * @param pId 通知图标
     * @param pTitle
     * @param pContent
     * @param pIntentAction 点击或删除后的下一步动作
     * @param pNotificationId
     * @return
     */
    public static Notification createNotification(Context pContext, int pId, String pTitle, String pContent,
            String pIntentAction, int pNotificationId) {

        // The click and delete intents carry identical extras and differ only in their action
        // string, so a receiver can tell a tap from a dismissal by the action alone.
        Intent clickIntent = new Intent("com.iflytek.mobiwallet.notification.callback.temp");
        clickIntent.putExtra("EXTRA_KEY_NEXT_ACTION", pIntentAction);
        clickIntent.putExtra("EXTRA_KEY_NOTIFICATION_ID", pNotificationId);

        Intent deleteIntent = new Intent("com.iflytek.mobiwallet.notification.callback.temp.delete");
        deleteIntent.putExtra("EXTRA_KEY_NEXT_ACTION", pIntentAction);
        deleteIntent.putExtra("EXTRA_KEY_NOTIFICATION_ID", pNotificationId);

        // pId is passed for two of buildNotification's parameters.
        Notification notification = NotificationFactoryHelper.createFactory().buildNotification(pContext, pId, pId, clickIntent,
                deleteIntent, pTitle, pContent, false);
        return notification;
    }

    /**
     * 展示一般通知栏
     * 
     * @param pContext
     * @param pNotificationId
     * @param pNotification
     */
    public static void showNotification(Context pContext, int pNotificationId, Notification pNotification,
            DKeyValue.KEY_FT08001_FT09005_D_TYPE pType) {
        NotificationController controller = NotificationController.getInstance(pContext);
        controller.notify(pNotificationId, pNotification);
        // Reporting runs only after notify has been called; a null type skips the report but still
        // shows the notification.
        reportDType(pContext, pType);
    }

    /**
     * 展示一般通知栏，不上报通知类型
     * 
     * @param pContext
     * @param pNotificationId
     * @param pNotification
     */
    public static void showNotification(Context pContext, int pNotificationId, Notification pNotification) {
        NotificationController controller = NotificationController.getInstance(pContext);
        controller.notify(pNotificationId, pNotification);
    }

    /**
     * 取消通知栏显示
     * 
     * @param pContext
     * @param pNotificationId
     */
    public static void cancelNotification(Context pContext, int pNotificationId) {
        NotificationController controller = NotificationController.getInstance(pContext);
        controller.cancel(pNotificationId);
        // Clearing the showing record together with the cancel keeps NotifyReportUtil in step with
        // what is on screen.
        NotifyReportUtil.removeShowingNotify(pNotificationId);
    }

    /**
     * 通知类型上报
     * 
     * @param pContext
     * @param pType
     */
    private static void reportDType(Context pContext, DKeyValue.KEY_FT08001_FT09005_D_TYPE pType) {
        // Statistic
        if (pType != null) {
            // The enum constant's toString becomes the d_type value of event FT08001.
            EventAdapter.reportWithParam(pContext, "FT08001", "d_type", pType.toString());
        }
    }
}
