/*
 * Runs posted tasks on one background HandlerThread started in the constructor. Each task is
 * posted to the front of the queue, so the latest pending task runs first.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

class HandlerWorker {
    private HandlerThread handlerThread;
    private Handler handler;

    public HandlerWorker(int priority) {
        handlerThread = new HandlerThread("WorkThreadHandler", priority);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public void post(PriorityTask task) {
        if (handler != null) {
            handler.postAtFrontOfQueue(task);
        }
    }
}
