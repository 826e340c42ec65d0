/*
 * Typed ResultHolder for TelephonyJsonFormatData; the constructor hands code, error code, message
 * and data straight to the superclass.
 */
package unnamed;

import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyJsonFormatData;

public class TelephonyJsonFormatResult extends ResultHolder<TelephonyJsonFormatData> {
    public TelephonyJsonFormatResult(int code, int errorCode, String errorMessage, TelephonyJsonFormatData data) {
        super(code, errorCode, errorMessage, data);
    }
}
