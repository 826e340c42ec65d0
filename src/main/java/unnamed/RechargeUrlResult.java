/*
 * Fixes ResultHolder's payload to TelephonyRechargeURL; handleRechargeUrl posts it for type 1033
 * outcomes.
 */
package unnamed;

import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyRechargeURL;

public class RechargeUrlResult extends ResultHolder<TelephonyRechargeURL> {
	public RechargeUrlResult(int type, int errorCode, String message,
			TelephonyRechargeURL data) {
		super(type, errorCode, message, data);
	}
}
