/*
 * Abstract Binder; concrete subclasses implement notifyDownloadInfo and the DownloadTaskCallback
 * methods.
 */
package unnamed;

import android.os.Binder;

import com.iflytek.common.download.entities.DownloadInfo;

public abstract class DownloadBinder extends Binder implements
        DownloadTaskCallback {
    public abstract void notifyDownloadInfo(DownloadInfo downloadInfo);
}
