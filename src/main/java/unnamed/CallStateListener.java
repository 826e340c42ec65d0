/*
 * Watches phone state changes and, after a long outgoing call ends, posts a notification inviting
 * the user to check their remaining balance. onCallStateChanged ignores repeated states and tracks
 * whether the current call was placed or answered. When an outgoing call returns to idle, it
 * queues handler message 2 after 5 s. Message 2 checks the newest call log entry and, if the call
 * lasted 1800 s or more, queues message 1 later. Message 1 polls for an entry newer than the one
 * seen at off-hook and shows the notification.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.base.call.log.CallLogItem;

public class CallStateListener extends PhoneStateListener {

    private Context context = null;

    /**
     * Starts at 0, which is TelephonyManager.CALL_STATE_IDLE, so an initial IDLE report is dropped
     * as a repeat.
     */
    private int lastCallState = 0;

    private String lastIncomingNumber;

    /**
     * True from an off-hook that came straight from idle until the next idle; decides whether
     * call-end handling is queued.
     */
    private boolean outgoingCall = false;

    /**
     * Epoch-ms date of the newest log entry at off-hook. waitForNewCallLog treats any entry dated
     * later as the call that just ended.
     */
    private long lastCallDate;

    private final int maxRetries = 2;

    public CallStateListener(Context ctx) {
        context = ctx;
    }

    /**
     * Synchronized, so the state fields are read and updated under the listener's lock.
     */
    @Override
    public synchronized void onCallStateChanged(int state, String incomingNumber) {
        if (lastCallState == state) {// 重复上报数据不处理。
            AppLog.logVerbose("CallStateReceiver", " onCallStateChanged last=" + state + " not deal.");
            return;
        }
        switch (state) {
        case TelephonyManager.CALL_STATE_IDLE:
            // 如果是主动发起的通话，由通话状态切换为CALL_STATE_IDLE时，说明通话结束。
            if (outgoingCall) {
                handler.sendEmptyMessageDelayed(2, 5000);
            }
            outgoingCall = false;
            break;
        case TelephonyManager.CALL_STATE_RINGING:
            // 由空闲状态直接切换为响铃状态，说明是来电。
            if (lastCallState == TelephonyManager.CALL_STATE_IDLE) {
                // Idle to ringing means an incoming call, so the outgoing flag is cleared.
                outgoingCall = false;
            }
            recordIncomingNumber(incomingNumber);
            break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
            // Idle straight to off-hook means the user dialled; ringing to off-hook means an
            // incoming call was answered.
            if (lastCallState == TelephonyManager.CALL_STATE_IDLE) {// 连接
                outgoingCall = true;
            } else if (lastCallState == TelephonyManager.CALL_STATE_RINGING) { // 接听
                outgoingCall = false;
            }

            // Snapshot taken as the call connects. The date string must be numeric, or
            // Long.valueOf throws NumberFormatException.
            CallLogItem lastCallLog = queryLatestCallLog();
            if (lastCallLog != null) {
                lastCallDate = Long.valueOf(lastCallLog.getCallLogDate());
            }
            onOffhook();
            break;
        case 4:
            handleOtherState(incomingNumber);
            break;
        default:
            break;
        }
        // Updated after the switch so each branch compares against the previous state.
        lastCallState = state;
    }

    private void handleOtherState(String incomingNumber) {
    }

    private void onOffhook() {
    }

    private void recordIncomingNumber(String incomingNumber) {
        lastIncomingNumber = incomingNumber;
    }

    /**
     * Polls up to four times at 500 ms intervals, about 2 s in all, sleeping on the handler's
     * thread. Returns true for a newer entry whose duration is non-empty and not "0". Returns
     * false for a newer zero-length entry or an interrupt, and true again after four polls find
     * nothing newer.
     */
    private boolean waitForNewCallLog() {
        AppLog.logVerbose("CallStateReceiver", "最近通话时间：" + lastCallDate);
        int retryTimes = 0;
        while (retryTimes < 4) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return false;
            }
            CallLogItem lastestCallLog = queryLatestCallLog();
            if (lastestCallLog != null) {
                long callDate = Long.valueOf(lastestCallLog.getCallLogDate());
                // 能够获取到最新的通话记录
                if (callDate > lastCallDate) {
                    if (TextUtils.isEmpty(lastestCallLog.getCallLogDuration())
                            || lastestCallLog.getCallLogDuration().equals("0")) {
                    	AppLog.logVerbose("CallStateReceiver", "获取到最新通话记录,并且时长等于0");
                        return false;
                    }
                    AppLog.logVerbose("CallStateReceiver", "获取到最新通话记录,并且时长大于0");
                    return true;
                } else { // 未获取到最新通话记录
                    retryTimes++;
                    AppLog.logVerbose("CallStateReceiver", "没有获取到最新通话记录继续查询");
                }
            } else { // 数据库查询通话记录为空
                retryTimes++;
                AppLog.logVerbose("CallStateReceiver", "没有获取到最新通话记录继续查询");
            }
        }
        AppLog.logVerbose("CallStateReceiver", "查询次数超过4次，不再查询");
        return true;
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the listener.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // Drops any other queued message 1 so that only this run goes on.
                handler.removeMessages(1);
                boolean canQueryPhoneLog = waitForNewCallLog();
                if (canQueryPhoneLog) {
                    showCallEndNotification();
                }
                break;
            case 2:
                CallLogItem latestCallLog = queryLatestCallLog();
                // Duration is in seconds, so 1800 is 30 minutes. The follow-up delay is 7*60*1000
                // + 55*1000 = 475,000 ms, i.e. 7 min 55 s.
                if (latestCallLog != null && Integer.parseInt(latestCallLog.getCallLogDuration()) >= 1800) {
                    handler.sendEmptyMessageDelayed(1, 7 * 60 * 1000 + 55 * 1000);
                }
                break;
            default:

            }
        };
    };

    /**
     * Always shown under the fixed id 1005, with vibration added to whatever defaults the factory
     * set.
     */
    private void showCallEndNotification() {
    	Intent tIntent = new Intent("com.iflytek.mobiwallet.notification.callback.temp");
    	tIntent.putExtra("EXTRA_KEY_NEXT_ACTION", DKeyValue.KEY_FT08001_FT09005_D_TYPE.call_end.toString());
        Notification noti = NotificationFactoryHelper.createFactory().buildNotification(context,
                R.drawable.ic_notify_default, R.drawable.ic_notify_default, tIntent, null,
                "您刚通话结束，点击查询剩余话费", "灵犀话费达人温馨提示", false);
        noti.defaults |= Notification.DEFAULT_VIBRATE;
        NotificationHelper2.showNotification(context, 1005, noti,
                DKeyValue.KEY_FT08001_FT09005_D_TYPE.call_end);
    }

    /**
     * Points the shared helper at this listener's context before each query.
     */
    private CallLogItem queryLatestCallLog() {
        CallLogHelper callLogHelper = CallLogHelper.getInstance();
        callLogHelper.setContext(context);
        CallLogItem lastCallLog = callLogHelper.getLatestCallLog();
        return lastCallLog;
    }

}
