/*
 * Turns download lifecycle events into Android broadcasts, with one action string per event, each
 * limited to this app's own package. Each event method builds a new Intent, copies a subset of
 * DownloadInfo fields into extras under fixed keys, and hands it to send, which sets the package
 * and broadcasts through the stored Context. Receivers must read extras by these exact keys.
 * sendError and sendErrorCode share one action, so a receiver for that action may get either the
 * full payload or only id and error_code.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.common.download.entities.DownloadInfo;

public class DownloadBroadcaster {

    /**
     * Every send reads the package name from this Context and broadcasts through it. The
     * constructor stores whatever it is given, so a null context makes every send throw
     * NullPointerException.
     */
    private Context context;

    public DownloadBroadcaster(Context context) {
        this.context = context;
    }

    /**
     * Setting the package means only receivers inside this app's package get the broadcast. Every
     * public method ends here.
     */
    private void send(Intent broadcastIntent) {
        broadcastIntent.setPackage(context.getPackageName());
        context.sendBroadcast(broadcastIntent);
    }

    public void sendWaiting(DownloadInfo downloadInfo) {
        Intent broadcastIntent = new Intent();
        // The waiting payload holds identity, type, status, file path and the visibility flag,
        // with no byte counts.
        broadcastIntent.setAction("com.iflytek.mobiwalletcom.iflytek.yd.download.waiting");
        broadcastIntent.putExtra("id", downloadInfo.getId());
        broadcastIntent.putExtra("url", downloadInfo.getUrl());
        broadcastIntent.putExtra("title", downloadInfo.getTitle());
        broadcastIntent.putExtra("type", downloadInfo.getType());
        broadcastIntent.putExtra("status", downloadInfo.getStatus());
        broadcastIntent.putExtra("file_path", downloadInfo.getFilePath());
        broadcastIntent.putExtra("visibility", downloadInfo.isNotificationVisibility());
        send(broadcastIntent);
    }

    public void sendPending(DownloadInfo downloadInfo) {
        Intent broadcastIntent = new Intent();
        // Carries the same extras as sendWaiting; receivers can tell the two events apart only by
        // the action.
        broadcastIntent.setAction("com.iflytek.mobiwalletcom.iflytek.yd.download.pendding");
        broadcastIntent.putExtra("id", downloadInfo.getId());
        broadcastIntent.putExtra("url", downloadInfo.getUrl());
        broadcastIntent.putExtra("title", downloadInfo.getTitle());
        broadcastIntent.putExtra("type", downloadInfo.getType());
        broadcastIntent.putExtra("status", downloadInfo.getStatus());
        broadcastIntent.putExtra("file_path", downloadInfo.getFilePath());
        broadcastIntent.putExtra("visibility", downloadInfo.isNotificationVisibility());
        send(broadcastIntent);
    }

    public void sendError(DownloadInfo downloadInfo) {
        Intent broadcastIntent = new Intent();
        // This is the fullest payload. It adds error_code, total_length, current_length and the
        // range flag, so a receiver can show how far the download got before it failed.
        broadcastIntent.setAction("com.iflytek.mobiwalletcom.iflytek.yd.download.error");
        broadcastIntent.putExtra("id", downloadInfo.getId());
        broadcastIntent.putExtra("url", downloadInfo.getUrl());
        broadcastIntent.putExtra("title", downloadInfo.getTitle());
        broadcastIntent.putExtra("type", downloadInfo.getType());
        broadcastIntent.putExtra("status", downloadInfo.getStatus());
        broadcastIntent.putExtra("error_code", downloadInfo.getErrorCode());
        broadcastIntent.putExtra("file_path", downloadInfo.getFilePath());
        broadcastIntent.putExtra("total_length", downloadInfo.getTotleBytes());
        broadcastIntent.putExtra("current_length", downloadInfo.getCurrentBytes());
        broadcastIntent.putExtra("visibility", downloadInfo.isNotificationVisibility());
        broadcastIntent.putExtra("range", downloadInfo.isRange());
        send(broadcastIntent);
    }

    /**
     * Uses the same error action as sendError but carries only id and error_code, so receivers of
     * that action must cope with url, title, status and the byte counts being absent.
     */
    public void sendErrorCode(int errorCode, long id) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.iflytek.mobiwalletcom.iflytek.yd.download.error");
        broadcastIntent.putExtra("id", id);
        broadcastIntent.putExtra("error_code", errorCode);
        send(broadcastIntent);
    }

    public void sendRunning(DownloadInfo downloadInfo) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.iflytek.mobiwalletcom.iflytek.yd.download.running");
        broadcastIntent.putExtra("id", downloadInfo.getId());
        broadcastIntent.putExtra("url", downloadInfo.getUrl());
        broadcastIntent.putExtra("title", downloadInfo.getTitle());
        broadcastIntent.putExtra("type", downloadInfo.getType());
        broadcastIntent.putExtra("status", downloadInfo.getStatus());
        // The byte counts let receivers compute progress; for example, current 512 of total 2048
        // gives 25%.
        broadcastIntent.putExtra("total_length", downloadInfo.getTotleBytes());
        broadcastIntent.putExtra("current_length", downloadInfo.getCurrentBytes());
        broadcastIntent.putExtra("file_path", downloadInfo.getFilePath());
        broadcastIntent.putExtra("visibility", downloadInfo.isNotificationVisibility());
        send(broadcastIntent);
    }

    public void sendFinished(DownloadInfo downloadInfo) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.iflytek.mobiwalletcom.iflytek.yd.download.finished");
        broadcastIntent.putExtra("id", downloadInfo.getId());
        broadcastIntent.putExtra("url", downloadInfo.getUrl());
        broadcastIntent.putExtra("title", downloadInfo.getTitle());
        broadcastIntent.putExtra("type", downloadInfo.getType());
        // The redirect url goes out under the additional_info key, the same name DownloadTaskDao
        // uses for the column that stores it.
        broadcastIntent.putExtra("additional_info", downloadInfo.getRedirectUrl());
        broadcastIntent.putExtra("status", downloadInfo.getStatus());
        broadcastIntent.putExtra("file_path", downloadInfo.getFilePath());
        broadcastIntent.putExtra("visibility", downloadInfo.isNotificationVisibility());
        send(broadcastIntent);
    }

    public void sendStopped(DownloadInfo downloadInfo) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.iflytek.mobiwalletcom.iflytek.yd.download.stopped");
        broadcastIntent.putExtra("id", downloadInfo.getId());
        broadcastIntent.putExtra("url", downloadInfo.getUrl());
        broadcastIntent.putExtra("title", downloadInfo.getTitle());
        broadcastIntent.putExtra("type", downloadInfo.getType());
        broadcastIntent.putExtra("status", downloadInfo.getStatus());
        // Like running, stopped carries both byte counts, so a receiver can show where the
        // download halted.
        broadcastIntent.putExtra("total_length", downloadInfo.getTotleBytes());
        broadcastIntent.putExtra("current_length", downloadInfo.getCurrentBytes());
        broadcastIntent.putExtra("file_path", downloadInfo.getFilePath());
        broadcastIntent.putExtra("visibility", downloadInfo.isNotificationVisibility());
        send(broadcastIntent);
    }

    public void sendRemoved(DownloadInfo downloadInfo) {
        Intent broadcastIntent = new Intent();
        // The removed payload has no status, byte counts or visibility; only identity, type and
        // file path are sent.
        broadcastIntent.setAction("com.iflytek.mobiwalletcom.iflytek.yd.download.removed");
        broadcastIntent.putExtra("id", downloadInfo.getId());
        broadcastIntent.putExtra("url", downloadInfo.getUrl());
        broadcastIntent.putExtra("title", downloadInfo.getTitle());
        broadcastIntent.putExtra("type", downloadInfo.getType());
        broadcastIntent.putExtra("file_path", downloadInfo.getFilePath());
        send(broadcastIntent);
    }

    public void sendStarted(DownloadInfo downloadInfo) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.iflytek.mobiwalletcom.iflytek.yd.download.started");
        broadcastIntent.putExtra("id", downloadInfo.getId());
        broadcastIntent.putExtra("url", downloadInfo.getUrl());
        broadcastIntent.putExtra("title", downloadInfo.getTitle());
        broadcastIntent.putExtra("file_path", downloadInfo.getFilePath());
        broadcastIntent.putExtra("status", downloadInfo.getStatus());
        broadcastIntent.putExtra("type", downloadInfo.getType());
        broadcastIntent.putExtra("visibility", downloadInfo.isNotificationVisibility());
        send(broadcastIntent);
    }

    public void sendAllRemoved() {
        Intent broadcastIntent = new Intent();
        // The bulk events carry no extras at all. Receivers get no id and must apply them to every
        // task.
        broadcastIntent.setAction("com.iflytek.mobiwalletcom.iflytek.yd.download.allremoved");
        send(broadcastIntent);
    }

    public void sendAllStopped() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.iflytek.mobiwalletcom.iflytek.yd.download.allstopped");
        send(broadcastIntent);
    }
}
