/*
 * Builds request URLs by appending the type code and timestamp as query parameters, adding a
 * random key for type 1022 on UNIWAP or UNINET.
 */
package unnamed;

import com.iflytek.blc30.system.ApnAccessorType;

import java.util.UUID;

/**
 * Type 1022 uses callerUrl and every other type uses flowWalletUrl. The query always
 * carries c and t.
 */
public class UrlBuilder {
    public static String buildUrl(int bizType, String timestamp, ApnAccessorType apntype_wap_or_net) {
        String orginUrl = bizType == 1022 ? DefaultStrings.callerUrl : DefaultStrings.flowWalletUrl;
        String finalUrl;

        // apntype_wap_or_net must not be null, because equals is called on it before bizType is
        // checked.
        if ((apntype_wap_or_net.equals(ApnAccessorType.UNIWAP) || apntype_wap_or_net.equals(ApnAccessorType.UNINET)) && bizType == 1022) {
            // A random UUID with its hyphens removed, lowercased: 32 hex characters, new on every
            // call.
            String uuid_key = UUID.randomUUID().toString();
            uuid_key = uuid_key.replace("-", "");
            finalUrl = orginUrl + "?c=" + bizType + "&t=" + timestamp + "&unikey=" + uuid_key.toLowerCase();
        } else {
            finalUrl = orginUrl + "?c=" + bizType + "&t=" + timestamp;
        }
        return finalUrl;
    }

    public static String buildUrl(int bizType, String timestamp, String baseUrl) {
        return baseUrl + "?c=" + bizType + "&t=" + timestamp;
    }
}
