/*
 * Builds two requests to the resource server and sends them: recommended categories (biz tag 40)
 * and recommended apps (tag 13). Both report to one ResultListener. Each request gets a URL
 * carrying a timestamp, a key built from that same timestamp, and an XML body with device fields
 * from DeviceInfo2 and the call's parameters. processRequest checks the data and the connection,
 * then hands the request to BusinessRequestDispatcher with this manager as the callback. Replies
 * come back through onResult or onError, are parsed per biz tag by ResultFactory and are
 * forwarded. Each request call replaces the shared listener, so a reply always goes to the
 * listener set most recently.
 */
package unnamed;

import android.content.Context;

import com.iflytek.blc30.system.ApnManager;
import com.iflytek.blc30.system.SimInfoManager;
import com.iflytek.guardstationlib.util.system.ApnAccessorType;

import java.util.ArrayList;

/**
 * 应用管理recommended业务Manager。
 */
public class AppRecommendManager extends AbstractBizListener {
    /** 管理器单例 */
    private static AppRecommendManager instance = null;

    /** 回调接口对象 */
    private ResultListener listener;

    /** 设备信息对象 */
    private DeviceInfo2 phoneInfo;

    /**
     * <p>
     * 获取实例
     * </p>
     */
    public static AppRecommendManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppRecommendManager.class) {
                // The context passed on the first call is kept for the life of the singleton;
                // contexts passed later are ignored.
                instance = new AppRecommendManager(context);
            }
        }
        return instance;
    }

    private Context context;

    private AppRecommendManager(Context context) {
        this.context = context;
        // Device info is read once here and reused for every request body.
        phoneInfo = AppEnvironment.getInstance(context).getStore();
    }

    public boolean requestClassInfo(ResultListener listener) {
        boolean rtnValue = true;
        GuardLogger.logVerbose("AppRecommendedBizManager", "requestRecommendedClassInfo");
        this.listener = listener;

        BizRequestData requestData = buildClassInfoRequest();

        // A non-zero code means failure: -1 for null data, -2 for no network, or otherwise the
        // dispatcher's own code. onError then reports it at once, with a null result.
        int requestCode = processRequest(requestData);
        if (requestCode != 0) {
            onError(requestData, new BizResult2(requestCode, null));
            rtnValue = false;
        }
        return rtnValue;
    }

    public boolean requestRecommendations(ResultListener listener, String sLanguage, int type,
            int size, String mid) {
        boolean rtnValue = true;
        GuardLogger.logVerbose("AppRecommendedBizManager", "requestReccommendedInfo");
        this.listener = listener;

        BizRequestData requestData = buildRecommendRequest(sLanguage, type, size, mid);

        int requestCode = processRequest(requestData);
        if (requestCode != 0) {
            onError(requestData, new BizResult2(requestCode, null));
            rtnValue = false;
        }
        return rtnValue;
    }

    @Override
    protected int processRequest(BizRequestData requestData) {
        int requestCode;
        if (requestData == null) {
            requestCode = -1;
            GuardLogger.logWarn("AppRecommendedBizManager", "请求数据不能为空");
        } else if (!ConnectionManager2.getInstance(context).isConnected()) {
            requestCode = -2;
            GuardLogger.logWarn("AppRecommendedBizManager", "网络未连接");
        } else {
            // Only this branch hands the request off; its return code is passed back unchanged.
            requestCode = sendRequest(this, requestData);
        }
        return requestCode;
    }

    public int sendRequest(DataCallback listener, BizRequestData requestData) {
        GuardLogger.logInfo("AppRecommendedBizManager", "请求参数为：" + requestData.toString());
        // Sets the callback before dispatch, so the reply arrives at onResult or onError here.
        requestData.setListener(listener);
        return BusinessRequestDispatcher.getInstance(context).startRequest(requestData);
    }

    @Override
    public void onResult(BizRequestData reqData, BizResult2 rstData) {
        if (reqData == null || rstData == null) {
            return;
        }

        int bizTag = reqData.getBusiInfo().getBizTag();
        // The request's biz tag picks the parser, and the reply body is cast to String. For
        // example, a reply to tag 40 is parsed as category info.
        OperationResult opResult =
                ResultFactory.createResult(bizTag, (String) rstData.getBizRstData());

        // If no result could be built, the listener is never called for this reply.
        if (opResult == null) {
            return;
        }

        // The handle is always 0 for both success and error.
        notifyListener(bizTag, rstData.getErrorCode(), 0, opResult);
    }

    @Override
    public void onError(BizRequestData reqData, BizResult2 rstData) {
        int bizTag = reqData.getBusiInfo().getBizTag();
        notifyListener(bizTag, rstData.getErrorCode(), 0, null);
    }

    /**
     * <p>
     * 触发回调函数
     * </p>
     */
    private void notifyListener(int tag, int resultCode, long handle, OperationResult result) {
        if (listener != null) {
            listener.onResult(resultCode, result, handle, tag);
        }
    }

    private BizRequestData buildClassInfoRequest() {
        GuardLogger.logVerbose("AppRecommendedBizManager", "getSubRequestData");
        String sTime = TimeUtil.currentTimeString();

        // With both cpid and ctg null, the URL becomes resourceUrl + "?t=" + time.
        String sUrl =
                buildUrl(DefaultStrings.resourceUrl, null, null, sTime,
                        40);
        int iDesKeyType = 1;
        // Key type 1 is built from the same time string that goes into the URL and the "time"
        // parameter, so all three carry one timestamp.
        byte[] desKey = KeyBuilder.buildKey(iDesKeyType, sTime);
        int iCompressType = 1;
        int iBizTag = 40;
        BizRequestBusinessInfo busiInfo =
                new BizRequestBusinessInfo(iBizTag, sUrl, sTime, desKey, iCompressType, 0, null);

        RequestParams params = new RequestParams();
        if (sTime != null) {
            params.addParam("time", sTime);
        }
        // Asks for the nested form of the category list.
        params.addParam("isnested", 1);
        String sCmd = "getrcmdctg";

        String sPostData = buildXmlRequest(sCmd, params, "", "");
        BizRequestData requestData = new BizRequestData(null, busiInfo, this, sPostData);

        return requestData;
    }

    private BizRequestData buildRecommendRequest(String sLanguage, int type, int size, String mid) {
        GuardLogger.logVerbose("AppRecommendedBizManager", "getSubRequestData");
        String sTime = TimeUtil.currentTimeString();

        String sUrl =
                buildUrl(DefaultStrings.resourceUrl, null, null, sTime,
                        13);
        int iDesKeyType = 1;
        byte[] desKey = KeyBuilder.buildKey(iDesKeyType, sTime);
        int iCompressType = 1;
        int iBizTag = 13;
        BizRequestBusinessInfo busiInfo =
                new BizRequestBusinessInfo(iBizTag, sUrl, sTime, desKey, iCompressType, 0, null);
        RequestParams params = new RequestParams();
        String downfrom = null;
        // The download source is sent both here and as "df" in the base block.
        downfrom = phoneInfo.getDownloadFrom();
        if (downfrom != null) {
            params.addParam("downfrom", downfrom);
        }
        if (sTime != null) {
            params.addParam("time", sTime);
        }
        if (sLanguage != null) {
            params.addParam("language", sLanguage);
        }
        // Negative types and sizes of 0 or less are left out. For example, type -1, size 0 and mid
        // null send only downfrom, time and language.
        if (type > -1) {
            params.addParam("type", type);
        }

        if (size > 0) {
            params.addParam("size", size);
        }
        if (mid != null) {
            params.addParam("moreid", mid);
        }

        String sCmd = "getrecommend";

        String sPostData = buildXmlRequest(sCmd, params, "", "");
        BizRequestData requestData = new BizRequestData(null, busiInfo, this, sPostData);

        return requestData;
    }

    /**
     * <p>
     * 生成请求的XML字符串
     * </p>
     * 
     * @param Params 请求参数
     */
    private String buildXmlRequest(String cmd, RequestParams Params, String sAp, String sid) {

        // Passing null for ext and upno leaves out the appsign and sno elements.
        return buildXmlRequestFull(cmd, Params, sAp, sid, null, null);

    }

    private String buildXmlRequestFull(String cmd, RequestParams Params, String sAp, String sid,
            String sExt, String sUpno) {

        String sRequst = null;
        try {

            XmlDoc myXml = new XmlDoc();// 创建一个myXml对象

            XmlElement root = myXml.createRoot("request");

            XmlElement baseNode;
            XmlElement baseParam;
            XmlElement paramTemp;
            XmlElement p = root.addSubElement("cmd");
            p.setValue(cmd.toString());
            baseNode = root.addSubElement("base");
            baseParam = root.addSubElement("param");

            baseNode.addSubElement("aid").setValue(phoneInfo.getAid());
            baseNode.addSubElement("imei").setValue(phoneInfo.getImei());
            baseNode.addSubElement("imsi").setValue(phoneInfo.getImsi());
            baseNode.addSubElement("caller").setValue(phoneInfo.getCaller());
            baseNode.addSubElement("osid").setValue(phoneInfo.getOsId());
            baseNode.addSubElement("ua").setValue(phoneInfo.getUa());
            baseNode.addSubElement("version").setValue(phoneInfo.getVersion());
            baseNode.addSubElement("df").setValue(phoneInfo.getDownloadFrom());
            baseNode.addSubElement("uid").setValue(phoneInfo.getUid());

            // An explicit sid wins, and null or empty falls back to the device sid. Both callers
            // pass "", so they always use the device value.
            if (sid != null && sid.length() != 0) {
                baseNode.addSubElement("sid").setValue(sid);
            } else {
                baseNode.addSubElement("sid").setValue(phoneInfo.getSid());
            }

            // userid is always sent empty.
            baseNode.addSubElement("userid").setValue("");

            if (sAp != null && sAp.length() != 0) {
                baseNode.addSubElement("ap").setValue(sAp);
            } else {
                // When no access point is given, the current network type fills "ap".
                ApnAccessorType type = getNetworkType();
                baseNode.addSubElement("ap").setValue(type.toString());
            }

            if (sExt != null) {
                baseNode.addSubElement("appsign").setValue(sExt);
            }
            if (sUpno != null) {
                baseNode.addSubElement("sno").setValue(sUpno);
            }

            if (Params != null) {
                ArrayList<RequestParams.RequestParam> lstParams = Params.getParams();

                // Each parameter becomes a child of "param", named after the parameter and in the
                // order it was added.
                for (int i = 0; i < lstParams.size(); i++) {
                    paramTemp = baseParam.addSubElement(lstParams.get(i).name);
                    paramTemp.setValue(lstParams.get(i).value);
                }
            }

            sRequst = XmlWriter.toXmlString(myXml);
        } catch (Exception e) {
            // Any failure while building returns null and skips the log line.
            return sRequst;
        }

        if (AppLog.isEnabled()) {
            AppLog.log("AppRecommendedBizManager", "sRequst = " + sRequst);
        }

        return sRequst;
    }

    private String buildUrl(String sUrl, String sCpid, String sCtg, String sTime, int iOPId) {

        StringBuffer sbUrl = new StringBuffer();

        if (sUrl != null) {
            sbUrl.append(sUrl);
        }

        appendUrlParams(sCpid, sCtg, sTime, sbUrl);
        if (AppLog.isEnabled()) {
            AppLog.log("AppRecommendedBizManager", "Url = " + sbUrl.toString());
        }
        return sbUrl.toString();
    }

    private void appendUrlParams(String sCpid, String sCtg, String sTime, StringBuffer sbUrl) {

        // "?t=" is always appended. A null time appears as the text "null", because StringBuffer
        // appends null that way.
        sbUrl.append("?t=");
        sbUrl.append(sTime);

        if (sCpid != null) {
            sbUrl.append("&cmd=");
            sbUrl.append(sCpid);
        }

        if (sCtg != null) {
            sbUrl.append(sCtg);
        }

    }

    /**
     * <p>
     * 获取当前网络接入类型
     * </p>
     */
    public ApnAccessorType getNetworkType() {
        ApnAccessorType apnType = null;
        // Wi-Fi takes precedence. Otherwise ApnManager works out the type from the SIM info.
        if (DeviceInfo.isWifiConnected(context)) {
            apnType = ApnAccessorType.wifi;
        } else {
            SimInfoManager simInfoManager = new SimInfoManager(context);
            ApnManager mApnManager = new ApnManager(context, simInfoManager);
            apnType = mApnManager.getApnType();
        }
        return apnType;
    }

}
