/*
 * Runs the image loader's static disk-cache clearing as a prioritized background task.
 */
package unnamed;

final class ClearDiskCacheTask extends PriorityTask {
    @Override
    protected void execute() {
        ImageLoader.clearDiskCache();
    }
}
