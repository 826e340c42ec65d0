/*
 * Runnable with a one-shot life cycle and an attached pooled Message. Its state is 0 ready, 1
 * running, 2 done or 3 cancelled, read and written under the object lock. run calls execute only
 * from ready, then release marks it done and recycles the message. After that, getMessage returns
 * null and setObject or setData throw. Ordering compares the priority field, which the shown
 * constructors set to 0.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

/**
 * 优先级任务
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class PriorityTask implements Comparable, Runnable {

    private Message message;
    private int priority;
    private int messageId;
    // 0: ready, 1: running, 2: done, 3: cancelled
    private int state;

    @Override
    public final void run() {
        // A second run does nothing because the state is no longer ready.
        if (isReady()) {
            markRunning();
            // A cancel that lands after markRunning is seen here and skips execute.
            if (!isCancelled()) {
                execute();
            }
            // A task cancelled before run never reaches this point, so its message stays in state
            // 3 and is not recycled.
            release();
        }
    }

    protected abstract void execute();

    public PriorityTask() {
        this(0);
    }

    public PriorityTask(final int id) {
        this.messageId = id;
        this.priority = 0;

        initMessage(id);
    }

    private void initMessage(final int id) {
        setState(0);
        // Message.obtain takes a message from the global pool; what carries the task id.
        message = Message.obtain();
        message.what = id;
    }

    /**
     * Get the message which the task represents
     *
     * @return the message the task represents, may return null
     */
    public Message getMessage() {
        return message;
    }

    /**
     * Set the object carried by the message
     */
    public void setObject(Object obj) {
        message.obj = obj;
    }

    /**
     * Set data to message
     * @param data
     */
    public void setData(Bundle data) {
        message.setData(data);
    }

    /**
     * Cancel the task
     */
    public void cancel() {
        setState(3);
    }

    public boolean isCancelled() {
        return getState() == 3;
    }

    private synchronized void setState(final int newState) {
        state = newState;
    }

    private synchronized int getState() {
        return state;
    }

    private void release() {
        // This guard keeps the message from being recycled twice.
        if (getState() == 2) {
            return;
        }
        setState(2);
        if (message != null) {
            message.recycle();
            message = null;
        }
    }

    private boolean isReady() {
        return getState() == 0;
    }

    private void markRunning() {
        setState(1);
    }

    @Override
    public int compareTo(final Object anOtherTask) {
        return comparePriority((PriorityTask) anOtherTask);
    }

    public int comparePriority(PriorityTask anOtherTask) {
        int other = anOtherTask.priority;
        // For example, priorities 3 vs 1 give 1, 1 vs 3 give -1, and equal priorities give 0.
        return priority > other ? 1 : (priority == other ? 0 : -1);
    }

}
