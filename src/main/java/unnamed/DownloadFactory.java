/*
 * Creates a DownloadTask with the given id, type and host.
 */
package unnamed;

/**
 * 创建下载任务。
 */
public class DownloadFactory {

    public static DownloadTask create(long id, int type, DownloadHost host) {
        return new DownloadTask(id, type, host);
    }
}
