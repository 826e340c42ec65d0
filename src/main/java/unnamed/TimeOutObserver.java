/*
 * Tracks a per-user timeout for account queries. startTimer marks the user as not timed out and
 * posts a delayed message carrying the request. If clearTimeout does not remove that message
 * first, the handler flips the user's flag to true and asks the listener to retry. Flags are keyed
 * by user id, so two requests for the same user share one flag.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.business.account.data.AccountData;

import java.util.HashMap;
import java.util.Map;

public class TimeOutObserver {
	/**
	 * A missing key reads as not timed out in isTimedOut.
	 */
	private Map<String, Boolean> timeoutFlags = new HashMap<>();
	WalletQueryCallback listener;
	private static String TAG = "TimeOutObserver";

	public TimeOutObserver(WalletQueryCallback listener) {
		this.listener = listener;
	}
	
	private Handler timeoutHandler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what)
            {
                case 1:
					AccountBizRequestData feeRequestData = (AccountBizRequestData)msg.obj;
					AccountData accountData = feeRequestData.getAccount();
					timeoutFlags.put(accountData.getUserId(), true);
					listener.onQueryRetry(feeRequestData);
            }
        }
    };

	public void startTimer(AccountBizRequestData feeRequestData, boolean queryTpye) {
		AccountData accountData = feeRequestData.getAccount();
		timeoutFlags.put(accountData.getUserId(), false);
		GuardLogger.logInfo(TAG, accountData.getNickName() + "timeout:put:" + false);
        Message msg=timeoutHandler.obtainMessage();
        msg.what=1;
		msg.obj = feeRequestData;
        long delayTime = 0;
        // true waits 10 seconds and false waits 15 seconds.
        if (true == queryTpye) {
			delayTime = 10000L;
		} else {
			delayTime = 15000L;
		}
        timeoutHandler.sendMessageDelayed(msg, delayTime);
	}

	public boolean isTimedOut(AccountBizRequestData feeRequestData) {
		AccountData accountData = feeRequestData.getAccount();
		boolean isTimeOut = Boolean.TRUE.equals(timeoutFlags.get(accountData.getUserId()));
		GuardLogger.logInfo(TAG, accountData.getNickName() + "timeout:check:" + isTimeOut);
		return isTimeOut;
	}

	public void clearTimeout(AccountBizRequestData feeRequestData) {
		AccountData accountData = feeRequestData.getAccount();
		removeTimeoutMessage(feeRequestData);
		timeoutFlags.remove(accountData.getUserId());
	}
	
    private void removeTimeoutMessage(AccountBizRequestData feeRequestData) {
		// Removal matches the exact request object used as msg.obj, so a different object for the
		// same user leaves its timer running.
		timeoutHandler.removeMessages(1, feeRequestData);
    }
}
