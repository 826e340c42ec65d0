/*
 * Picks one of two delegates for changing the activity's up indicator and forwards every call to
 * it. The constructor first checks by reflection whether the activity exposes getSupportActionBar,
 * then creates the delegate's info object, so that check must run before createDelegate. Each
 * method repeats the same test, so the info always reaches the delegate that created it.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * 处理系统对返回按钮的设置
 */
public final class UpIndicatorHelper {

    private Activity activity;
    private boolean hasSupportActionBar;
    private Object delegate;

    public UpIndicatorHelper(Activity activity) {
        this.activity = activity;

        try {
            Class cls = activity.getClass();
            // getMethod finds public methods, including inherited ones; when it throws,
            // hasSupportActionBar stays false.
            cls.getMethod("getSupportActionBar");
            hasSupportActionBar = true;
        } catch (NoSuchMethodException ex) {
        }

        // 预先处理部分工作，得到需要保存的INFO
        delegate = createDelegate();
    }

    private Object createDelegate() {

        Object obj;
        // The support path is taken only below API 14. For example, a support activity on API 12
        // takes it, while the same activity on API 16 uses the native path. Any activity below API
        // 11 without support gets null, and all later calls do nothing or return null.
        if (hasSupportActionBar && Build.VERSION.SDK_INT < 14) {
            obj = SupportUpIndicatorDelegate.createInfo(activity);
        } else if (Build.VERSION.SDK_INT >= 11) {
            obj = NativeUpIndicatorDelegate.createInfo(activity);
        } else {
            obj = null;
        }
        return obj;
    }

    public void setUpIndicatorImage(Drawable drawable, int contentDescRes) {
        if (hasSupportActionBar && Build.VERSION.SDK_INT < 14) {
            SupportUpIndicatorDelegate.setImageAndDescription(
                    delegate, activity, drawable, contentDescRes);
        } else if (Build.VERSION.SDK_INT >= 11) {
            NativeUpIndicatorDelegate.setUpIndicatorImage(
                    delegate, activity, drawable, contentDescRes);
        }
    }

    public void setActionBarDescription(int contentDescRes) {
        if (hasSupportActionBar && Build.VERSION.SDK_INT < 14) {
            SupportUpIndicatorDelegate.setDescription(delegate, activity, contentDescRes);
        } else if (Build.VERSION.SDK_INT >= 11) {
            NativeUpIndicatorDelegate.setDescription(delegate, activity, contentDescRes);
        }
    }

    public Drawable getUpIndicator() {
        if (hasSupportActionBar && Build.VERSION.SDK_INT < 14) {
            return SupportUpIndicatorDelegate.getDrawable(delegate);
        } else if (Build.VERSION.SDK_INT >= 11) {
            return NativeUpIndicatorDelegate.getUpIndicator(delegate, activity);
        }

        return null;
    }
    
    public void setUpEnabled(boolean enable) {
    	if (hasSupportActionBar && Build.VERSION.SDK_INT < 14) {
            SupportUpIndicatorDelegate.setEnabledState(delegate, enable);
        } else if (Build.VERSION.SDK_INT >= 11) {
            NativeUpIndicatorDelegate.setUpEnabled(activity, enable);
        }
    }
}
