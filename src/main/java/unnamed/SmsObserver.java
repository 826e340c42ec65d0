/*
 * Reads the newest inbox row, ordered by date, each time the SMS store reports a change. Rows
 * whose _id matches the last reported one are dropped, and a leading +86 is removed from the
 * sender. The timestamp is formatted and the result goes to the listener with code 0. The
 * observer's handler is bound to the main looper. A runtime failure while reading is logged, and
 * the cursor is closed on every path.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 短信库监听：收件箱有新短信时读出最新一条（号码去掉+86前缀）交给监听者，每条只报告一次。
 */
public class SmsObserver extends ContentObserver {

    /** 收到短信的回调，code为0。 */
    public interface SmsListener {
        void onSms(int code, SmsInfo2 smsInfo);
    }

    private static final Uri INBOX = Uri.parse("content://sms/inbox");

    private final Context context;

    private final SmsListener listener;

    /**
     * ID of the last reported row. It is -1 until the first report, so the first row read is
     * compared against -1.
     */
    private long lastId = -1;

    public SmsObserver(Context context, SmsListener listener) {
        super(new Handler(Looper.getMainLooper()));
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(INBOX, new String[] {"_id", "address", "body", "date"},
                    null, null, "date desc");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            // Columns follow the projection order: 0 is _id, 1 is address, 2 is body and 3 is the
            // date in milliseconds.
            long id = cursor.getLong(0);
            // Several change notifications can arrive for the same newest message; comparing IDs
            // keeps that message to one report.
            if (id == lastId) {
                return;
            }
            lastId = id;
            String address = cursor.getString(1);
            if (address != null && address.startsWith("+86")) {
                // For example, +8613800000001 becomes 13800000001. Numbers without the prefix, and
                // a null address, pass through unchanged.
                address = address.substring(3);
            }
            SmsInfo2 info = new SmsInfo2();
            info.setPhoneNumber(address);
            info.setSmsBody(cursor.getString(2));
            // SimpleDateFormat uses the default time zone, so the same millisecond value can print
            // differently on devices set to different zones.
            info.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(cursor.getLong(3))));
            listener.onSms(0, info);
        } catch (RuntimeException e) {
            GuardLogger.logWarn("SmsObserver", "read sms failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
