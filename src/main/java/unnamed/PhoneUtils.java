/*
 * Answers two questions about the phone. hasSim reports whether the SIM is ready.
 * getSimOperatorType finds the operator type of an 11-digit number by looking up its first three
 * digits in three prefix tables.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.guardstationlib.siminfo.SimOperatorType;

/**
 * 手机号码与SIM卡判断：是否插有SIM卡，号码段所属运营商。
 */
public class PhoneUtils {

    /**
     * No prefix appears in more than one of the three tables, so the order in which they are
     * checked does not change the result.
     */
    private static final String[] MOBILE_PREFIXES = {"134", "135", "136", "137", "138", "139", "147", "150",
            "151", "152", "157", "158", "159", "178", "182", "183", "184", "187", "188", "198"};

    private static final String[] UNICOM_PREFIXES = {"130", "131", "132", "145", "155", "156", "166", "175",
            "176", "185", "186"};

    private static final String[] TELECOM_PREFIXES = {"133", "149", "153", "173", "177", "180", "181", "189",
            "199"};

    public static boolean hasSim(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only the ready state counts; absent, locked or unknown states, or a missing telephony
        // service, give false.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** 11位1开头的号码按号段判断运营商，其他为UNKOWN。 */
    public static SimOperatorType getSimOperatorType(String phoneNumber) {
        // The whole string must match, so country codes, spaces or dashes make the result UNKOWN.
        if (phoneNumber == null || !phoneNumber.matches("1\\d{10}")) {
            return SimOperatorType.UNKOWN;
        }
        // For example, a number starting 185 gives the prefix 185, which is found in
        // UNICOM_PREFIXES; a prefix in no table, such as 170, falls through to UNKOWN.
        String prefix = phoneNumber.substring(0, 3);
        if (contains(MOBILE_PREFIXES, prefix)) {
            return SimOperatorType.CHINA_MOBILE;
        }
        if (contains(UNICOM_PREFIXES, prefix)) {
            return SimOperatorType.CHINA_UNICOM;
        }
        return contains(TELECOM_PREFIXES, prefix) ? SimOperatorType.CHINA_TELECOM : SimOperatorType.UNKOWN;
    }

    private static boolean contains(String[] prefixes, String prefix) {
        for (String p : prefixes) {
            if (p.equals(prefix)) {
                return true;
            }
        }
        return false;
    }
}
