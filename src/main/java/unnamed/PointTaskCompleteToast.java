/*
 * A full-screen short toast announcing a completed point task with the earned points, the task
 * name and a popup image. The constructor inflates the layout, keeps its three views and
 * configures the shared image loader with memory and disk caches. The setters fill the views and
 * return the toast so calls can be chained before show(). A popup URL is loaded asynchronously,
 * and an inner listener puts in a bundled drawable when loading fails or is cancelled, as an empty
 * URL does.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.mobiwallet.R;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * 积分获取任务完成提示框
 */
class PointTaskCompleteToast extends Toast {

    private TextView pointTextView;
    private final TextView taskNameTextView;
    private final ImageView popupImageView;
    private DisplayImageOptions displayOptions;
    /**
     * Disk cache location under external storage, used by the loader's age-limited disk cache.
     */
    private File imageCacheDir = new File(Environment.getExternalStorageDirectory(), "/mobiwallet/imagecache/");

    public PointTaskCompleteToast(Context context) {
        super(context);
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.point_task_complete_main, null);
        pointTextView = (TextView) toastRoot.findViewById(R.id.get_point_tv);
        taskNameTextView = (TextView) toastRoot.findViewById(R.id.task_name_tv);
        popupImageView = (ImageView) toastRoot.findViewById(R.id.popup_iv);
        setDuration(Toast.LENGTH_SHORT);
        // Gravity FILL with zero offsets stretches the toast view over the whole screen.
        setGravity(Gravity.FILL, 0, 0);
        setView(toastRoot);
        // Passes a configuration to the process-wide ImageLoader singleton each time a toast is
        // constructed.
        configureImageLoader(context);
    }

    private void configureImageLoader(Context context) {
        // Three loader threads below normal priority, a 2 MiB memory cache, and disk files named
        // by MD5 and dropped after 7 days (1000 × 3600 × 24 × 7 = 604,800,000 ms).
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // 2 MiB
                .diskCacheSize(5 * 1024 * 1024) // 5 MiB
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCache(new LimitedAgeDiskCache(imageCacheDir, 1000L * 3600 * 24 * 7)) // 7天过期
                .build();
        ImageLoader.getInstance().init(config);
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public PointTaskCompleteToast setPoint(int point) {
        if (pointTextView != null) {
            // Values of 1000 or more are not written, so the view keeps whatever it showed before.
            if (point < 1000) {
                pointTextView.setText(point + "");
            }
        }
        return this;
    }

    public PointTaskCompleteToast setTaskName(String taskName) {
        if (pointTextView != null) {
            // An empty name leaves the previous task name in the view.
            if (!TextUtils.isEmpty(taskName)) {
                taskNameTextView.setText(taskName);
            }
        }
        return this;
    }

    public PointTaskCompleteToast setPopupImage(String popup) {
        if (popupImageView != null) {
            if (!TextUtils.isEmpty(popup)) {
                // The image may arrive after show(); caching in memory and on disk lets repeated
                // popups load without the network.
                ImageLoader.getInstance().displayImage(popup, popupImageView, displayOptions, new ToastImageLoadListener());
            } else {
                popupImageView.setImageResource(R.drawable.ic_task_toast);
            }
        }
        return this;
    }

    /**
     * An inner class so it can reach popupImageView; the URL argument is only logged.
     */
    class ToastImageLoadListener implements ImageLoadingListener {
        private ToastImageLoadListener() {
        }

        @Override
        public void onLoadingStarted(String s, View view) {
            GuardLogger.logInfo("GetPointTaskToast", "method onLoadingStarted s=" + s);
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            GuardLogger.logInfo("GetPointTaskToast", "method onLoadingFailed s=" + s);
            // Falls back to the bundled task icon, the same image used when no URL is given.
            popupImageView.setImageResource(R.drawable.ic_task_toast);
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            GuardLogger.logInfo("GetPointTaskToast", "method onLoadingComplete s=" + s);
        }

        @Override
        public void onLoadingCancelled(String s, View view) {
            GuardLogger.logInfo("GetPointTaskToast", "method onLoadingCancelled s=" + s);
            // A cancelled load gets the same fallback as a failed one.
            popupImageView.setImageResource(R.drawable.ic_task_toast);
        }
    }
}
