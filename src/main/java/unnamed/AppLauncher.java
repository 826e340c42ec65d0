/*
 * Runs startup work on two paths: a handler on the main looper starts two background services, and
 * a background task on the shared thread pool executor initializes the push SDK. launch only
 * schedules both jobs and returns, so its end log can appear before either job runs, and the shown
 * code sets no order between the two jobs.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.mobiwallet.backgroundservice.BackgroundService;
import com.iflytek.mobiwallet.backgroundservice.MainService;

public class AppLauncher {

    private final Context context;
    private final MainLooperHandler mainHandler;
    private final BackgroundTask backgroundTask;

    public AppLauncher(Context context) {
        this.context = context;

        mainHandler = new MainLooperHandler(Looper.getMainLooper(), 5000, 100);
        backgroundTask = new BackgroundTask(ThreadPoolManager.executor, 5000);

    }

    public void launch() {
        GuardLogger.logVerbose("AppAsyncLauncher", "go launcher");



        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GuardLogger.logVerbose("AppAsyncLauncher", "handler 3");

                startServices(context);

                GuardLogger.logVerbose("AppAsyncLauncher", "handler 3 end");
            }
        });


        backgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                GuardLogger.logVerbose("AppAsyncLauncher", "background 1");

                initSdk();

                GuardLogger.logVerbose("AppAsyncLauncher", "background 1 end");
            }
        });



        GuardLogger.logVerbose("AppAsyncLauncher", "end launcher");
    }

    /**
     * 启动后台服务
     */
    private void startServices(Context context) {

        Intent mainService = new Intent(context, MainService.class);
        context.startService(mainService);

        Intent intentBackground = new Intent(context, BackgroundService.class);
        context.startService(intentBackground);
    }

    /**
     * 初始化SDK
     */
    private void initSdk() {

        // Push logging is switched on only when the retry count is exactly 2; any other count
        // leaves the SDK's logging setting untouched.
        if (RetryConfig.getRetryCount() == 2) {
            PushFacade.setLogEnabled(true);
        }

        // The application context is passed so the SDK does not hold a shorter-lived context such
        // as an activity.
        PushFacade.bindPush(context.getApplicationContext(), "appid", "YOUR_APP_ID");
        PushFacade.startPush(context.getApplicationContext());

    }

}
