/*
 * Collects the reply SMS to a sent query and uploads them. startUpload stores the query, arms a
 * 105 s timeout (message 4), registers an SMS content observer and records the start time. The
 * observer forwards each SMS from the query number, dated 0 to 120 s after the start, to a
 * main-looper handler as message 1. The first reply schedules a flush (message 2) 15 s later. The
 * flush uploads the joined bodies and then sends message 3, which unregisters the observer and
 * saves the bodies. All shared state is guarded by the manager's monitor.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.business.account.data.AccountData;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SmsUploadManager {
    private static final String TAG = "SmsQueryUploadManager";

    /**
     * Reply bodies of the current session, with duplicates removed; cleared by startUpload,
     * message 3 and message 4.
     */
    private List<String> pendingContents = new ArrayList<>();
    private Date startTime;
    /**
     * The query being answered. Its number filters incoming SMS and is sent with the upload; each
     * startUpload replaces it.
     */
    private SmsQueryCode pendingMessage;
    private SmsObserver.SmsListener smsCallback = new SmsObserver.SmsListener() {

        @Override
        public void onSms(int ret, SmsInfo2 smsInfo) {
            GuardLogger.logInfo(TAG,
                    "methodName: sSMSContentObserverparams: smsInfo: "
                            + smsInfo.toString());
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date smsDate = null;
            try {
                // The date string must match yyyy-MM-dd HH:mm:ss; on a parse failure the SMS is
                // dropped.
                smsDate = dateFormat.parse(smsInfo.getDate());
            } catch (ParseException e) {
                GuardLogger.logWarn(TAG, "sms date parse error.");
                return;
            }
            // Holds the same monitor as startUpload and the handler, so it never sees a
            // half-started session.
            synchronized (SmsUploadManager.this) {
                boolean bToHandle = false;
                // The match is a substring test, so a stored number such as "A:B" accepts senders
                // A and B.
                if (SmsUploadManager.this.pendingMessage.number != null
                        && SmsUploadManager.this.pendingMessage.number
                        .contains(smsInfo.getPhoneNumber())
                        && smsDate != null && startTime != null) {
                    Long milliseconds = smsDate.getTime()
                            - startTime.getTime();
                    // Example: start at 10:00:00.500 and an SMS dated 10:01:30 gives 89500 ms, so
                    // it is handled. An SMS dated 10:00:00 gives -500 ms and is ignored, because
                    // the parsed date has only second precision.
                    if (0 <= milliseconds
                            && 120000L >= milliseconds) {
                        bToHandle = true;
                    }
                }

                if (bToHandle) {
                    final Message msgNew = SmsUploadManager.this.handler
                            .obtainMessage(
                                    1,
                                    smsInfo);
                    SmsUploadManager.this.handler.sendMessage(msgNew);
                }
            }
        }

    };
    private SmsObserver smsObserver;
    private final Context context;
    private final UploadHandler handler;

    public SmsUploadManager(final Context pContext) {
        this.smsObserver = new SmsObserver(pContext, this.smsCallback);// 短信监听器
        this.context = pContext;
        // The handler is bound to the main looper, so every state change from messages 1 to 4 runs
        // on the main thread.
        this.handler = new UploadHandler(this.context.getMainLooper());
    }

    public void startUpload(SmsQueryCode pMessageData) {
        if (pMessageData != null) {
            synchronized (SmsUploadManager.this) {
                this.pendingMessage = pMessageData;
                this.pendingContents.clear();

                // Removes messages left from an earlier session so that an old flush or timeout
                // cannot end this one.
                this.handler.cancelPendingMessages();
                GuardLogger.logInfo(TAG,
                        "Already send timeout message to handler!");
                // Timeout for the whole session: if message 3 has not removed it first, message 4
                // ends listening after 105 s.
                this.handler.sendEmptyMessageDelayed(
                        4,
                        105000L);
                Uri smsUri = Uri.parse("content://sms/");
                this.context.getContentResolver().registerContentObserver(
                        smsUri, true, this.smsObserver);// 注册短信收发监听

                // Set under the same lock as the registration, so onSms, which waits on that lock,
                // always compares against the new start time.
                this.startTime = new Date(System.currentTimeMillis());
            }
        }
    }

    class UploadHandler extends Handler {

        UploadHandler(Looper pLooper) {
            super(pLooper);
        }

        public void cancelPendingMessages() {
            SmsUploadManager.this.handler
                    .removeMessages(1);
            SmsUploadManager.this.handler
                    .removeMessages(3);
            SmsUploadManager.this.handler
                    .removeMessages(2);
            SmsUploadManager.this.handler
                    .removeMessages(4);
        }

        @Override
        public void handleMessage(Message msg) {
            synchronized (SmsUploadManager.this) {
                if (1 == msg.what) {
                    // Only the first reply schedules the 15 s flush; later replies do not restart
                    // it. Example: a first reply at 95 s schedules the flush for 110 s, but the
                    // timeout at 105 s removes it first.
                    if (SmsUploadManager.this.pendingContents.size() == 0) {// 第一条返回短信，准备15秒的缓冲
                        SmsUploadManager.this.handler
                                .sendEmptyMessageDelayed(
                                        2,
                                        15000L);
                    }

                    final SmsInfo2 smsInfo = (SmsInfo2) msg.obj;
                    // Duplicate bodies, for example from repeated observer callbacks, are stored
                    // once.
                    if (!SmsUploadManager.this.pendingContents.contains(smsInfo
                            .getSmsBody())) {
                        SmsUploadManager.this.pendingContents.add(smsInfo
                                .getSmsBody());
                    }// 加入容器

                    // Removes a queued message 3 so that listening is not stopped while replies
                    // are still arriving.
                    SmsUploadManager.this.handler
                            .removeMessages(3);
                } else if (2 == msg.what) {
                    final StringBuilder sb = new StringBuilder();
                    // Example: bodies [a, b] become "a==iflytek==b", with no separator before the
                    // first body.
                    String split = "";// 短信体后面包含multipart分隔符。
                    for (final String item : SmsUploadManager.this.pendingContents) {
                        GuardLogger.logInfo(TAG, "prepare upload sms: " + split
                                + item);
                        sb.append(split + item);
                        split = "==iflytek==";
                    }
                    final AccountData mainAccount = AccountManager
                            .readAccount();
                    // With no stored account nothing is uploaded, but message 3 is still sent, so
                    // listening stops either way.
                    if (mainAccount != null) {
                        EventBus.getDefault().post(
                                new StateEvent(6));
                        FeeBusinessImpl
                                .getInstance(
                                        SmsUploadManager.this.context
                                                .getApplicationContext())
                                .sendSmsContent(
                                        SmsUploadManager.this.context,
                                        mainAccount,
                                        sb.toString(),
                                        SmsUploadManager.this.pendingMessage.number,
                                        SmsUploadManager.this.pendingMessage.number);
                        SettingsManager.getInstance().putString(
                                "com.iflytek.mobiwallet.SETTING_LAST_RESP_NUMBER",
                                SmsUploadManager.this.pendingMessage.number);
                        SettingsManager.getInstance().putString(
                                "com.iflytek.mobiwallet.SETTING_LAST_RESP_MESSAGE",
                                sb.toString());
                    }

                    SmsUploadManager.this.handler
                            .sendEmptyMessage(3);// 发送完毕后，自动结束监听。
                } else if (3 == msg.what) {
                    // Normal end of a session: cancel the timeout, stop observing SMS, save the
                    // collected bodies, then clear them.
                    SmsUploadManager.this.handler
                            .removeMessages(4);

                    SmsUploadManager.this.context
                            .getContentResolver()
                            .unregisterContentObserver(
                                    SmsUploadManager.this.smsObserver);// 解除短信监听
                    SmsContentManager.getInstance().saveSmsContent(
                            SmsUploadManager.this.pendingContents);
                    SmsUploadManager.this.pendingContents.clear();
                } else if (4 == msg.what) {
                    // Timeout end: cancel any pending flush, post StateEvent(4), stop observing,
                    // and clear the bodies without saving them.
                    SmsUploadManager.this.handler
                            .removeMessages(2);
                    EventBus.getDefault().post(
                            new StateEvent(4));
                    SmsUploadManager.this.context
                            .getContentResolver()
                            .unregisterContentObserver(
                                    SmsUploadManager.this.smsObserver);// 解除短信监听
                    SmsUploadManager.this.pendingContents.clear();
                }
            }// end of sync
        }
    }
}
