/*
 * A Runnable that delegates run to its task and carries a package-visible next link for chaining.
 */
package unnamed;

public class ChainedRunnable implements Runnable {
    private final Runnable task;
    ChainedRunnable next;

    public ChainedRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.run();
    }
}
