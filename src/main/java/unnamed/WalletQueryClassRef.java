/*
 * Holds the WalletQueryActivity class as a constant Class reference.
 */
package unnamed;

import com.iflytek.mobiwallet.business.query.WalletQueryActivity;

public class WalletQueryClassRef {

	public static final Class<?> WALLET_QUERY_CLASS = WalletQueryActivity.class;

}
