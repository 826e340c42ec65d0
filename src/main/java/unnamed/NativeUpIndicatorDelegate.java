/*
 * Changes the action bar's home-as-up icon and its content description through the platform
 * ActionBar. createInfo builds a NativeInfo that looks up the two ActionBar setters by reflection.
 * If a lookup fails, NativeInfo instead looks for the up-arrow ImageView beside the home view. The
 * other methods take that info as an untyped delegate, use whichever path it found, and drop any
 * failure without reporting it.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Method;

/*
 * Android原生ActionBar设置细节处理类
 */
final class NativeUpIndicatorDelegate {

    public static void setUpIndicatorImage(Object delegate, Activity activity,
                                           Drawable drawable, int contentDescRes) {
        final NativeInfo info = (NativeInfo) delegate;
        // The reflected methods take priority. The ImageView fallback can only set the image, so
        // on that path the description passed here is dropped.
        if (info.setUpIndicatorMethod != null) {
            try {
                ActionBar ab = activity.getActionBar();
                info.setUpIndicatorMethod.invoke(ab, drawable);
                info.setDescriptionMethod.invoke(ab, contentDescRes);
            } catch (Throwable t) {
            }
        } else if (info.upView != null) {
            info.upView.setImageDrawable(drawable);
        }
    }

    public static void setDescription(Object delegate,
                                      Activity activity,
                                      int contentDescRes) {
        final NativeInfo info = (NativeInfo) delegate;
        // When no setter was found by reflection there is no fallback for the description, so the
        // call does nothing.
        if (info.setUpIndicatorMethod != null) {
            try {
                ActionBar ab = activity.getActionBar();
                info.setDescriptionMethod.invoke(ab, contentDescRes);
            } catch (Throwable t) {
            }
        }
    }

    private static final int[] UP_INDICATOR_ATTRS = new int[]{android.R.attr.homeAsUpIndicator};

    /**
     * Reads homeAsUpIndicator from the activity's theme and does not use the delegate. The
     * TypedArray is recycled before returning, as obtainStyledAttributes requires.
     */
    public static Drawable getUpIndicator(Object delegate, Activity activity) {
        TypedArray a = activity.obtainStyledAttributes(UP_INDICATOR_ATTRS);
        Drawable result = a.getDrawable(0);
        a.recycle();
        return result;
    }

    public static Object createInfo(Activity activity) {
        return new NativeInfo(activity);
    }

    static class NativeInfo {

        public Method setUpIndicatorMethod;
        public Method setDescriptionMethod;
        public ImageView upView;

        NativeInfo(Activity activity) {

            try {
                Class clsActionBar = ActionBar.class;
                // getDeclaredMethod only sees methods declared on ActionBar itself; if either name
                // is missing, the catch below runs.
                setUpIndicatorMethod = clsActionBar.getDeclaredMethod("setHomeAsUpIndicator", Drawable.class);
                setDescriptionMethod = clsActionBar.getDeclaredMethod("setHomeActionContentDescription", int.class);
            } catch (Throwable t) {
                View homeView, upView;
                homeView = activity.findViewById(android.R.id.home);

                // native id
                if (homeView != null) {
                    ViewGroup parent = (ViewGroup) homeView.getParent();
                    int parentCount = parent.getChildCount();
                    // Only a parent with exactly two children is handled. The child that is not
                    // the home view is taken as the up view, and it is kept only if it is an
                    // ImageView.
                    if (parentCount == 2) {
                        upView = parent.getChildAt(0);
                        if (upView.getId() == android.R.id.home) {
                            upView = parent.getChildAt(1);
                        }

                        if (upView instanceof ImageView) {
                            this.upView = (ImageView) upView;
                        }
                    }
                }
            }
        }
    }

    public static void setUpEnabled(Activity activity, boolean enable) {
        ActionBar ab = activity.getActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(enable);
        }
    }


}
