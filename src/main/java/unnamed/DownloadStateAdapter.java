/*
 * Implements the download task callback with empty method bodies, so each task-change,
 * install-result, load, update, delete and clear notification returns without effect. setListener
 * replaces one static callback that all instances share.
 */
package unnamed;

import android.content.Context;

import com.iflytek.common.download.entities.DownloadInfo;

import java.util.Collection;

public class DownloadStateAdapter implements DownloadTaskCallback {
	private Context context;
	private static DownloadTaskCallback listener;

	public static void setListener(DownloadTaskCallback listener) {
		DownloadStateAdapter.listener = listener;
	}

	public DownloadStateAdapter(Context context) {
		this.context = context;
	}

	public synchronized void onTaskChanged(DownloadInfo info) {
	}

	public synchronized void onInstallResult(DownloadInfo info, int installResult) {
	}

	@Override
	public void onLoaded(Collection<DownloadInfo> tasks) {
	}

	@Override
	public void onUpdated(DownloadInfo info) {
	}

	@Override
	public void onDeleted(long id) {
	}

	@Override
	public void onCleared() {
	}
}
