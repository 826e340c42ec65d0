/*
 * Shows short toasts through one shared Toast built on the application context and reuses it by
 * changing its text for later messages. Cancelling discards it, so the next call builds a new one.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * @descripion: toast 提示
 */

public class ToastUtil {

    private static Toast toast;

    /**
     * 显示Toast
     */
    public static void showToast(Context ctx, final String msg) {
        if (null != ctx) {
            if (toast == null) {
                toast = Toast.makeText(ctx.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            } else {
                toast.setText(msg);
            }
            toast.show();
        }
    }

    /**
     * 取消Toast
     */
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public static void show(Context ctx, String msg) {
        showToast(ctx, msg);
    }

    public static void cancel() {
        cancelToast();
    }
}
