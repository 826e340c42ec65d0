/*
 * Stand-in for the phone's SMS centre and inbox (the host's, which Robolectric lacks): a content
 * provider for the "sms" authority whose inbox the app reads, and send(), which carries a text the
 * app sent to an operator number and, when the operator knows the text as a query code, puts its
 * reply, composed by the gateway stand-in from its account data, into the inbox.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class SmsCentre extends ContentProvider {

    private static final Uri INBOX = Uri.parse("content://sms/inbox");
    private static final List<String> COLUMNS = java.util.Arrays.asList("_id", "address", "body", "date");
    private final List<Object[]> inbox = new ArrayList<Object[]>();

    /** Sends a text from a phone to a number; the operator answers a query code from the gateway's data. */
    public static void send(Context context, String from, String to, String text) throws Exception {
        String reply = Standins.gateway.smsReply(from, to, text);
        if (reply != null) {
            ContentValues values = new ContentValues();
            values.put("address", to);
            values.put("body", reply);
            values.put("date", System.currentTimeMillis());
            context.getContentResolver().insert(INBOX, values);
            // Robolectric keeps observers per resolver: the news goes through the phone's own.
            context.getContentResolver().notifyChange(INBOX, null);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * This stub ignores selection, its arguments and sortOrder and returns every row newest first,
     * unlike Android's SMS provider, which filters and sorts by them.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS.toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = inbox.size() - 1; i >= 0; i--) {
            Object[] sms = inbox.get(i);
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                int at = COLUMNS.indexOf(columns[c]);
                row[c] = at < 0 ? null : sms[at];
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = inbox.size() + 1;
        inbox.add(new Object[] {id, values.getAsString("address"), values.getAsString("body"), values.getAsLong("date")});
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
