/*
 * Collects device and SDK identity once at construction: fixed app and OS ids, SIM values from
 * SimInfoManager, a pipe-separated user agent built from Build fields, and the screen size. The
 * IMEI and IMSI getters query SimInfoManager again while the stored value is empty, and
 * getNetworkType builds fresh connection and APN managers on every call, so those are the values
 * that can change after construction. The app key is the one value set from outside.
 */
package com.iflytek.flow.base.baseinfo;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.iflytek.blc30.system.ApnAccessorType;
import com.iflytek.blc30.system.ApnManager;
import com.iflytek.blc30.system.ConnectionManager;
import com.iflytek.blc30.system.SimInfoManager;
import com.iflytek.flow.base.util.DebugLog;

import java.lang.reflect.Field;

public class DeviceInfo
{
    private String appId;
    private String osId;
    private String imei;
    private String imsi;
    private String extraData;
    private String userAgent;
    private String userId;
    private String sdkVersion;
    private String deviceFlag;
    private String legacyId = "";
    private String sourceTag = "";
    private String androidId = "";
    private String language;
    private String resolution;
    private String packageName;
    private SimInfoManager simInfoManager;
    private Context context;
    private String appKey;
    private String buildId;

    public DeviceInfo(Context context)
    {
        this.context = context;
        this.appId = "100MobiFlowSDK";
        this.osId = "Android";

        SimInfoManager simInfoManager = new SimInfoManager(context);
        this.simInfoManager = simInfoManager;

        this.imei = simInfoManager.getDeviceId();
        this.imsi = simInfoManager.getIMSINumber();
        this.extraData = "";
        String hw = "";

        // Build.HARDWARE only exists from API level 8, hence the version check; older devices get
        // an empty last segment.
        if (Build.VERSION.SDK_INT > 7)
        {
            hw = Build.HARDWARE;
        }

        // The result has the form manufacturer|model|product|ANDROID<release>|buildId|hardware,
        // and a Build field that cannot be read gives an empty segment.
        this.userAgent = (getBuildProperty("MANUFACTURER")+"|") + (getBuildProperty("MODEL")+"|") + (getBuildProperty("PRODUCT")+"|")
                        + ("ANDROID"+Build.VERSION.RELEASE+"|") + (this.buildId+"|") + hw;

        try
        {
            this.sdkVersion = "1.0.1009";

            DebugLog.log("Appkey", "appkey = " + this.appKey + ", VersionName = " + this.sdkVersion);
        }
        catch (Exception e)
        {
            this.sdkVersion = "1.1.1XXX";
        }

        this.language = "zh";
        this.resolution = getScreenResolution(context);
        this.packageName = context.getPackageName();
    }

    /**
     * Reads a public static Build field by name through reflection and returns its text, or an
     * empty string when the field is absent, null or unreadable.
     */
    private String getBuildProperty(String field)
    {
        try
        {
            Field f = Build.class.getField(field);
            // Field.get ignores the instance for a static field, so any Build object works here.
            Build b = new Build();

            if (f != null)
            {
                return f.get(b).toString();
            }
        } catch (Exception ex)
        {

        }
        return "";
    }

    public String getImsi()
    {
        // A null or empty IMSI is fetched again on each call until SimInfoManager returns a
        // non-empty value.
        if (this.imsi == null || this.imsi.length() <= 0)
        {
            this.imsi = this.simInfoManager.getIMSINumber();
        }
        return this.imsi;
    }

    public String getImei()
    {
        if (this.imei == null || this.imei.length() <= 0)
        {
            // An empty IMEI makes both IMSI and IMEI be fetched again, so this getter can also
            // change what getImsi returns.
            this.imsi = this.simInfoManager.getIMSINumber();
            this.imei = this.simInfoManager.getDeviceId();
        }
        return this.imei;
    }

    public String getOsId()
    {
        return this.osId;
    }

    public String getUserAgent()
    {
        return this.userAgent;
    }

    public String getUserId()
    {
        return (this.userId == null ) ? "" : this.userId;
    }

    public String getDeviceFlag()
    {
        return this.deviceFlag;
    }

    private String getScreenResolution(Context context)
    {
        Point size = new Point();
        WindowManager searchMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = searchMgr.getDefaultDisplay();
        display.getSize(size);

        // Width and height as reported by Display.getSize, joined with an asterisk, for example
        // 1080*1920.
        return (size.x + "*" + size.y);
    }

    public ApnAccessorType getNetworkType()
    {
        ConnectionManager cm = new ConnectionManager(this.context);
        // A current type code of 1 is reported as WIFI; any other code falls through to the APN
        // lookup, which reuses the stored SimInfoManager.
        return cm.getCurrentNetworkType() == 1
                ? ApnAccessorType.WIFI : new ApnManager(this.context, this.simInfoManager).getAPNType();
    }

    public String getAppId()
    {
        return this.appId;
    }

    public String getSdkVersion()
    {
        return this.sdkVersion;
    }

    public String getAndroidId()
    {
        return this.androidId;
    }

    public String getAppKey()
    {
        return this.appKey;
    }

    public String getLanguage()
    {
        return this.language;
    }

    public String getResolution()
    {
        return this.resolution;
    }

    public String getPackageName()
    {
        return this.packageName;
    }

    public void setAppKey(String value)
    {
        this.appKey = value;
    }

}
