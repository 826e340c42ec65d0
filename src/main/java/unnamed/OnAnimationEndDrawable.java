/*
 * Wraps another AnimationDrawable and passes start, stop and isRunning through to it. start also
 * schedules the subclass's onAnimationEnd after the summed frame durations. The end is therefore
 * detected by elapsed time on a Handler, not by the wrapped frames themselves.
 */
package unnamed;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

/**
 * Plays the given animation on its own view and calls onAnimationEnd once all its frames have
 * shown.
 */
abstract class OnAnimationEndDrawable extends AnimationDrawable {
    private final AnimationDrawable source;
    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the object, and onAnimationEnd runs on that thread.
     */
    private final Handler handler = new Handler();

    OnAnimationEndDrawable(AnimationDrawable source) {
        this.source = source;
    }

    @Override
    public void start() {
        source.start();
        // For example, three frames of 100, 100 and 200 ms give a 400 ms delay before the end
        // callback.
        int total = 0;
        for (int i = 0; i < source.getNumberOfFrames(); i++) {
            total += source.getDuration(i);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onAnimationEnd();
            }
        }, total);
    }

    @Override
    public void stop() {
        source.stop();
    }

    @Override
    public boolean isRunning() {
        return source.isRunning();
    }

    abstract void onAnimationEnd();
}
