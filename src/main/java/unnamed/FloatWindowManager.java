/*
 * Keeps one app-wide overlay window pinned to the top-left of the screen, one status bar high,
 * that shows remaining and total data. The constructor measures the status bar height first and
 * then builds the layout params from it, so every view attached later gets that height. show
 * attaches a view and feeds it the numbers, update only refreshes a view that is already attached,
 * and hide detaches the view and drops it so the next show builds a fresh one. The shown flag is
 * the shared state that gates all three calls.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.iflytek.guardstationlib.view.floatview.StatusBarFloatView;
import com.iflytek.mobiwallet.status.flowwindow.WalletStatusBarFloatView;

import java.lang.reflect.Field;

class FloatWindowManager {

    /**
     * Created once by getInstance; a context passed in on any later call is ignored.
     */
    private static FloatWindowManager instance;

    /**
     * Holds the application context rather than the caller's context, so the singleton does not
     * keep an activity alive.
     */
    private Context appContext;

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    private StatusBarFloatView statusBarView;

    /**
     * True only between the addView in show and the removeView in hide. WindowManager throws when
     * the same view is added twice, so show checks this flag first.
     */
    private boolean shown = false;

    /**
     * Zero until getStatusBarHeight resolves it, and stays zero if that lookup fails, which makes
     * the window zero pixels tall.
     */
    private int statusBarHeight;

    /**
     * 构造函数
     */
    private FloatWindowManager(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
            windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            // Must run before createLayoutParams, which copies statusBarHeight into the params
            // height.
            statusBarHeight = getStatusBarHeight();
            createLayoutParams(appContext);
        }
    }

    /**
     * 获取FloatWindowManager单例对象
     * 
     * @param context 程序上下文
     */
    public static FloatWindowManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 浮窗是否正在显示
     */
    public boolean isShown() {
        return shown;
    }

    /**
     * 给浮窗赋值并显示浮窗
     * 
     * @param left 用户剩余流量
     * @param total 用户总流量
     */
    public void show(double left, double total) {
        if (!shown) {
            if (statusBarView == null) {
                statusBarView = new WalletStatusBarFloatView(appContext, windowManager, statusBarHeight,
                        layoutParams);
            }
            statusBarView.updateProgress(left, total);
            windowManager.addView(statusBarView, layoutParams);
            shown = true;
        }
    }

    /**
     * 关闭浮窗
     */
    public void hide() {
        if (shown) {
            if (statusBarView != null) {
                windowManager.removeView(statusBarView);
            }
            shown = false;
            // Dropping the detached view means the next show constructs a new one instead of
            // re-adding this one.
            statusBarView = null;
        }
    }

    /**
     * 刷新浮窗流量数字
     * 
     * @param left 用户剩余流量
     * @param total 用户总流量
     */
    public void update(double left, double total) {
        // Calls made while hidden are ignored; StatusBarFloatHelper calls show in that case
        // instead.
        if (shown){
            if (statusBarView != null) {
                statusBarView.refreshView(left, total);
            }
        }
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        // The lookup happens only while the cached height is still 0.
        if (this.statusBarHeight == 0) {
            try {
                // Reads the platform's internal status_bar_height dimension id by reflection, then
                // resolves it to pixels against the app's resources. Any failure, such as a
                // missing class or field, is logged and leaves the height at 0.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer)field.get(o);
                this.statusBarHeight = appContext.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                GuardLogger.logWarn("FloatWindowManager", e.toString());
            }
        }
        return statusBarHeight;
    }

    /**
     * 设置浮窗在状态栏中的显示参数
     */
    private WindowManager.LayoutParams createLayoutParams(Context context) {
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.format = PixelFormat.RGBA_8888;
            // A system-level window type drawn above apps. NOT_FOCUSABLE and NOT_TOUCH_MODAL keep
            // key focus away and let touches outside pass to the windows below, and
            // LAYOUT_IN_SCREEN with FULLSCREEN lets the window sit over the status bar area at y
            // 0.
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = statusBarHeight;
            layoutParams.x = 0;
            layoutParams.y = 0;
            GuardLogger.logInfo("FloatWindowManager", "mStatusBarHeight:" + statusBarHeight);
            GuardLogger.logInfo("FloatWindowManager", "mViewParams.x:" + layoutParams.x + ",mViewParams.y:"
                    + layoutParams.y + ",mViewParams.width:" + layoutParams.width + ",mViewParams.height:"
                    + layoutParams.height);
        }
        return layoutParams;
    }

}
