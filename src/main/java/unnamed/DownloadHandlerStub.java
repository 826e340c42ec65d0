/*
 * Maps download-service events onto notification operations that the subclass implements. A clear
 * cancels every notification, a delete cancels one id, a load updates a batch, and an update
 * refreshes a single entry.
 */
package unnamed;

import com.iflytek.common.download.entities.DownloadInfo;

import java.util.Collection;

/**
 * 下载处理服务的Binder：下载服务按DownloadTaskCallback通知任务变化，这里转为通知栏的更新、
 * 取消；notifyDownloadInfo为下载完成后的安装。
 */
public abstract class DownloadHandlerStub extends DownloadBinder {

    public abstract void cancelNotification(long id);

    public abstract void cancelAllNotification();

    public abstract void updateNotification(DownloadInfo info);

    /**
     * Takes a raw Collection; onLoaded passes its DownloadInfo collection through unchanged.
     */
    public abstract void updateNotifications(Collection infos);

    @Override
    public void onCleared() {
        cancelAllNotification();
    }

    @Override
    public void onDeleted(long id) {
        cancelNotification(id);
    }

    @Override
    public void onLoaded(Collection<DownloadInfo> infos) {
        updateNotifications(infos);
    }

    @Override
    public void onUpdated(DownloadInfo info) {
        updateNotification(info);
    }
}
