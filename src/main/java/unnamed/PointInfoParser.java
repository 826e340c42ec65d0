/*
 * Turns a points response string into a PointInfo by reading three numeric strings from its "biz"
 * object.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分详情解析
 */
public class PointInfoParser {

    /**
     * Returns null for empty input, invalid JSON, a missing "biz", or any value that is not an
     * integer. For example, {"biz":{"leftpoint":"120","obtpoint":"30","limitpoint":"500"}} gives
     * PointInfo(120, 30, 500). A missing key reads as "", parseInt throws, and the result is null.
     */
    public static PointInfo parsePointInfo(String pPointData) {
        PointInfo pointInfo = null;
        if (!TextUtils.isEmpty(pPointData)) {
            try {
                JSONObject mPointObject = new JSONObject(pPointData);
                JSONObject mBiz = mPointObject.optJSONObject("biz");
                if (mBiz != null) {
                    String leftpoint = mBiz.optString("leftpoint");// 剩余积分
                    String obtpoint = mBiz.optString("obtpoint");// 获得积分
                    String limitpoint = mBiz.optString("limitpoint");// 积分上限
                    // All three values are parsed before construction, so a single bad field
                    // discards the whole result.
                    pointInfo = new PointInfo(Integer.parseInt(leftpoint), Integer.parseInt(obtpoint),
                            Integer.parseInt(limitpoint));
                }
            } catch (JSONException e) {
                return null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return pointInfo;
    }
}
