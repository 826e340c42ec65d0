/*
 * Typed ResultHolder for TelephonySubAccount; the constructor hands code, error code, message and
 * data straight to the superclass.
 */
package unnamed;

import com.iflytek.guardstationlib.boss.cmcc.data.TelephonySubAccount;

public class TelephonySubAccountResult extends ResultHolder<TelephonySubAccount> {

    public TelephonySubAccountResult(int code, int errorCode, String errorMessage, TelephonySubAccount data) {
        super(code, errorCode, errorMessage, data);
    }
}
