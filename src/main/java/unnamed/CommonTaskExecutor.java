/*
 * Shares one single-thread pool for background tasks: at most one task runs and one waits in the
 * queue, and any task submitted beyond that is discarded without an error.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CommonTaskExecutor {
	private static final BlockingQueue workQueue = new LinkedBlockingQueue(1);
	private static final ThreadFactory threadFactory;
	public static final ExecutorService executor;

	static {
		threadFactory = new CommonTaskThreadFactory();
		// Threads come from CommonTaskThreadFactory, so they are named CommonTask#1, CommonTask#2
		// and so on.
		executor = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS, workQueue, threadFactory, new ThreadPoolExecutor.DiscardPolicy());
	}
}
