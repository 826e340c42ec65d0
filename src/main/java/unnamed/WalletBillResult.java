/*
 * Narrows ResultHolder's payload to WalletBillData; the constructor only forwards its arguments.
 */
package unnamed;

import com.iflytek.business.fee.data.WalletBillData;

public class WalletBillResult extends ResultHolder<WalletBillData> {
	public WalletBillResult(int type, int errorCode, String message, WalletBillData data) {
		super(type, errorCode, message, data);
	}
}
