/*
 * Narrows ResultHolder's payload to WalletBizData; the constructor only forwards its arguments.
 */
package unnamed;

import com.iflytek.business.fee.data.WalletBizData;

public class WalletBizResult extends ResultHolder<WalletBizData> {
	public WalletBizResult(int type, int errorCode, String message, WalletBizData data) {
		super(type, errorCode, message, data);
	}
}
