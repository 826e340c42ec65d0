/*
 * Delivers notifications to WalletSingleNotificationService through a bound Binder interface,
 * starting the service first if it is not running. send() calls the remote showNotification
 * directly while a proxy is held. If none is held yet, or the call throws RemoteException, it
 * restarts and rebinds the service and retries once through the handler one second later. The
 * bound flag is set before the bind completes and cleared only on disconnect or unbind, so it
 * stands for a pending bind as well as a live one.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.iflytek.notification.service.WalletSingleNotificationService;

import java.util.ArrayList;

public class NotificationServiceBinder
{

    private Context context;
    // 绑定服务
    private boolean bound;
    /**
     * Set by shutdown() and never cleared again; once true, the handler drops every queued retry.
     */
    private boolean stopped;
    /**
     * Proxy set in onServiceConnected and nulled on disconnect or unbind; while it is null, sends
     * go through the delayed retry.
     */
    private ISingleNotificationService service;
    /**
     * Message 1 carries the Notification in obj. Handling one retry removes all other queued
     * retries, so a burst of failed sends gives at most one delivery. A failure here is swallowed
     * and not retried again.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(android.os.Message msg)
        {
            if (!stopped)
            {
                switch (msg.what)
                {
                    case 1:
                        GuardLogger.logInfo("WalletSingleNotificationService", "mHandler,重新绑定服务发送");
                        handler.removeMessages(1);
                        Notification item = (Notification) msg.obj;
                        if(null != service)
                        {
                            try
                            {
                                service.showNotification(item);
                            }
                            catch (RemoteException e)
                            {
                            }  
                        }
                        
                        break;
                }
            }
        }
    };

    /**
     * 服务绑定 ServiceConnection.
     */
    private ServiceConnection connection = new ServiceConnection()
    {
        // Called when the connection with the service disconnects unexpectedly
        @Override
        public void onServiceDisconnected(ComponentName className)
        {
            GuardLogger.logVerbose("WalletSingleNotificationService", "onServiceDisconnected!");
            // Clearing both fields lets the next failed send bind again through
            // ensureServiceRunning.
            service = null;
            bound = false;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            GuardLogger.logVerbose("WalletSingleNotificationService", "onServiceConnected!");
            // The parameter hides the field, so the outer instance is named explicitly when the
            // raw IBinder is stored as the interface proxy.
            NotificationServiceBinder.this.service = ISingleNotificationService.SingleNotificationStub
                    .asInterface(service);
            bound = true;
        }
    };

    /**
     * Keeps the application context, so the binding does not depend on the caller's lifetime. The
     * service is started first when queryServiceStatus reports 0 (not running), then bound.
     */
    public NotificationServiceBinder(Context context)
    {
        stopped = false;
        this.context = context.getApplicationContext();
        if (queryServiceStatus("com.iflytek.notification.service.WalletSingleNotificationService") == 0)
        {
            GuardLogger.logVerbose("WalletSingleNotificationService", "servrce,not,existed!");
            Intent intent = new Intent(this.context, WalletSingleNotificationService.class);
            this.context.startService(intent);
        }
        bindService();
    }

    public void shutdown()
    {
        // Setting stopped before unbinding makes any retry still queued do nothing when it runs.
        stopped = true;
        unbindService();
    }

    public void send(Notification item)
    {
        // A null notification is logged and dropped, so it never reaches the retry path.
        if (null == item)
        {
            GuardLogger.logVerbose("WalletSingleNotificationService", "发送合并通知的内容为空！");
        }
        else
        {
            sendNotification(item);
        }
    }
    
    /**
     * Only hides the notification when a proxy is held; with no connection the call does nothing
     * and is not retried.
     */
    public void cancelResidentNotification()
    {
        try
        {
            if (service != null)
            {
                service.hideNotification();
                GuardLogger.logInfo("WalletSingleNotificationService", "cancelResidentleNotification success!");
            }
        }
        catch (RemoteException e)
        {
            GuardLogger.logVerbose("WalletSingleNotificationService", "cancelResidentleNotification error:" + e);
        }
    }

    private void sendNotification(Notification item)
    {
        try
        {
            GuardLogger.logVerbose("WalletSingleNotificationService", "wallet,远程服务不为空，发送通知!");
            // 如果远程服务不为空，则直接发送
            if (service != null)
            {
                service.showNotification(item);
            }
            else
            {
                /*
                 * 如果远程服务为空，进行如下操作。
                 */
                GuardLogger.logVerbose("WalletSingleNotificationService", "wallet,远程服务调用异常，发送失败!");
                sendDelayed(item);

            }
        }
        catch (RemoteException e)
        {
            GuardLogger.logVerbose("WalletSingleNotificationService", "远程服务调用异常，发送失败!");
            sendDelayed(item);
        }

    }

    /**
     * bindService does nothing while bound is true, so a bind that is still pending is not
     * repeated.
     */
    private void ensureServiceRunning()
    {
        // 查询服务是否存活
        if (queryServiceStatus("com.iflytek.notification.service.WalletSingleNotificationService") == 0)
        {
            Intent intent = new Intent(context, WalletSingleNotificationService.class);
            context.startService(intent);
        }
        bindService();
    }

    /**
     * The one-second delay gives the asynchronous bind time to reach onServiceConnected. If it has
     * not by then, the retry finds no proxy and the item is dropped.
     */
    private void sendDelayed(Notification item)
    {
        ensureServiceRunning();
        // 发送数据
        Message msg = handler.obtainMessage(1);
        msg.obj = item;
        handler.sendMessageDelayed(msg, 1000);
    }

    /**
     * bound is set before the asynchronous bind completes, so calls made in between do not bind
     * twice; onServiceConnected sets it again when the connection arrives.
     */
    private void bindService()
    {
        if (!bound)
        {
            GuardLogger.logVerbose("WalletSingleNotificationService", "bindService!");
            // 绑定远程服务
            Intent intent = new Intent(context, WalletSingleNotificationService.class);
            bound = true;
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }

    }

    private void unbindService()
    {
        // Guarding on bound avoids unbinding a connection that was never bound.
        if (bound)
        {
            context.unbindService(connection);
            GuardLogger.logVerbose("WalletSingleNotificationService", "unbindService!");
            this.service = null;
            bound = false;
        }
    }

    /**
     * Returns 0 when no running service has the class name, 2 when the match belongs to this app's
     * package, and 1 when a service of another package has that name. Only the first match is
     * checked, among at most 1000 running services listed.
     */
    public int queryServiceStatus(String className)
    {
        ActivityManager myManager = (ActivityManager) context.getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        java.util.List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(1000);
        for (int i = 0; i < runningService.size(); i++)
        {
            if (runningService.get(i).service.getClassName().toString().equals(className))
            {
                return runningService.get(i).service.getPackageName().toString()
                        .equals(context.getPackageName()) ? 2 : 1;
            }
        }
        return 0;
    }
}
