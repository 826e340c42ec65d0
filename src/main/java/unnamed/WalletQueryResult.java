/*
 * Narrows ResultHolder's payload to WalletQueryData; all four constructor arguments go straight to
 * ResultHolder.
 */
package unnamed;

import com.iflytek.business.fee.data.WalletQueryData;

public class WalletQueryResult  extends ResultHolder<WalletQueryData>{
	public WalletQueryResult(int type, int errorCode, String message, WalletQueryData data){
		super(type, errorCode, message, data);
	}
}
