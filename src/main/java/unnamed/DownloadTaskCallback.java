package unnamed;

import com.iflytek.common.download.entities.DownloadInfo;

import java.util.Collection;

/**
 * Listener for changes to stored tasks: all cleared, one deleted, a batch loaded, or one updated.
 */
public interface DownloadTaskCallback {
    void onCleared();

    void onDeleted(long id);

    void onLoaded(Collection<DownloadInfo> info);

    void onUpdated(DownloadInfo info);
}
