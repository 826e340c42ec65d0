/*
 * Holds one shared ThreadPoolExecutor with 10 core threads and up to 15 threads. Extra threads end
 * after 10 seconds idle, and the task queue is bounded at 15. Tasks that find the pool and queue
 * both full are dropped without an error.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pool manager
 */
public final class ThreadPoolManager {
	private static final int CORE_POOL_SIZE = 10;
	private static final int MAXIMUM_POOL_SIZE = 15;
	private static final int KEEP_ALIVE = 10;
	private static final int TASK_QUEUE_SIZE = 15;

	/**
	 * The queue fills before threads beyond the core are made. With 10 busy threads, tasks 11 to
	 * 25 queue, 26 to 30 get new threads, and the 31st is discarded.
	 */
	private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(
			TASK_QUEUE_SIZE);

	private static final ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger threadNumber = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			// Threads are named "ThreadPoolManager_Task #1", "#2" and so on, counted across the
			// pool's lifetime.
			Thread thread = new Thread(r, "ThreadPoolManager_Task #"
					+ threadNumber.getAndIncrement());
			// MAX_PRIORITY 10 minus 5 gives 5, the same as NORM_PRIORITY.
			thread.setPriority(Thread.MAX_PRIORITY - 5);
			return thread;
		}
	};

	/**
	 * Thread pool executor
	 */
	public static final ExecutorService executor = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
			taskQueue, threadFactory, new ThreadPoolExecutor.DiscardPolicy());

}
