package unnamed;

import com.iflytek.yd.system.ApnAccessorType;

import java.util.UUID;

/**
 * Type 1022 uses phoneInfoBaseUrl and every other type uses defaultBaseUrl. The query always
 * carries c and t.
 */
public class UrlBuilder {
    public static String buildUrl(int bizType, String timestamp, ApnAccessorType apntype_wap_or_net) {
        String orginUrl = bizType == 1022 ? DefaultStrings.phoneInfoBaseUrl : DefaultStrings.defaultBaseUrl;
        String finalUrl;

        // Only type 1022 on UNIWAP or UNINET gets unikey: a random UUID without hyphens, which is
        // 32 lowercase hex characters.
        if ((apntype_wap_or_net.equals(ApnAccessorType.UNIWAP) || apntype_wap_or_net.equals(ApnAccessorType.UNINET)) && bizType == 1022) {
            String uuid_key = UUID.randomUUID().toString();
            uuid_key = uuid_key.replace("-", "");
            finalUrl = orginUrl + "?c=" + bizType + "&t=" + timestamp + "&unikey=" + uuid_key.toLowerCase();
        } else {
            finalUrl = orginUrl + "?c=" + bizType + "&t=" + timestamp;
        }
        return finalUrl;
    }
}
