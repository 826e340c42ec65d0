/*
 * Two checks on URL strings. isValidUrl returns true when java.net.URL accepts the string, which
 * needs a protocol URL recognizes. isValidUri returns false only when Uri.parse returns null or
 * throws a NullPointerException.
 */
package unnamed;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlChecker {
    public static boolean isValidUrl(String url) {
        boolean result = false;
        try {
            URL urlObject = new URL(url);
            result = true;
        } catch (MalformedURLException e) {
        }
        return result;
    }

    public static boolean isValidUri(String uriUrl) {
        boolean result = false;
        try {
            Uri uri = Uri.parse(uriUrl);
            if (uri != null) result = true;
        } catch (NullPointerException e) {
        }
        return result;
    }
}
