/*
 * Parses a semicolon-separated list of key:value switches into a map of booleans held by one
 * shared instance, and answers lookups by key with a fixed default for keys that were never
 * configured.
 */
package unnamed;

import java.util.HashMap;

/**
 * 灰度帮助类.
 */
public class GrayCtrlHelper {
    /**
     * 单例.
     */
    private static GrayCtrlHelper instance = null;

    /**
     * 标签.
     */
    private final String tag = "GrayCtrlHelper";

    /**
     * 灰度字符串.
     */
    private HashMap<String, Boolean> grayValues = new HashMap<String, Boolean>();

    /**
     * 灰度帮助.
     */
    private GrayCtrlHelper() {

    }

    /**
     * 灰度帮助.
     *
     * @return h
     */
    public static GrayCtrlHelper getInstance() {
        if (instance == null) {
            synchronized (GrayCtrlHelper.class) {
                if (instance == null) {
                    instance = new GrayCtrlHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 解析灰度信息.
     *
     * @param pGrayInfo pGrayInfo
     */
    public void parseGrayInfo(String pGrayInfo) {
        if (pGrayInfo == null) {
            GuardLogger.logVerbose(tag, "init: pGrayInfo is null");
            return;
        }
        // Example: "a:0;b:1;c:on" stores a=false, b=true and c=true. "d" or "d:" splits into one
        // part and is skipped. Entries accumulate across calls, and a later entry overwrites an
        // earlier one with the same key.
        String[] ctrlParams = pGrayInfo.split(";");
        if (ctrlParams != null && ctrlParams.length > 0) {
            for (String info : ctrlParams) {
                String[] grays = info.split(":");
                if (grays != null && grays.length > 1) {
                    if ("0".equals(grays[1])) {
                        grayValues.put(grays[0], false);
                    } else {
                        grayValues.put(grays[0], true);
                    }
                }
            }
        }
    }

    /**
     * 灰度信息.
     *
     * @param pKey pKey
     * @return boolean
     */
    public boolean getGrayValue(String pKey) {
        // A configured key wins over the default, so "120004:0" turns that key off.
        if (grayValues.containsKey(pKey)) {
            GuardLogger.logVerbose(tag, "getGrayValue:" + pKey + "->" + grayValues.get(pKey));
            return grayValues.get(pKey);
        } else {// 未配置时仅"120004"缺省开启
            if ("120004".equals(pKey)) {
                return true;
            } else {
                return false;
            }
        }
    }
}
