/*
 * Feedback handler that opens the QQ group link through EvaluateManager and shows a toast when no
 * app could open it.
 */
package unnamed;

import android.content.Context;

public class QqGroupEvaluateHandler implements EvaluateHandler {

    private Context context;

    public QqGroupEvaluateHandler(Context context) {
        this.context = context;
    }
    @Override
    public void handle() {
        boolean hasJoinQQGroup = EvaluateManager.getInstance(context).launchQqGroup(context);
        if(!hasJoinQQGroup) {
            ToastUtil.showToast(context,"施主，您未安装QQ或安装的版本不支持");
        }
    }
}
