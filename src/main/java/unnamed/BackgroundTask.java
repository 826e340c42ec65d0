/*
 * Runs a task on a given executor after a fixed delay. The wait happens inside the executor's
 * thread rather than through a timer.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * 延迟后台任务：在线程池中等待指定毫秒后执行。
 */
public class BackgroundTask {

    private final Executor executor;

    private final long delayMillis;

    public BackgroundTask(Executor executor, long delayMillis) {
        this.executor = executor;
        this.delayMillis = delayMillis;
    }

    public void execute(final Runnable task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sleeping holds a pool thread for the whole delay, so with a single-thread
                    // executor later tasks wait behind it.
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    // An interrupt during the wait drops the task without running it.
                    return;
                }
                task.run();
            }
        });
    }
}
