/*
 * Converts between strings and bytes by charset name. The name "Utf8", in any case, maps to UTF-8,
 * and any name the JVM rejects with UnsupportedEncodingException falls back to UTF-8. formatText
 * renders HTML markup for display.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * 按字符集名在字符串与字节之间转换；"Utf8"即UTF-8，未知字符集按UTF-8处理。
 */
public class TextUtil {

    public static byte[] getBytes(String text, String charset) {
    	try {
    		return text.getBytes(charsetName(charset));
    	} catch (UnsupportedEncodingException e) {
    		return text.getBytes(StandardCharsets.UTF_8);
    	}
    }

    public static String newString(byte[] bytes, String charset) {
    	try {
    		return new String(bytes, charsetName(charset));
    	} catch (UnsupportedEncodingException e) {
    		return new String(bytes, StandardCharsets.UTF_8);
    	}
    }

    /** 对话框正文：按HTML解析（如换行标签、加粗）后显示。 */
    public static CharSequence formatText(String text) {
        return android.text.Html.fromHtml(text);
    }

    private static String charsetName(String charset) {
    	// Only this spelling is remapped; names such as "utf-8" go to the JVM unchanged.
    	return "Utf8".equalsIgnoreCase(charset) ? "UTF-8" : charset;
    }
}
