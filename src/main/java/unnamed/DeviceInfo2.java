/*
 * Holds the values a request's base section is filled from. Uid, channel, screen size and app
 * prefix are set by the caller and returned as they are; device id, subscriber id, network type
 * and build data are read from system services on each call. Many getters are aliases of one
 * source: the APN getters use getApn, the df getters return channelId, and getDeviceCode uses
 * getImei. Changing the source therefore changes every alias.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.iflytek.blc30.system.ApnAccessorType;

/**
 * 应用环境的终端与渠道信息存储：请求的base节点（aid、uid、imei、imsi、apn、df、ua等）从这里取值。
 */
public class DeviceInfo2 {

    private final Context context;

    private String uid;

    private String channelId;

    private String screenSize;

    private String appPrefix;

    private String caller;

    private String sid;

    public DeviceInfo2(Context context) {
        this.context = context;
    }

    /**
     * aid is the value given to setAppPrefix, and it is null until that call.
     */
    public String getAid() {
        return appPrefix;
    }

    public void setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 应用在服务端的名字即匿名登录得到的uid，为空表示尚未匿名登录。
     */
    public String getAppName() {
        return uid;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public String getResolution() {
        return screenSize;
    }

    public String getCaller() {
        return caller;
    }

    public String getSid() {
        return sid;
    }

    /**
     * Falls back to Settings.Secure ANDROID_ID when the telephony service gives no device id or
     * throws, for example a SecurityException when the phone permission is missing.
     */
    public String getImei() {
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id != null ? id : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    /**
     * Returns an empty string instead of null when no subscriber id is available or the call
     * throws.
     */
    public String getImsi() {
        try {
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi != null ? imsi : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** 当前接入点类型，由活动网络判断。 */
    public ApnAccessorType getApn() {
        // No active network gives UNKNOWN, and Wi-Fi is recognised by its type. For other networks
        // the extra info (usually the APN name) is upper-cased and scanned for enum constant
        // names; for example, "abc-wap" becomes "ABC-WAP" and matches the first constant whose
        // name appears in it.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null) {
            return ApnAccessorType.UNKNOWN;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return ApnAccessorType.WIFI;
        }
        String extra = info.getExtraInfo();
        if (extra != null) {
            for (ApnAccessorType type : ApnAccessorType.values()) {
                // The order of values() decides the result: when one constant's name is contained
                // in another's, the one declared first wins.
                if (extra.toUpperCase().contains(type.name())) {
                    return type;
                }
            }
        }
        return ApnAccessorType.UNKNOWN;
    }

    public ApnAccessorType getAp() {
        return getApn();
    }

    public ApnAccessorType getApnType() {
        return getApn();
    }

    public ApnAccessorType getApCode() {
        return getApn();
    }

    /** 下载渠道（df）即渠道号。 */
    public String getDf() {
        return channelId;
    }

    public String getDownloadFrom() {
        return getDf();
    }

    public String getDownloadFromId() {
        return getDf();
    }

    public String getDownfrom() {
        return getDf();
    }

    public String getOsId() {
        return "Android";
    }

    public String getOsid() {
        return getOsId();
    }

    public String getOsName() {
        return "Android";
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getUserAgent() {
        return Build.MANUFACTURER + "|" + Build.MODEL;
    }

    public String getUa() {
        return getUserAgent();
    }

    public String getVersion() {
        return AppEnvironment.getAppVersionName(context);
    }

    public String getVersionName() {
        return getVersion();
    }

    public String getDeviceCode() {
        return getImei();
    }

    public String getAppInfo() {
        // Package name, version name and channel id are joined with '|'; a channel that was never
        // set appears as the text "null".
        return context.getPackageName() + "|" + getVersion() + "|" + channelId;
    }

    public String getDeviceInfo() {
        // screenSize prints as "null" until setScreenSize has been called.
        return getUserAgent() + "|" + screenSize + "|" + getImei();
    }

    public String getRootPath() {
        return AppEnvironment.rootPath;
    }

    /** 业务服务器地址。 */
    public String getServerUrl() {
        return UrlConfig.getFlowWalletUrl();
    }

    public String getValue() {
        return getServerUrl();
    }
}
