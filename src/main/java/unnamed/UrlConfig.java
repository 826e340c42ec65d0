/*
 * Holds the service endpoint URLs as static values, which are read through getters or copied into
 * DefaultStrings by the apply methods. The static initializer runs after the field initializers
 * when the class loads. So when the system property mobiwallet.server is set, it replaces all
 * seven defaults before any getter or apply method can run.
 */
package unnamed;

/**
 * URL地址管理
 *
 */
public class UrlConfig {
    /**
     * 流量钱包请求地址
     */
    private static String flowWalletUrl = "http://gateway.example/flowwallet/do";
    /**
     * getcaller 请求地址
     */
    private static String callerUrl = "http://auth.example/getcaller";
    /**
     * 资源请求地址
     */
    public static String resourceUrl = "http://gateway.example/resource/do";
    /**
     * 账户base url
     */
    private static String accountUrl = "http://auth.example/account";
    /**
     * ossp 请求地址
     */
    private static String ossUrl = "http://storage.example/do";
    /**
     * 日志服务器地址
     */
    private static String logUrl = "http://telemetry.example/log";
    /**
     * 通知地址
     */
    private static String noticeUrl = "http://messages.example/do";
    
    /**
     * Copies the value into DefaultStrings at call time. Calling it again after the value changes
     * is what keeps the copy current.
     */
    public static void applyFlowWalletUrl(){
        DefaultStrings.flowWalletUrl = getFlowWalletUrl();
    }
    
    public static void applyCallerUrl(){
        DefaultStrings.callerUrl = getCallerUrl();
    }
    
    /**
     * resourceUrl is public and other code can reassign it. This method copies whatever it holds
     * when called, so apply it again after changing it.
     */
    public static void applyResourceUrl(){
    	DefaultStrings.resourceUrl = resourceUrl;
    }

    public static String getOssUrl() {
        return ossUrl;
    }

    public static String getLogUrl() {
        return logUrl;
    }

    public static String getNoticeUrl() {
        return noticeUrl;
    }
    
    public static String getFlowWalletUrl() {
        return flowWalletUrl;
    }
    
    public static String getAccountUrl() {
        return accountUrl;
    }
    
    public static String getCallerUrl() {
        return callerUrl;
    }

    /**
     * 系统属性mobiwallet.server（如http://127.0.0.1:8080）设置时，各服务地址都指向该服务器。
     */
    static {
        // Example: a property value S yields S + "/flowwallet/do", S + "/notice/do" and so on. S
        // is used exactly as given, so a trailing slash in S produces a double slash.
        String server = System.getProperty("mobiwallet.server");
        if (server != null) {
            flowWalletUrl = server + "/flowwallet/do";
            callerUrl = server + "/getcaller";
            resourceUrl = server + "/resource/do";
            accountUrl = server + "/account";
            ossUrl = server + "/oss/do";
            logUrl = server + "/log";
            noticeUrl = server + "/notice/do";
        }
    }
}
