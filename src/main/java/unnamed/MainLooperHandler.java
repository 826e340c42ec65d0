/*
 * post is synchronized and counts calls, so the n-th task (counting from 0) runs delayMillis +
 * n*intervalMillis after its own post call. With a delay of 1000 and an interval of 500, tasks
 * posted together fire at 1000, 1500 and 2000 ms.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * 在指定线程上延迟执行任务：第一个任务延迟delayMillis，之后每个任务再间隔intervalMillis，
 * 使启动时的多项工作错开执行。
 */
public class MainLooperHandler {

    private final Handler handler;

    private final long delayMillis;

    private final long intervalMillis;

    private int posted;

    public MainLooperHandler(Looper looper, long delayMillis, long intervalMillis) {
        this.handler = new Handler(looper);
        this.delayMillis = delayMillis;
        this.intervalMillis = intervalMillis;
    }

    public synchronized boolean post(Runnable task) {
        return handler.postDelayed(task, delayMillis + intervalMillis * posted++);
    }
}
