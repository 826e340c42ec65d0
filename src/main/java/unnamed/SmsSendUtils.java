/*
 * Sends a text message in the background and reports failures through EventBus. Before sending, a
 * one-shot receiver for the sent status is registered. The send itself runs on a pool thread. Any
 * failure code, or a missing permission, posts StateEvent(3).
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SmsSendUtils {

	/**
	 * Returns at once. The receiver is registered on the calling thread before the work is queued,
	 * so it is already listening when the sent broadcast arrives.
	 */
	public static void sendSms(Context context, final String recipient, final String message) {
        GuardLogger.logVerbose("SmsSendUtils", "sendSMS begin");
        registerSmsReceiver(context);

        ThreadPoolManager.executor.execute(new Runnable(){
            @Override
            public void run() {
                String SENT_SMS_ACTION = "SENT_SMS_ACTION";
                // Both pending broadcasts use request code 0 and no flags, so every part of one
                // message shares the same sent and delivered intents.
                PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, new Intent(SENT_SMS_ACTION), 0);
                String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
                PendingIntent deliveryIntent = PendingIntent.getBroadcast(context, 0, new Intent(DELIVERED_SMS_ACTION), 0);
                SmsManager sms = SmsManager.getDefault();
                try {
                    // 70 characters is the single-part limit for Unicode text. Longer text is
                    // split by divideMessage and each part is sent separately.
                    if (message.length() > 70) {
                        List<String> msgs = sms.divideMessage(message);
                        for (String msgtext : msgs) {
                            sms.sendTextMessage(recipient, null, msgtext, sentIntent, deliveryIntent);
                        }
                    } else {
                        sms.sendTextMessage(recipient, null, message, sentIntent, deliveryIntent);
                    }
                    GuardLogger.logInfo("SmsSendUtils", "sms.sendTextMessage");

                } catch (SecurityException e) {
                    GuardLogger.logWarn("SmsSendUtils", "SecurityException in sendSMS()");
                    EventBus.getDefault().post(new StateEvent(3));
                }
            }});
    }

    /**
     * Registered on the application context so that it does not depend on the lifetime of the
     * caller. Any registration error is only logged.
     */
    private static void registerSmsReceiver(final Context context) {
        GuardLogger.logVerbose("SmsSendUtils", "registerSmsReceiver begin");
        try {
            String SENT_SMS_ACTION = "SENT_SMS_ACTION";
            context.getApplicationContext().registerReceiver(new BroadcastReceiver(){
                @Override
                public void onReceive(Context mContext, Intent mIntent) {
                    GuardLogger.logVerbose("SmsSendUtils", "code:" + getResultCode());
                    // RESULT_OK only logs. The four listed SmsManager errors post StateEvent(3),
                    // and any other code is ignored.
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            GuardLogger.logVerbose("SmsSendUtils", "Activity.RESULT_OK");
                            break;
                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                            EventBus.getDefault().post(new StateEvent(3));
                            GuardLogger.logVerbose("SmsSendUtils", "Activity.RESULT_ERROR_GENERIC_FAILURE");

                            // Only a generic failure also shows the permission dialog, for the sms
                            // permission.
                            PermissionDialogManager.getInstance().showPermissionDialog(mContext, "sms");

                            break;

                        case SmsManager.RESULT_ERROR_RADIO_OFF:
                            EventBus.getDefault().post(new StateEvent(3));
                            GuardLogger.logVerbose("SmsSendUtils", "Activity.RESULT_ERROR_RADIO_OFF");

                            break;
                        case SmsManager.RESULT_ERROR_NULL_PDU:
                            EventBus.getDefault().post(new StateEvent(3));
                            GuardLogger.logVerbose("SmsSendUtils", "Activity.RESULT_ERROR_NULL_PDU");

                            break;
                        case SmsManager.RESULT_ERROR_NO_SERVICE:
                            EventBus.getDefault().post(new StateEvent(3));
                            GuardLogger.logVerbose("SmsSendUtils", "Activity.RESULT_ERROR_NO_SERVICE");

                            break;

                        default:
                            break;
                    }

                    // The receiver removes itself after the first broadcast it gets, so each
                    // sendSms call handles one sent status.
                    mContext.unregisterReceiver(this);
                }
            }, new IntentFilter(SENT_SMS_ACTION));
        } catch (Exception e) {
            GuardLogger.logWarn("SmsSendUtils", "Exception in method: registerSmsReceiver()");
        }
    }
}
