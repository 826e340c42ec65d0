/*
 * Maps a type string to a new evaluation handler: "GOOD_EVALUATION" gives a market handler and
 * "FEEDBACK_EVALUATION" gives a QQ-group handler. An unknown type returns the handler from the
 * previous call, or null before any call, and a null type throws.
 */
package unnamed;

import android.content.Context;

/**
 * 评价处理 类
 */

public class EvaluateHandlerFactory {

    private static EvaluateHandler currentHandler;

    public static EvaluateHandler createHandler(Context context, String type) {
        if (type.equals("GOOD_EVALUATION")) {
            currentHandler = new MarketEvaluator(context);
        } else if (type.equals("FEEDBACK_EVALUATION")) {
            currentHandler = new QqGroupEvaluateHandler(context);
        }

        return currentHandler;
    }
}
