/*
 * Offers three lazily created backends for PriorityTasks. One is a background HandlerWorker that
 * runs the newest task first. The others are a cached thread pool and a fixed thread pool. Only
 * getWorker is synchronized.
 */
package unnamed;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static HandlerWorker handlerWorker;
    private static ExecutorService cachedPool;
    private static ExecutorService fixedPool;

    public static void postToWorker(PriorityTask task) {
        getWorker().post(task);
    }

    public static void executeCached(PriorityTask task) {
        if (cachedPool == null) {
            cachedPool = Executors.newCachedThreadPool();
        }
        cachedPool.execute(task);
    }

    public static void executeFixed(PriorityTask task, int nThreads) {
        if (fixedPool == null) {
            // The first call fixes the pool size, so executeFixed(t, 4) then executeFixed(t, 8)
            // keeps four threads.
            fixedPool = Executors.newFixedThreadPool(nThreads);
        }
        fixedPool.execute(task);
    }

    private synchronized static HandlerWorker getWorker() {
        if (handlerWorker == null) {
            handlerWorker = new HandlerWorker(Process.THREAD_PRIORITY_BACKGROUND);
        }
        return handlerWorker;
    }
}
