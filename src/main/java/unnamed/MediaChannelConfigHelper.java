/*
 * True only for a non-null environment whose getStore() is non-null; a null environment gives
 * false.
 */
package unnamed;

/**
 * 通知栏语音提醒的终端开关：主界面据此决定是否播放通知带来的语音。
 */
public class MediaChannelConfigHelper {

    /** 渠道号已知（应用环境已初始化）时语音提醒可用。 */
    public static boolean isNotificationChanelAvailable(AppEnvironment environment) {
        return environment != null && environment.getStore() != null;
    }
}
