package unnamed;

public class StringUtil {
    /**
     * Check whether the string is empty.
     * 
     * @param text
     * @return true if string is empty or null
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Null equals only null, and a null a throws no exception.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
