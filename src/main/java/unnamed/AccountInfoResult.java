/*
 * Fixes ResultHolder's payload to TelephonyAccountInfo; the constructor hands all four arguments
 * to ResultHolder unchanged.
 */
package unnamed;

import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyAccountInfo;

public class AccountInfoResult extends ResultHolder<TelephonyAccountInfo> {
	public AccountInfoResult(int type, int errorCode, String message,
			TelephonyAccountInfo data) {
		super(type, errorCode, message, data);
	}
}
