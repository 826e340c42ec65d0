/*
 * Holds shared static strings that any code can read or reassign, each starting empty until
 * something assigns it.
 */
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

    /**
     * 流量钱包请求地址, getcaller 请求地址, 资源请求地址（由UrlConfig.apply*写入）.
     */
    public static String flowWalletUrl = "";

    public static String callerUrl = "";

    public static String resourceUrl = "";
}
