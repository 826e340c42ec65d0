/*
 * Sends business requests through one process-wide dispatcher and routes each server reply back to
 * the callback of the request that caused it. startRequest encodes the caller's data through a
 * pipeline chosen by the processing mode and wraps it with the business URL. It then hands the
 * data to a sender chosen by the request mode, registering this dispatcher as the sender's
 * listener. The returned request ID keys a concurrent map. onResult and onError later look the
 * request up there, remove it, decode the reply with a new pipeline of the same mode and key, and
 * call the request's listener.
 */
package unnamed;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 说明 ：业务请求分发器
 */
public class BusinessRequestDispatcher implements ResultListener2 {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile BusinessRequestDispatcher instance = null;
    private Context context;
    /**
     * An entry lives from a successful send until the first callback for its ID; a callback with
     * an unknown ID is logged and ignored.
     */
    private Map<Long, BizRequestData> requests = new ConcurrentHashMap<Long, BizRequestData>();

    private BusinessRequestDispatcher(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static BusinessRequestDispatcher getInstance(Context context) {
        if (null == instance) {
            synchronized (BusinessRequestDispatcher.class) {
                if (null == instance) {
                    instance = new BusinessRequestDispatcher(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns 0 once the request is handed to a sender, otherwise a negative code: -11 null input,
     * -12 no pipeline for the mode, -13 pipeline returned null, -14 no sender for the mode, -15
     * negative request ID. The server result arrives later through the request's listener.
     */
    public int startRequest(BizRequestData requestData) {
        GuardLogger.logDebug("NewBusinessHandler", "startRequestBiz");
        //错误，返回
        if (null == requestData) return -11;

        //先获取数据
        PipelineInput processData = new PipelineInput(requestData.getData(), requestData.getBusiInfo().getKey(),
                requestData.getBusiInfo().getTimeStamp(), requestData.getBusiInfo().getExtraInfo());
        //创建对应的流水线
        Pipeline pipeLine = PipeLineFactory.create(requestData.getBusiInfo().getDataProcessMode());
        if (null == pipeLine) {
            GuardLogger.logWarn("NewBusinessHandler", "无法创建对应的流水线");
            return -12;
        }

        //通过流水线 处理好数据
        Object processRtnData = pipeLine.process(processData);
        if (null == processRtnData) {
            GuardLogger.logWarn("NewBusinessHandler", "流水线处理数据失败");
            return -13;
        }
        //通过处理后的数据， 创建请求体
        ServerRequestData reqData = new ServerRequestData(processRtnData, requestData.getBusiInfo().getBizUrl(),
                requestData.getBusiInfo().getExtraInfo());

        //创建请求帮助类 对象
        RequestSender helper = RequestHelperFactory.create(context, requestData.getBusiInfo().getBizReqMode());
        if (null == helper) {
            GuardLogger.logWarn("NewBusinessHandler", "无法创建数据请求器");
            return -14;
        }

        //请求helper，并返回请求ID
        long requestId = helper.send(reqData, this);
        // Only non-negative IDs are stored, so a failed send leaves nothing for a callback to
        // match.
        if (requestId >= 0) {
            //保存请求ID
            requests.put(requestId, requestData);
        }
        return requestId >= 0 ? 0 : -15;
    }

    private void dispatchResult(int errorCode, long requestID, Object resultData) {
        GuardLogger.logDebug("NewBusinessHandler", "dispatchResult");
        //从请求集合中 获取当前请求
        BizRequestData requestData = requests.get(requestID);
        // The entry is removed before the listener is called, so each ID is delivered at most
        // once; a repeated callback for the same ID finds nothing and returns here.
        if (requestData == null) {
            GuardLogger.logWarn("NewBusinessHandler", "requestData为空");
            return;
        }
        //移除请求集合中 的当前请求。不需要了
        removeRequest(requestID);
        DataCallback listener = requestData.getListener();
        if (listener == null) {
            GuardLogger.logWarn("NewBusinessHandler", "没有IBizRequestListener的实例！");
            return;
        }
        // The reply is decoded with the same processing mode and key that encoded the request;
        // pipeline failures reuse -12 and -13 from startRequest but go to listener.onError.
        if (errorCode == 0) {
            // success
            Pipeline pipeLine = PipeLineFactory.create(requestData.getBusiInfo().getDataProcessMode());
            if (null == pipeLine) {
                GuardLogger.logWarn("NewBusinessHandler", "无法创建对应的流水线");
                listener.onError(requestData, new BizResult2(-12, null));
                return;
            }
            Object finalData = pipeLine.restore(resultData, requestData.getBusiInfo().getKey());
            if (null == finalData) {
                GuardLogger.logWarn("NewBusinessHandler", "流水线处理数据失败");
                listener.onError(requestData, new BizResult2(-13, null));
                return;
            }
            GuardLogger.logDebug("NewBusinessHandler", "服务端请求结果： bizTag = " + requestData.getBusiInfo().getBizTag() + "; result = " + finalData);
            listener.onResult(requestData, new BizResult2(errorCode, finalData));
        } else {
            // Nonzero codes from the sender are passed through unchanged with no data.
            listener.onError(requestData, new BizResult2(errorCode, null));
        }
    }

    private void removeRequest(long requestID) {
        if (null != requests) {
            requests.remove(requestID);
        }
    }

    @Override
    public void onResult(int errorCode, long requestID, Object result) {
        GuardLogger.logDebug("NewBusinessHandler", "onResult");
        dispatchResult(errorCode, requestID, result);
    }

    @Override
    public void onError(int errorCode, long requestID) {
        GuardLogger.logDebug("NewBusinessHandler", "onError");
        // Errors take the same dispatch path with null result data.
        dispatchResult(errorCode, requestID, null);
    }
}
