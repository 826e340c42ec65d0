/*
 * Finds an activity's up-indicator ImageView by resource-id lookup and its support action bar by
 * reflection. Callers can then change the indicator image, its content description and the
 * home-as-up state. createInfo builds the opaque handle that every other method casts back to
 * SupportInfo, so it must be called first. Each lookup failure is swallowed and leaves its field
 * null, and the methods that depend on that field then do nothing.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Method;

/**
 * Support库中ActionBar设置细节处理类，通过方法反射的方式处理
 */
final class SupportUpIndicatorDelegate {

    /**
     * delegate must come from createInfo, or the cast throws ClassCastException. A contentDescRes
     * of 0 sets a null description instead of loading a string.
     */
    public static void setImageAndDescription(
            Object delegate, Activity activity, Drawable drawable,
            int contentDescRes) {
        final SupportInfo info = (SupportInfo) delegate;

        if (info.upView != null) {
            info.upView.setImageDrawable(drawable);
            String contentDesc =
                    contentDescRes == 0 ? null : activity.getString(contentDescRes);
            info.upView.setContentDescription(contentDesc);
        }
    }

    public static void setDescription(Object delegate, Activity activity, int contentDescRes) {
        final SupportInfo info = (SupportInfo) delegate;
        if (info.upView != null) {
            String contentDesc =
                    contentDescRes == 0 ? null : activity.getString(contentDescRes);
            info.upView.setContentDescription(contentDesc);
        }
    }

    /**
     * Returns null when no up view was found.
     */
    public static Drawable getDrawable(Object delegate) {
        final SupportInfo info = (SupportInfo) delegate;
        Drawable drawable = null;
        if (info.upView != null) {
            drawable = info.upView.getDrawable();
        }
        return drawable;
    }

    public static Object createInfo(Activity activity) {
        return new SupportInfo(activity);
    }

    public static void setEnabledState(Object delegate, boolean enable) {
        final SupportInfo info = (SupportInfo) delegate;
        if (info.setEnabledMethod != null) {
            try {
                // Any failure, including an exception thrown by the invoked method, is ignored.
                info.setEnabledMethod.invoke(info.actionBarObject, enable);
            } catch (Throwable t) {
            }
        }
    }

    static class SupportInfo {

        public ImageView upView;
        public Object actionBarObject;
        public Method setEnabledMethod;

        /**
         * The nested catches mean an id-lookup failure still lets the action bar step run.
         */
        SupportInfo(Activity activity) {
            try {
                String packageName = activity.getPackageName();
                // support对应的home id,标准id为 abs__home
                try {
                    int id = activity.getResources().getIdentifier("abs__home",
                            "id", packageName);
                    View homeView = activity.findViewById(id);
                    // A missing id makes homeView null, so this throws and the empty catch leaves
                    // upView null. The up view is searched under the home view's parent, not the
                    // activity root.
                    ViewGroup parent = (ViewGroup) homeView.getParent();
                    id = activity.getResources().getIdentifier("abs__up", "id",
                            packageName);
                    upView = (ImageView) parent.findViewById(id);
                } catch (Throwable e) {
                }

                // 找不到时改用 id 为 home / up 的控件
                if (upView == null) {
                    try {
                        int id = activity.getResources().getIdentifier("home",
                                "id", packageName);
                        View homeView = activity.findViewById(id);
                        ViewGroup parent = (ViewGroup) homeView.getParent();
                        id = activity.getResources().getIdentifier("up", "id",
                                packageName);
                        upView = (ImageView) parent.findViewById(id);
                    } catch (Throwable e) {
                    }
                }

                // getMethod sees only public methods, so getSupportActionBar must be public. If it
                // returns null, getClass throws and setEnabledMethod stays null.
                Class el = activity.getClass();
                Method m = el.getMethod("getSupportActionBar");
                actionBarObject = m.invoke(activity);

                el = actionBarObject.getClass();
                setEnabledMethod = el.getMethod("setDisplayHomeAsUpEnabled", boolean.class);
            } catch (Throwable t) {
            }
        }
    }
}
