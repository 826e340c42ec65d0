/*
 * One rating-prompt action, run by a single handle call.
 */
package unnamed;

/**
 * 评价引导的处理方式（应用市场评价、加QQ群反馈）。
 */
public interface EvaluateHandler {
    void handle();
}
