/*
 * Reads the exchange mall address from the "biz" object of a response into a PointUrlExchangeInfo.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换地址解析
 */
public class PointUrlExchangeParser {

    /**
     * Null for empty input, invalid JSON or a missing "biz". A "biz" without "url" still yields an
     * object whose url is "", so callers must check for an empty url as well as null.
     */
    public static PointUrlExchangeInfo parsePointUrl(String pPointInfo) {
        PointUrlExchangeInfo pointUrlInfo = null;
        if (!TextUtils.isEmpty(pPointInfo)) {
            try {
                JSONObject mPointObject = new JSONObject(pPointInfo);
                JSONObject mBiz = mPointObject.optJSONObject("biz");
                if (mBiz != null) {
                    String url = mBiz.optString("url");// 兑换地址
                    pointUrlInfo = new PointUrlExchangeInfo(url);
                }
            } catch (JSONException e) {
                return null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return pointUrlInfo;
    }

}
