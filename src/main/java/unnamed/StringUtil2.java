package unnamed;

public class StringUtil2 {
    /**
     * Check whether the string is empty.
     * 
     * @param text
     * @return true if string is empty or null
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
