/*
 * Wraps the BLC SDK behind one shared instance. initService creates and configures the SDK
 * service, and the other methods forward crash logs, operation logs, version checks, notices,
 * configuration requests and anonymous login to the SDK's proxy classes. The static enabled switch
 * gates every forwarding method except anonLogin. It starts true and is set to false if
 * initialization throws UnsatisfiedLinkError, which turns the gated methods into no-ops.
 * appendCrashLog and forceUpload use the blcService field, which is assigned only in initService,
 * so initService must run first.
 */
package unnamed;

import android.content.Context;

import com.iflytek.blc.anon.AnonloginObserver;
import com.iflytek.blc.anon.AnonloginProxy;
import com.iflytek.blc.core.BlcService;
import com.iflytek.blc.core.BlcServiceImpl;
import com.iflytek.blc.getconfig.GetConfigObserver;
import com.iflytek.blc.getconfig.GetConfigProxy;
import com.iflytek.blc.log.CrashLogProxy;
import com.iflytek.blc.log.LogPriority;
import com.iflytek.blc.log.OpLogProxy;
import com.iflytek.blc.notice.NoticeObserver;
import com.iflytek.blc.notice.NoticeProxy;
import com.iflytek.blc.push.entity.BlcPushParam;
import unnamed.StringUtil;
import com.iflytek.blc.version.VersionObserver;
import com.iflytek.blc.version.VersionProxy;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * BLC服务帮助类.
 */
public class BlcServiceHelper {
    /**
     * 开关.
     */
    public static boolean enabled = true;

    /**
     * BlcService.
     */
    private BlcService blcService;

    /**
     * Context.
     */
    private Context context;

    /**
     * 单例实现.
     */
    private static BlcServiceHelper instance = null;

    /**
     * 重置配置.
     */
    private void resetFlag() {
    }

    /**
     * BlcServiceHelper.
     *
     * @param ctx Context
     */
    private BlcServiceHelper(Context ctx) {
        this.context = ctx;
    }

    /**
     * BlcServiceHelper.
     *
     * @param ctx Context
     * @return BlcServiceHelper
     */
    public static BlcServiceHelper getInstance(Context ctx) {
        // The first caller's Context is kept for the life of the process; Contexts passed later
        // are ignored.
        if (instance == null) {
            instance = new BlcServiceHelper(ctx);
        }
        return instance;
    }

    /**
     * 初始化服务.
     *
     * @param blcDataFilePath blcDataFilePath
     * @param aid             aid
     * @param downfrom        downfrom
     * @param version         version
     * @param serverUrl       serverUrl
     * @param logUrl          logUrl
     * @param noticeUrl       noticeUrl
     * @param isDebugable     isDebugable
     */
    public void initService(String blcDataFilePath, String aid, String downfrom, String version,
                            String serverUrl, String logUrl, String noticeUrl, boolean isDebugable) {
        if (BlcServiceHelper.enabled) {
            GuardLogger.logVerbose("BlcServiceUtil", "initBlcService | BLC_SDK_FLAG = true");
            GuardLogger.logVerbose("BlcServiceUtil", "blcDataFilePath = " + blcDataFilePath
                    + ", aid = " + aid + ", downfrom = " + downfrom + ", version = " + version);
            GuardLogger.logVerbose("BlcServiceUtil", "serverUrl = " + serverUrl);
            GuardLogger.logVerbose("BlcServiceUtil", "logUrl = " + logUrl);
            GuardLogger.logVerbose("BlcServiceUtil", "noticeUrl = " + noticeUrl);
            // The SDK service is obtained only on this branch, so blcService stays null if enabled
            // was already false at init time.
            this.blcService = BlcServiceImpl.getInstance();
            try {
                // Only UnsatisfiedLinkError is caught, the error raised when a native library or
                // method cannot be loaded; it switches off the whole helper.
                this.blcService.initialize(context, blcDataFilePath, aid, downfrom, version,
                        serverUrl, logUrl, noticeUrl);
                this.blcService.setDebugable(isDebugable);
                this.blcService.setLanguage("cn");
            } catch (UnsatisfiedLinkError localUnsatisfiedLinkError) {
                GuardLogger.logVerbose("BlcServiceUtil",
                        "initBlcService", localUnsatisfiedLinkError);
                GuardLogger.logVerbose("BlcServiceUtil",
                        "initBlcService | error, reset blc flag");
                // This flag is global, so BlcRequestDispatcher.handleOpLog and every gated method
                // here stop forwarding from now on.
                BlcServiceHelper.enabled = false;
                resetFlag();
            }
        } else {
            GuardLogger.logVerbose("BlcServiceUtil", "initBlcService | BLC_SDK_FLAG = false");
        }
    }

    /**
     * 添加崩溃日志.
     *
     * @param log log
     */
    public void appendCrashLog(String log) {
        GuardLogger.logVerbose("BlcServiceUtil", "crash log = " + log);

        // Null logs are skipped. The APN type, app version and download source are read from
        // AppEnvironment at call time and attached to the crash entry.
        if (BlcServiceHelper.enabled && log != null) {
            String apn = AppEnvironment.getInstance(this.context).getStore().getApnType().toString();
            String version = AppEnvironment.getAppVersionName(this.context);
            String downfrom = AppEnvironment.getInstance(this.context).getStore().getDownfrom();
            LogPriority pri = LogPriority.Low;
            CrashLogProxy.addCrashMsg(log, apn, version, downfrom, pri);
            GuardLogger.logVerbose("BlcServiceUtil", "appendCrashLog | log = "
                    + log + ", priority = " + priorityName(pri));
            // Cached logs are saved right after the crash is queued. The calling thread then
            // blocks for 500 ms before returning; an interrupt only cuts the wait short and is
            // logged.
            this.blcService.saveCachedLogs();
            try {
                java.lang.Thread.sleep(500);
            } catch (InterruptedException e) {
                GuardLogger.logWarn("BlcServiceUtil", "", e.getCause());
            }
        }
    }

    /**
     * 开启版本检测.
     *
     * @param observer observer
     * @param isAuto   isAuto
     */
    public void startVersionCheck(VersionObserver observer, boolean isAuto) {
        if (BlcServiceHelper.enabled) {
            VersionProxy.start(observer, isAuto);
        }
    }

    /**
     * Add operate log.
     *
     * @param pOpCode    operation code.
     * @param pStartTime start time in milliseconds.
     * @param pEndTime   end time date
     * @param pResult    result information.
     * @param pUsedApp   operate object info.
     * @param pPriority  LogPriority.
     * @param pParams    additional params.
     */
    public void appendOpLog(String pOpCode, long pStartTime, long pEndTime,
                            String pResult, String pUsedApp, LogPriority pPriority, Map<String, String> pParams) {
        if (BlcServiceHelper.enabled) {
            // The SDK call takes its arguments in a different order from this method: params come
            // before priority.
            OpLogProxy.addEventWithTime(pOpCode, pStartTime, pEndTime,
                    pResult, pUsedApp, pParams, pPriority);
            GuardLogger.logVerbose("BlcServiceUtil", "onAppendOpLogWithTime | opCode = " + pOpCode
                    + ", startTime = " + pStartTime + ", endTime = " + pEndTime + ", result = " + pResult
                    + ", userApp = " + pUsedApp + ", priority = " + priorityName(pPriority));
        }
    }

    /**
     * 名称.
     *
     * @param pri pri
     * @return str
     */
    private String priorityName(LogPriority pri) {
        // A null priority prints as "null" in the log line instead of throwing.
        if (pri == null) {
            return "null";
        }
        return pri.name();
    }

    /**
     * 强制上传.
     */
    public void forceUpload() {
        if (BlcServiceHelper.enabled) {
            this.blcService.forceLogUpload();
        }
    }

    /**
     * 匿名登陆.
     *
     * @param pContext pContext
     */
    public void anonLogin(final Context pContext) {
        // Runs whether or not enabled is set. On success, a non-empty uid is written both to
        // SettingsManager under KEY_UID_CACHE and to the AppEnvironment store; a failure is only
        // logged.
        AnonloginProxy.start(new AnonloginObserver() {

            @Override
            public void onAnonloginSuccess(String info, String uid, String sid) {
                GuardLogger.logInfo("BlcServiceUtil", "mathodName: onAnonloginSuccess"
                        + " params: uid:" + uid);
                if (!StringUtil.isEmpty(uid)) {
                    SettingsManager.getInstance().putString(SettingsManager.KEY_UID_CACHE, uid);
                    AppEnvironment.getInstance(pContext).getStore().setUid(uid);
                }
            }

            @Override
            public void onAnonloginFailed(String code, String info) {
                GuardLogger.logInfo("BlcServiceUtil", "mathodName: onAnonloginFailed"
                        + " params: code: " + code + " info: " + info);
            }

        });
    }

    /**
     * 公告.
     *
     * @param observer observer
     * @param blcParam blcParam
     */
    public void startNotice(NoticeObserver observer, BlcPushParam blcParam) {
        if (BlcServiceHelper.enabled) {
            // A null parameter object starts notices with no filters. Otherwise the id lists
            // become arrays and the extra-info map is passed through unchanged.
            if (blcParam == null) {
                NoticeProxy.start(observer);
            } else {
                List<String> list1 = Collections.emptyList();
                List<String> list2 = Collections.emptyList();
                Map<String, String> map = Collections.emptyMap();
                list1 = blcParam.getAllowIds();
                list2 = blcParam.getForbidIds();
                map = blcParam.getExtraInfo();
                // Null or empty lists become null arrays, never zero-length ones.
                String[] allow = toIdArray(list1);
                String[] forbit = toIdArray(list2);
                NoticeProxy.start(observer, allow, forbit, map);
            }
        }
    }

    /**
     * 列表转为ID数组，空列表返回null.
     *
     * @param list list
     * @return str
     */
    private String[] toIdArray(List<String> list) {
        // Example: ["a","b"] gives the two-element array {"a","b"}, while [] or null gives null.
        String[] arrString = null;
        if (list == null || list.isEmpty()) {
            return arrString;
        } else {
            arrString = new String[list.size()];
            list.toArray(arrString);
            return arrString;
        }
    }

    /**
     * 开始配置.
     *
     * @param pMainType    pMainType
     * @param pSecondType  pSecondType
     * @param getConfigObs getConfigObs
     */
    public void startConfig(String pMainType, String pSecondType,
                            GetConfigObserver getConfigObs) {
        if (BlcServiceHelper.enabled) {
            GetConfigProxy.start(pMainType, pSecondType, getConfigObs);
        }
    }
}
