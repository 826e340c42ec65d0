package unnamed;

/**
 * 缺省字符串.
 */
public class DefaultStrings {
    /**
     * 默认字符串A.
     */
    public static String defaultStringA = "";

    /**
     * 默认字符串B.
     */
    public static String defaultStringB = "";

    /**
     * 默认字符串C.
     */
    public static String defaultStringC = "";
}
