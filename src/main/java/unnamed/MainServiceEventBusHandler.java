/*
 * register subscribes this object to the default EventBus once, guarded by isRegistered, then
 * registers the two singleton subscribers; unregister undoes all three. A LoginStateEvent starts
 * MainService with task_type 6. A CampaignUpdateEvent is forwarded to CampaignNotificationManager.
 * Both handlers are delivered on the main thread.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.mobiwallet.backgroundservice.MainService;

import de.greenrobot.event.EventBus;

/**
 * MainService的总线订阅：随服务注册常驻通知刷新与活动数据解析的订阅者；登录状态变化时刷新常驻通知，
 * 活动数据更新后发出活动通知。
 */
public class MainServiceEventBusHandler {

    private final Context context;

    public MainServiceEventBusHandler(Context context) {
        this.context = context;
    }

    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        NotificationRefreshController.getInstance(context).register();
        OperationCampaignBizHelper.getInstance(context).register();
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
        NotificationRefreshController.getInstance(context).unregister();
        OperationCampaignBizHelper.getInstance(context).unregister();
    }

    public void onEventMainThread(LoginStateEvent event) {
        Intent intent = new Intent(context, MainService.class);
        intent.putExtra("task_type", 6);
        context.startService(intent);
    }

    public void onEventMainThread(CampaignUpdateEvent event) {
        CampaignNotificationManager.getInstance(context).onCampaignNotificationEvent();
    }
}
