/*
 * Shared singleton that reads the tokenid query parameter from a URI. An opaque URI or a missing
 * parameter yields an empty string.
 */
package unnamed;

import android.net.Uri;

/**
 * 从启动登录页的URI中取出tokenId（查询参数tokenid），没有时为空串。
 */
public class UriTokenParser {

    private static final UriTokenParser INSTANCE = new UriTokenParser();

    public static UriTokenParser getInstance() {
        return INSTANCE;
    }

    public String getTokenId(Uri uri) {
        String token = uri.isHierarchical() ? uri.getQueryParameter("tokenid") : null;
        return token == null ? "" : token;
    }
}
