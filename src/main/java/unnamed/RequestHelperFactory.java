/*
 * Creates a request sender for a mode: 0 gives HttpRequestHelper, 1 gives AlcRequestHelper, and
 * anything else gives null, so callers must check.
 */
package unnamed;

import android.content.Context;

/**
 * 说明 ：业务应用层请求工厂，用于创建 具体的请求帮助类实例
 */
public class RequestHelperFactory {
    public static RequestSender create(Context context, int requestDataMode) {
        if (0 == requestDataMode) {
            return new HttpRequestHelper(context);
        } else if (1 == requestDataMode) {
            return new AlcRequestHelper(context);
        }
        return null;
    }
}
