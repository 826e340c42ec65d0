/*
 * Names each new pool thread CommonTask# plus a counter starting at 1, and gives it priority 5.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class CommonTaskThreadFactory implements ThreadFactory {
	private final AtomicInteger threadCounter = new AtomicInteger(1);
	public final Thread newThread(Runnable runnable) {
		// getAndIncrement is atomic, so concurrent calls never get the same number.
		Thread thread = new Thread(runnable, "CommonTask#" + this.threadCounter.getAndIncrement());
		thread.setPriority(5);
		return thread;
	}
}
