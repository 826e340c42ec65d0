/*
 * Holds a snapshot of display geometry, density and package version, refreshed by update with the
 * current Configuration. The display size is re-read only when orientation changes or no size is
 * known yet, and density is read only once. landscape is derived from which side is longer, so
 * getShortSide and getLongSide give the same values in either orientation. A static Wi-Fi check is
 * also offered, and proxy and credentials stay null in this class.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

public class DeviceInfo {
    private boolean landscape;
    private int pixelWidth;
    private int displayWidth;
    private int displayHeight;
    private String versionName;
    private int versionCode;
    private float density;
    /**
     * Starts as an empty Configuration, so the first update sees an orientation mismatch or an
     * unset size and reads the display.
     */
    private Configuration lastConfig = new Configuration();
    private boolean densityLoaded;

    private String channel = null;
    private HttpHost proxy = null;
    private UsernamePasswordCredentials credentials = null;

    public DeviceInfo() {
        this.densityLoaded = false;
    }

    public void update(Configuration newConfig, Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display != null) {
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            this.pixelWidth = dm.widthPixels;
            // For example, rotating from portrait to landscape changes the orientation, so width
            // and height are re-read.
            if (lastConfig.orientation != newConfig.orientation
                    || this.displayWidth <= 0 || this.displayHeight <= 0) {
                this.displayWidth = display.getWidth();
                this.displayHeight = display.getHeight();
            }
            if(!this.densityLoaded) {
                this.density = dm.density;
                this.densityLoaded = true;
            }
            // Equal sides count as landscape. A 1080x1920 display is portrait, so its short side
            // is 1080.
            if(this.displayHeight > this.displayWidth) {
                this.landscape = false;
            } else {
                this.landscape = true;
            }
        }
        try {
            this.versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            this.versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure versionName falls back to a fixed string, and versionCode keeps its
            // previous value.
            this.versionName = "1.1.0";
        }
        // Must come last, so the next update compares against this configuration.
        this.lastConfig.updateFrom(newConfig);
    }

    public static boolean isWifiConnected(Context context) {
        // Returns true as soon as any connected network is Wi-Fi, and false for a null or empty
        // list or when none match.
        boolean connected = true;
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] infos = cm.getAllNetworkInfo();
        if (infos != null && infos.length > 0) {
            for (NetworkInfo info : infos) {
                // type 1 is ConnectivityManager.TYPE_WIFI
                if (info.isConnected() && info.getType() == 1) {
                    return connected;
                }
            }
        }
        return false;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public HttpHost getProxy() {
        return this.proxy;
    }

    public UsernamePasswordCredentials getCredentials() {
        return this.credentials;
    }

    public int getShortSide() {
        return this.landscape?this.displayHeight:this.displayWidth;
    }

    public int getLongSide() {
        return this.landscape?this.displayWidth:this.displayHeight;
    }
}
