/*
 * Builds result strings of the form resultStatus={s};memo={m};result={r}. The canceled and
 * params-error helpers look up a status object through m.a with their constant's a() value. They
 * then format that object's a() and b() values with an empty result.
 */
package unnamed;

public final class PayResultFormatter {
    public static String cachedResult = null;

    public static String getCanceledResult() {
        com.alipay.sdk.app.m status = com.alipay.sdk.app.m.a(com.alipay.sdk.app.m.CANCELED.a());
        return formatResult(status.a(), status.b(), "");
    }

    /**
     * For example, (1, "m", "r") gives resultStatus={1};memo={m};result={r}; braces inside the
     * values are not escaped.
     */
    public static String formatResult(int status, String memo, String result) {
        StringBuilder builder = new StringBuilder();
        builder.append("resultStatus={").append(status).append("};");
        builder.append("memo={").append(memo).append("};");
        builder.append("result={").append(result).append("}");
        return builder.toString();
    }

    public static String getParamsErrorResult() {
        com.alipay.sdk.app.m status = com.alipay.sdk.app.m.a(com.alipay.sdk.app.m.PARAMS_ERROR.a());
        return formatResult(status.a(), status.b(), "");
    }
}
