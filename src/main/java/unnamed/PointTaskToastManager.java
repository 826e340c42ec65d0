/*
 * Keeps one process-wide completion toast and shows it with new task details. initToast() can
 * create it early from a service context; otherwise the first showToast() creates it from the
 * caller's context. Each show refills the points, name and image, displays the toast and raises
 * the toastShowed flag, which callers read and reset through the static accessors.
 */
package unnamed;

import android.content.Context;

/**
 * 积分任务提示管理类
 */
public class PointTaskToastManager {
    private static PointTaskCompleteToast toast;

    /**
     * 初始化任务提示资源
     */
    public static synchronized void initToast(Context mainServiceContext) {
        if (toast == null) {
            toast = new PointTaskCompleteToast(mainServiceContext);
        }
    }

    /**
     * 显示积分任务提示
     *
     * @param context  当前页面的Context
     * @param taskName 任务名
     * @param point    积分
     */
    public static synchronized void showToast(Context context, String taskName, int point, String popup) {
        if (context != null) {
            if (toast == null) {
                toast = new PointTaskCompleteToast(context);
                toast.setPoint(point)
                        .setTaskName(taskName)
                        .setPopupImage(popup);
            } else {
                toast.setPoint(point)
                        .setTaskName(taskName)
                        .setPopupImage(popup);
            }
            toast.show();
            toastShowed = true;
        }
    }


    private static boolean toastShowed = false;

    public static void setToastShowed(boolean toastShowed) {
        PointTaskToastManager.toastShowed = toastShowed;
    }

    /**
     * 该Toast是否已经显示过了
     */
    public static boolean isToastShowed() {
        return toastShowed;
    }
}
