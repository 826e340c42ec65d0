/*
 * Gives callers one static entry point that cancels a notification by its id, passing the call
 * straight to NotificationHelper2.
 */
package unnamed;

import android.content.Context;

/**
 * 统一处理通知的删除
 * 
 */
public class NotificationCanceller
{

    public static void cancelNotification(Context pContext, int id)
    {
        NotificationHelper2.cancelNotification(pContext, id);
    }
}
