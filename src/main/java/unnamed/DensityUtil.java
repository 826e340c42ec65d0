package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * the tool class translate from dp to px
 */
public final class DensityUtil
{
    /**
     * This method convert dp unit to equivalent device specific value in pixels.
     * 
     * @param context
     *            Context to get resources and device specific display metrics
     * @param dp
     *            A value in dp (Density Independent Pixels) unit which we need to convert into pixels
     * @return A int value to represent px equivalent to dp depending on device density
     */
    public static int dipToPx(Context context, double dp)
    {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adding 0.5 and truncating rounds positive values to the nearest pixel: 3dp at density
        // 1.5 is 4.5 + 0.5 = 5px. Negative results truncate toward zero.
        double px = dp * (metrics.density) + 0.5;
        return (int) px;
    }

    public static int dip2px(Context context, float dp)
    {
        return dipToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp)
    {
        return dipToPx(context, dp);
    }

    public static int toPixels(Context context, float dp)
    {
        return dipToPx(context, dp);
    }

    public static int getStatusBarHeight(Context context)
    {
        Resources resources = context.getResources();
        // The resource is looked up by name in the framework package. The method returns 0 when it
        // is absent.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
