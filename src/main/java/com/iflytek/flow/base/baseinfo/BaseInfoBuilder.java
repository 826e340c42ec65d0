/*
 * Turns one DeviceInfo, fetched from BaseInfoManager when the builder is made, into request
 * payloads: two JSONObject nodes (device and caller fields, and a token) and four string maps for
 * app, config, notice and log requests. Most device values are read from DeviceInfo on each build
 * call, so the network type and a refetched IMEI reflect the moment of the call, and an app key
 * set through setAppKey shows up in later maps.
 */
package com.iflytek.flow.base.baseinfo;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.flow.base.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseInfoBuilder
{
    private DeviceInfo deviceInfo;

    public BaseInfoBuilder(Context ctx)
    {
        deviceInfo = BaseInfoManager.getInstance(ctx).getDeviceInfo();
    }

    /**
     * 基础节点 Base Node
     */
    public JSONObject buildBaseNode(String caller, String userid, String sid)
    {
        JSONObject baseNode = new JSONObject();

        try {

            // putOpt drops a pair whose value is null, so a missing device value leaves its key
            // out of the node instead of writing null.
            baseNode.putOpt("aid", deviceInfo.getAppId());
            baseNode.putOpt("pver", "1.0");
            baseNode.putOpt("apn", deviceInfo.getNetworkType().toString());

            baseNode.putOpt("uid", deviceInfo.getUserId());
            baseNode.putOpt("imei", deviceInfo.getImei());
            baseNode.putOpt("imsi", deviceInfo.getImsi());
            baseNode.putOpt("resolution", deviceInfo.getResolution());

            baseNode.putOpt("caller", caller);
            baseNode.putOpt("userid", userid);
            baseNode.putOpt("sid", sid);

            baseNode.putOpt("version", deviceInfo.getSdkVersion());
            baseNode.putOpt("osid", deviceInfo.getOsId());
            baseNode.putOpt("source", "");
            baseNode.putOpt("df", deviceInfo.getDeviceFlag());
            baseNode.put("ua", deviceInfo.getUserAgent());

        } catch (Exception e) {

            // An exception stops filling at the failing key, and the node is still returned with
            // only the keys written before it; if reading the network type throws, every key from
            // apn onward is missing.
            DebugLog.log("ReqBaseInfoHelper", "package json base node exception" + e);
        }

        return baseNode;
    }

    /**
     * 参数节点 Param Node
     */
    public JSONObject buildParamNode(String tokenId)
    {
        JSONObject paramNode = new JSONObject();

        try {
            paramNode.putOpt("tokenid", tokenId);
        } catch (Exception e) {

            DebugLog.log("ReqBaseInfoHelper", "package json param node exception" + e);
        }
        return paramNode;
    }

    /**
     * 服务器上报的基础信息
     */
    public Map<String, String> buildAppParams() {

        Map<String, String> baseNode = new HashMap<String, String>();

        // HashMap accepts null values, so entries such as appkey stay present with a null value
        // until setAppKey has been called on the DeviceInfo.
        baseNode.put("appid", deviceInfo.getAppId());
        baseNode.put("androidid", deviceInfo.getAndroidId());
        baseNode.put("osid", deviceInfo.getOsId());
        baseNode.put("version", deviceInfo.getSdkVersion());
        baseNode.put("appkey", deviceInfo.getAppKey());
        baseNode.put("ua", deviceInfo.getUserAgent());
        baseNode.put("ap", deviceInfo.getNetworkType().toString());
        baseNode.put("lg", deviceInfo.getLanguage());
        baseNode.put("imei", deviceInfo.getImei());

        return baseNode;
    }

    /**
     * 拼接 配置请求信息
     */
    public Map<String,String> buildConfigParams(String type, String childType)
    {
        Map<String, String> configReqParam = new HashMap<String, String>();

        configReqParam.put("type", type);
        configReqParam.put("childtype", childType);

        return configReqParam;
    }

    /**
     * 拼接 通知请求信息
     */
    public Map<String, String> buildNoticeParams(String allowid, String forbidid, String extras) {

        Map<String, String> noticeReqParam = new HashMap<String, String>();

        noticeReqParam.put("allowid", allowid);
        noticeReqParam.put("forbidid", forbidid);
        noticeReqParam.put("extras", extras);
        return noticeReqParam;
    }

    /**
     * 拼接日志请求信息
     */
    public Map<String, String> buildLogParams(String opCode, String pDkey, String pDkeyValue) {

        Map<String, String> logReqParam = new HashMap<String, String>();

        logReqParam.put("opcode", opCode);
        // The extra pair is added only when both key and value are non-empty;
        // buildLogParams("open", "", "x") gives just opcode and appkey.
        if (!TextUtils.isEmpty(pDkey) && !TextUtils.isEmpty(pDkeyValue)) {

            logReqParam.put(pDkey, pDkeyValue);
        }

        // appkey is written last, so a pDkey of "appkey" is overwritten here, while a pDkey of
        // "opcode" replaces the op code put above.
        logReqParam.put("appkey", deviceInfo.getAppKey());

        return logReqParam;
    }
}
