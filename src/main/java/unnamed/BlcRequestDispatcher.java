/*
 * Turns operation-log, configuration, version and notice requests into Intents tagged with a
 * BLC_REQUEST_FLAG code (1000, 1001, 1002 and 1003 in that order) and hands each one to a new
 * BlcRequestTask. The matching handle method reads the same Bundle keys back and forwards the
 * values to BlcServiceHelper, so key names written by a request method must stay identical to the
 * ones its handle method reads. Each request method stores its observer in a field of the single
 * shared instance, and the handle method reads that field when it runs. The observer that receives
 * a result is therefore whichever one was stored most recently, not necessarily the one passed
 * with that request.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.iflytek.blc.getconfig.GetConfigObserver;
import com.iflytek.blc.log.LogPriority;
import com.iflytek.blc.notice.NoticeObserver;
import com.iflytek.blc.push.entity.BlcPushParam;
import com.iflytek.blc.version.VersionObserver;
import com.iflytek.guardstationlib.blc.Async.SerializableMap;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

/**
 * Blc请求分发.
 */
public class BlcRequestDispatcher {

    /**
     * 上下文.
     */
    private Context context;

    /**
     * 版本观察者.
     */
    private VersionObserver versionObserver = null;

    /**
     * 配置观察者.
     */
    private GetConfigObserver configObserver = null;

    /**
     * 公告观察者.
     */
    private NoticeObserver noticeObserver = null;

    /**
     * 单例实现.
     */
    private static BlcRequestDispatcher instance = null;

    /**
     * 单例实现-BlcRequestDispatcher.
     *
     * @param ctx Context
     * @return BlcRequestDispatcher
     */
    public static BlcRequestDispatcher getInstance(Context ctx) {
        // Double-checked creation: only the first caller's Context is kept, and Contexts passed on
        // later calls are ignored.
        if (instance == null) {
            synchronized (BlcRequestDispatcher.class) {
                if (instance == null) {
                    instance = new BlcRequestDispatcher(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * 构造函数.
     *
     * @param pContext 上下文
     */
    private BlcRequestDispatcher(Context pContext) {
        this.context = pContext;
    }

    /**
     * 异步发送日志.
     *  @param pOpCode    操作码
     * @param pStartTime 开始时间
     * @param pResult    结果码
     * @param pUsedApp   使用的应用
     * @param pPrams     根据实际定义的参数.
     */
    public void sendOpLog(String pOpCode, long pStartTime, String pResult, String pUsedApp, Map<String, String> pPrams) {
        GuardLogger.logVerbose("BlcRequestManager", "BlcOplogRequestAsync()");
        Intent tmpIntent = new Intent();
        tmpIntent.putExtra("BLC_REQUEST_FLAG", 1000);
        Bundle tmpBundle = new Bundle();
        tmpBundle.putString("BLC_OPLOG_OPCODE", pOpCode);
        tmpBundle.putLong("BLC_OPLOG_START_TIME", pStartTime);
        tmpBundle.putString("BLC_OPLOG_RESULT", pResult);
        tmpBundle.putString("BLC_OPLOG_APP_NAME", pUsedApp);

        // 传递参数Map.
        SerializableMap tmpSerMap = new SerializableMap();
        tmpSerMap.setMap(pPrams);
        tmpBundle.putSerializable("BLC_OPLOG_PARAMS", tmpSerMap);
        tmpIntent.putExtras(tmpBundle);
        startRequest(tmpIntent);
    }

    /**
     * 处理日志，从intent中获取所需参数.
     *
     *  @param pBundle 参数包括：
     *                 pOpCode：操作码.
     *                 pStartTime:开始时间
     *                 pResult:结果码
     *                 pUsedApp:使用的应用
     *                 pPrams:根据实际定义的参数
     */
    public void handleOpLog(Bundle pBundle) {
        GuardLogger.logVerbose("BlcRequestManager", "doBlcOplogRequestAsync()");
        if (pBundle != null) {
            String pOpCode = pBundle.getString("BLC_OPLOG_OPCODE");
            // An absent start time reads as 0, the Bundle default for getLong.
            long pStartTime = pBundle.getLong("BLC_OPLOG_START_TIME");
            String pResult = pBundle.getString("BLC_OPLOG_RESULT");
            String pUsedApp = pBundle.getString("BLC_OPLOG_APP_NAME");
            SerializableMap tmpSerMap = (SerializableMap) pBundle.getSerializable("BLC_OPLOG_PARAMS");
            // Assumes a SerializableMap is stored under BLC_OPLOG_PARAMS, as sendOpLog always puts
            // one there.
            Map<String, String> tmpParams = tmpSerMap.getMap();
            // When the switch is off the log is dropped without notice; appendOpLog checks the
            // same flag again.
            if (BlcServiceHelper.enabled) {
                LogPriority pri = LogPriority.Middle;
                // classifyOpCode returns only 1 or 5; level 1 maps to Low priority and level 5 to
                // RealTime.
                int level = classifyOpCode(pOpCode);
                switch (level) {
                    case 1:
                        pri = LogPriority.Low;
                        break;
                    case 5:
                        pri = LogPriority.RealTime;
                        break;
                    default:
                        break;
                }
                // The end time is taken when the log is handled, not when sendOpLog was called, so
                // it includes the delay of the asynchronous hop.
                BlcServiceHelper.getInstance(this.context).appendOpLog(pOpCode, pStartTime,
                        System.currentTimeMillis(), pResult, pUsedApp, pri, tmpParams);
            }
        }
    }

    /**
     * 操作码分级.
     *
     * @param pOpCode operation code entity.
     * @return level：1为低，5为实时
     */
    private int classifyOpCode(String pOpCode) {
        // Turning null into an empty code keeps the startsWith and equals checks below from
        // throwing.
        if (pOpCode == null) {
            pOpCode = "";
        }
        // Order matters: the LX_ prefix and HIGH_CODES are checked before LOW_CODES, so a code in
        // both tables gets level 5. Example: "LX_open" gives 5, a code listed only in LOW_CODES
        // gives 1, and any unlisted code gives 5.
        if (pOpCode.startsWith("LX_")) {
            return 5;
        }
        for (String tmpCode : OpCodeTable.HIGH_CODES) {
            if (pOpCode.equals(tmpCode)) {
                return 5;
            }
        }
        for (String tmpCode : OpCodeTable.LOW_CODES) {
            if (pOpCode.equals(tmpCode)) {
                return 1;
            }
        }
        return 5;
    }

    /**
     * 异步发送配置信息请求.
     *
     * @param pMainType   参数
     * @param pChildType 参数
     * @param pObserver  观察者
     */
    public void requestConfig(String pMainType, String pChildType, GetConfigObserver pObserver) {
        GuardLogger.logVerbose("BlcRequestManager", "BlcConfigRequestAsync()");
        // Overwrites any earlier observer; handleConfigRequest later passes on whatever is stored
        // here.
        configObserver = pObserver;

        Intent tmpIntent = new Intent();
        tmpIntent.putExtra("BLC_REQUEST_FLAG", 1001);
        Bundle tmpBundle = new Bundle();
        tmpBundle.putString("BLC_CONFIG_MAIN_TYPE", pMainType);
        tmpBundle.putString("BLC_CONFIG_CHILD_TYPE", pChildType);
        tmpIntent.putExtras(tmpBundle);

        startRequest(tmpIntent);
    }

    /**
     * 处理请求配置信息.
     *
     * @param pBundle 参数包括：主类型，子类型.
     */
    public void handleConfigRequest(Bundle pBundle) {
        GuardLogger.logVerbose("BlcRequestManager", "doBlcConfigRequestAsync()");
        if (pBundle != null) {
            String tmpMainType = pBundle.getString("BLC_CONFIG_MAIN_TYPE");
            String tmpChildType = pBundle.getString("BLC_CONFIG_CHILD_TYPE");
            // The observer comes from the shared field rather than the Bundle, so it is the one
            // from the latest requestConfig call.
            BlcServiceHelper.getInstance(this.context).startConfig(tmpMainType, tmpChildType, configObserver);
        }
    }

    /**
     * 异步发送版本请求.
     *
     * @param pObserver 版本观察者，用于设定回调方法.
     * @param pIsAuto   true表明自动检查, false表明手动检查.
     */
    public void requestVersion(VersionObserver pObserver, boolean pIsAuto) {
        GuardLogger.logVerbose("BlcRequestManager", "BlcVersionRequestAsync()");
        versionObserver = pObserver;

        Intent tmpIntent = new Intent();
        tmpIntent.putExtra("BLC_REQUEST_FLAG", 1002);
        Bundle tmpBundle = new Bundle();
        tmpBundle.putBoolean("BLC_VERSION_ISAUTO", pIsAuto);
        tmpIntent.putExtras(tmpBundle);

        startRequest(tmpIntent);
    }

    /**
     * 处理版本请求信息.
     *
     * @param pBundle 请求的参数因素.
     */
    public void handleVersionRequest(Bundle pBundle) {
        GuardLogger.logVerbose("BlcRequestManager", "doBlcVersionRequestAsync()");
        if (pBundle != null) {
            // An absent flag reads as false, which this code treats as a manual check.
            boolean tmpIsAuto = pBundle.getBoolean("BLC_VERSION_ISAUTO");
            BlcServiceHelper.getInstance(this.context).startVersionCheck(versionObserver, tmpIsAuto);
        }
    }

    /**
     * 异步发送公告信息请求.
     *
     * @param pObserver   公告观察者.
     * @param pAllowIds   参数
     * @param pForbitIds  参数
     * @param pExtraInfos 额外数据.
     */
    public void requestNotice(NoticeObserver pObserver, ArrayList<String> pAllowIds,
                              ArrayList<String> pForbitIds, Map<String, String> pExtraInfos) {
        GuardLogger.logVerbose("BlcRequestManager", "BlcNoticeRequestAsync()");
        noticeObserver = pObserver;
        Intent tmpIntent = new Intent();
        tmpIntent.putExtra("BLC_REQUEST_FLAG", 1003);
        Bundle tmpBundle = new Bundle();
        // Null lists are stored as they are; BlcServiceHelper.toIdArray later turns null or empty
        // lists into null arrays.
        tmpBundle.putStringArrayList("BLC_NOTICE_ALLOW_IDS", pAllowIds);
        tmpBundle.putStringArrayList("BLC_NOTICE_FORBID_IDS", pForbitIds);
        SerializableMap tmpSerMap = new SerializableMap();
        tmpSerMap.setMap(pExtraInfos);
        tmpBundle.putSerializable("BLC_NOTICE_EXTRA_INFO", tmpSerMap);
        tmpIntent.putExtras(tmpBundle);

        startRequest(tmpIntent);
    }

    /**
     * 处理公告请求信息.
     *
     * @param pBundle 请求参数.
     */
    public void handleNoticeRequest(Bundle pBundle) {
        GuardLogger.logVerbose("BlcRequestManager", "doBlcNoticeRequestAsync()");
        if (pBundle != null) {
            ArrayList<String> tmpAllowIds = pBundle.getStringArrayList("BLC_NOTICE_ALLOW_IDS");
            ArrayList<String> tmpForbitIds = pBundle.getStringArrayList("BLC_NOTICE_FORBID_IDS");
            SerializableMap tmpSerMap = (SerializableMap)
                    pBundle.getSerializable("BLC_NOTICE_EXTRA_INFO");
            Map<String, String> tmpExtraInfos = tmpSerMap.getMap();
            // The three values are repackaged into a BlcPushParam, which
            // BlcServiceHelper.startNotice unpacks again into arrays and a map.
            BlcPushParam tmpParam = new BlcPushParam(tmpAllowIds, tmpForbitIds, tmpExtraInfos);
            BlcServiceHelper.getInstance(this.context).startNotice(noticeObserver, tmpParam);
        }
    }

    /**
     * 启动异步请求.
     *
     * @param pIntent 传递参数.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startRequest(Intent pIntent) {
        GuardLogger.logVerbose("BlcRequestManager", "startBlcRequestAsync()");
        // A null intent is ignored without logging.
        if (pIntent != null) {
            try {
                GuardLogger.logVerbose("BlcRequestManager", "当前SDK版本：" + Build.VERSION.SDK_INT);
                // Each request gets its own task instance. If execution is refused, the catch
                // blocks only log the failure, the request is dropped, and this method does not
                // notify the stored observer.
                new BlcRequestTask(this.context).execute(pIntent);
            } catch (RejectedExecutionException e) {
                GuardLogger.logWarn("BlcRequestManager", "线程池已满：" + e.toString());
            } catch (Exception e2) {
                GuardLogger.logWarn("BlcRequestManager", "" + e2.toString());
            }
        }
    }
}
