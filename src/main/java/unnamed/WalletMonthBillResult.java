/*
 * Narrows ResultHolder's payload to WalletMonthBillData, forwarding type, errorCode, message and
 * data unchanged to ResultHolder.
 */
package unnamed;

import com.iflytek.business.fee.data.WalletMonthBillData;

public class WalletMonthBillResult extends ResultHolder<WalletMonthBillData> {
	public WalletMonthBillResult(int type, int errorCode, String message,
			WalletMonthBillData data) {
		super(type, errorCode, message, data);
	}
}
