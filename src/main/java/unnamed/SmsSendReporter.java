/*
 * Maps an operator name to an analytics code and, only for successful sends, reports two
 * SmsSendUBAAdaptor events carrying the current HH:mm time and the stored alarm clock setting.
 */
package unnamed;

import android.content.Context;

import com.iflytek.mobiwallet.business.smsquerydata.SmsSendUBAAdaptor;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SmsSendReporter extends SmsQueryDataManager {

    public static void reportSmsSend(Context pContext,
                                     SmsSendUBAAdaptor.IsBackground isBackground,
                                     SmsSendUBAAdaptor.IsManual isManual,
                                     String operator, boolean isSuccess) {
        // The default is "mobile", and the first substring that matches wins. operator must be
        // non-null, since contains is called on it.
        String operation = "mobile";
        if (operator.contains("电信")) {
            operation = "telcom";
        } else if (operator.contains("联通")) {
            operation = "unicom";
        } else if (operator.contains("移动")) {
            operation = "mobile";
        }

        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        String trigerStr = dateFormat.format(date);

        // Falls back to "[]" when no alarm clock setting is stored.
        String alarmStr = SettingsManager.getInstance()
                .getString("alarmclock", "[]");

        // A failed send is reported nowhere.
        if (isSuccess) {
            SmsSendUBAAdaptor.reportSceneEvent(pContext, isBackground, isManual,
                    operation);
            SmsSendUBAAdaptor.reportIcSceneEvent(pContext, isBackground,
                    alarmStr, trigerStr, isManual, operation);
        }
    }
}
