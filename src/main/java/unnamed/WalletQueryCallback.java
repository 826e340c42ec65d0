/*
 * Contract through which a fee query hands back its result, its failure or a retry, each with the
 * originating request data.
 */
package unnamed;

import com.iflytek.business.fee.data.WalletQueryData;

/**
 * 余额查询回调
 */
public interface WalletQueryCallback {
  /**
   * 余额查询结果获取成功
   */
  void onQueryDataReceived(AccountBizRequestData accountData, WalletQueryData feeQueryResult);

  /**
   * 余额查询结果获取失败
   */
  void onQueryFailed(AccountBizRequestData feeRequestData);

  void onQueryRetry(AccountBizRequestData feeRequestData);
}
