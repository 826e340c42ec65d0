/*
 * Turns a JSON response string from a telephony query into a typed result object, chosen by a
 * numeric query id. parseResult reads the top-level "retcode" and "desc" and the "biz" object,
 * then switches on query_id to fill one TelephonyData subclass from "biz", which for some ids is
 * an object and for others an array. Combo queries hand each resource object to
 * parseComboResource, which calls parseSubResources for its nested items. Ids the switch does not
 * know yield a TelephonyJsonFormatData that carries the raw string. If parsing throws, only id
 * 1040 gets a second try, reading the input as a MIME body whose first part is JSON and whose
 * second part is binary data. All methods are static and keep no state between calls.
 */
package unnamed;

import android.text.TextUtils;

import com.iflytek.guardstationlib.boss.cmcc.data.AccountInfo;
import com.iflytek.guardstationlib.boss.cmcc.data.AttributionAndOperatorInfo;
import com.iflytek.guardstationlib.boss.cmcc.data.Business;
import com.iflytek.guardstationlib.boss.cmcc.data.ComboResource;
import com.iflytek.guardstationlib.boss.cmcc.data.ComboSubResource;
import com.iflytek.guardstationlib.boss.cmcc.data.FlowWhiteList;
import com.iflytek.guardstationlib.boss.cmcc.data.OperatorInfoConfigListData;
import com.iflytek.guardstationlib.boss.cmcc.data.ResourceType;
import com.iflytek.guardstationlib.boss.cmcc.data.SixBillMonthResource;
import com.iflytek.guardstationlib.boss.cmcc.data.SixBillResource;
import com.iflytek.guardstationlib.boss.cmcc.data.SixBillSubResource;
import com.iflytek.guardstationlib.boss.cmcc.data.SmsInfo;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyAccountInfo;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyBill;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyBizComment;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyBizCommentList;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyBusiness;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyCheckLoginStatusData;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyCombo;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyData;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyDrawRedLottery;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyFee;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyFeeRecharge;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyFlow;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyFlowWhiteList;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyJsonFormatData;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyNightModeFlow;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyOneMonthBill;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyPhoneInfo;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyQueryCampaign;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyRechargeURL;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonySendSubSmsCodeData;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonySmsInfo;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonySubAccount;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyUnBindSubAccount;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyUserRelationShip;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyUserRelationShipList;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyWifiConfiguration;
import com.iflytek.guardstationlib.boss.cmcc.util.MimeParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动通信服务query接口过滤工厂类.
 */
final class TelephonyResultParser {

    /**
     * Returns a result object built from data for the given query id. It returns null for null or
     * empty input, and null when an exception is thrown for any id other than 1040. Every case of
     * the switch returns its own object, so the return at the end of the method is reached only
     * through the catch block.
     */
    public static TelephonyData parseResult(String data,
                                            int query_id) {
        // Stays null unless a status-only case assigns it. Those cases return right away, so the
        // final return normally yields null.
        TelephonyData telephonyData = null;
        // TextUtils.isEmpty is true for both null and "", so either input returns null without any
        // parsing.
        if (TextUtils.isEmpty(data)) {
            return telephonyData;
        }
        try {
            String retcode = null;
            String desc = null;
            // Malformed text makes the JSONObject constructor throw JSONException. That jumps to
            // the catch block, which is the only way into the MIME fallback for id 1040.
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject != null) {
                // optString returns "" for a missing key, so retcode and desc are never null on
                // the JSON path. Most cases copy both onto the result before reading any payload.
                retcode = jsonObject.optString("retcode");
                desc = jsonObject.optString("desc");
                // Null when "biz" is missing or is not an object. The ids whose payload is an
                // array (1027, 1032, 1034, 1042, 1069) read jsonObject.optJSONArray("biz") instead
                // and ignore this value.
                JSONObject bizObject = jsonObject.optJSONObject("biz");
                switch (query_id) {
                    // Balance query. Without a "biz" object only the status fields are set, and
                    // left and used fee keep the object's defaults.
                    case 1001:
                        TelephonyFee telephonyFee = new TelephonyFee();
                        telephonyFee.setRetCode(retcode);
                        telephonyFee.setDesc(desc);
                        if (bizObject != null) {
                            telephonyFee
                                    .setLeftFee(bizObject.optString("leftfee"));
                            telephonyFee
                                    .setUsedFee(bizObject.optString("usedfee"));
                        }
                        return telephonyFee;
                    case 1002:
                        // Data-usage query. It reads the same four totals as 1021, and also the
                        // optional night-mode block.
                        TelephonyFlow telephonyFlow = new TelephonyFlow();
                        telephonyFlow.setRetCode(retcode);
                        telephonyFlow.setDesc(desc);
                        if (bizObject != null) {
                            telephonyFlow.setLeftFlow(bizObject
                                    .optString("leftflow"));
                            telephonyFlow.setUsedFlow(bizObject
                                    .optString("usedflow"));
                            telephonyFlow.setTotalFlow(bizObject
                                    .optString("totalflow"));
                            telephonyFlow.setOutusedflow(bizObject.optString("outusedflow"));
                            // The night-mode sub-object is built and attached only when
                            // "nightflowinfo" is a JSON object. Otherwise the flow result's
                            // night-mode field is never set.
                            JSONObject nightflowinfo = bizObject.optJSONObject("nightflowinfo");
                            if (nightflowinfo != null) {
                                TelephonyNightModeFlow telephonyNightModeFlow = new TelephonyNightModeFlow();
                                telephonyNightModeFlow.setHasnight(nightflowinfo.optString("hasnight"));
                                telephonyNightModeFlow.setLeftFlow(nightflowinfo.optString("leftflow"));
                                telephonyNightModeFlow.setTotalFlow(nightflowinfo.optString("totalflow"));
                                telephonyNightModeFlow.setUsedFlow(nightflowinfo.optString("usedflow"));
                                telephonyFlow.setTelephonyNightModeFlow(telephonyNightModeFlow);
                            }

                        }
                        return telephonyFlow;
                    case 1003:
                        // Subscribed-business query. Each element of "bizinfos" becomes one
                        // Business at the same index.
                        TelephonyBusiness telephonyBusiness = new TelephonyBusiness();
                        telephonyBusiness.setRetCode(retcode);
                        telephonyBusiness.setDesc(desc);
                        if (bizObject != null) {
                            JSONArray busArray = bizObject
                                    .optJSONArray("bizinfos");
                            Business[] telBusinesses;
                            // A missing or empty "bizinfos" array leaves setTelephonyBusiness
                            // uncalled, so callers get the object's default and not a zero-length
                            // array.
                            if (busArray != null && busArray.length() > 0) {
                                telBusinesses = new Business[busArray.length()];
                                JSONObject busObject;
                                for (int i = 0; i < busArray.length(); i++) {
                                    // getJSONObject throws when an element is not an object. That
                                    // aborts the whole parse, and because 1003 has no fallback,
                                    // parseResult returns null.
                                    busObject = busArray.getJSONObject(i);
                                    Business business = new Business();
                                    business.setBizFee(busObject
                                            .optString("bizfee"));
                                    business.setBizId(busObject
                                            .optString("bizid"));
                                    business.setBizName(busObject
                                            .optString("bizname"));
                                    business.setBizType(busObject
                                            .optString("biztype"));
                                    business.setExpiredate(busObject
                                            .optString("expiredate"));
                                    business.setFeeType(busObject
                                            .optString("feetype"));
                                    business.setValiddate(busObject
                                            .optString("validdate"));
                                    telBusinesses[i] = business;
                                }
                                telephonyBusiness
                                        .setTelephonyBusiness(telBusinesses);
                            }
                        }
                        return telephonyBusiness;
                    case 1004:
                        // Package-resource query. Up to seven optional resource objects are read
                        // in a fixed order: gprs, voice, msg, mmsg, wlan, wlanup, gprsup.
                        TelephonyCombo telephonyCombo = new TelephonyCombo();
                        telephonyCombo.setRetCode(retcode);
                        telephonyCombo.setDesc(desc);
                        if (bizObject != null) {
                            List<ComboResource> resources = new ArrayList<ComboResource>();
                            JSONObject gprsObject = bizObject
                                    .optJSONObject("gprs");
                            if (gprsObject != null) {
                                // parseComboResource tags the resource with the type passed here,
                                // and that type is the only thing that tells the entries in the
                                // final array apart.
                                ComboResource gprsResource = parseComboResource(ResourceType.GPRS, gprsObject);
                                if (gprsResource != null) {
                                    resources.add(gprsResource);
                                }
                            }
                            JSONObject voiceObject = bizObject
                                    .optJSONObject("voice");
                            if (voiceObject != null) {
                                ComboResource voiceResource = parseComboResource(ResourceType.VOICE, voiceObject);
                                if (voiceResource != null) {
                                    resources.add(voiceResource);
                                }
                            }
                            JSONObject msgObject = bizObject
                                    .optJSONObject("msg");
                            if (msgObject != null) {
                                ComboResource msgResource = parseComboResource(ResourceType.MSG, msgObject);
                                if (msgResource != null) {
                                    resources.add(msgResource);
                                }
                            }
                            JSONObject mmsgObject = bizObject
                                    .optJSONObject("mmsg");
                            if (mmsgObject != null) {
                                ComboResource mmsgResource = parseComboResource(ResourceType.MMSG, mmsgObject);
                                if (mmsgResource != null) {
                                    resources.add(mmsgResource);
                                }
                            }
                            JSONObject wlanObject = bizObject
                                    .optJSONObject("wlan");
                            if (wlanObject != null) {
                                ComboResource wlanResource = parseComboResource(ResourceType.WLAN, wlanObject);
                                if (wlanResource != null) {
                                    resources.add(wlanResource);
                                }
                            }
                            JSONObject wlanupObject = bizObject
                                    .optJSONObject("wlanup");
                            if (wlanupObject != null) {
                                ComboResource wlanupResource = parseComboResource(ResourceType.WLANUP, wlanupObject);
                                if (wlanupResource != null) {
                                    resources.add(wlanupResource);
                                }
                            }
                            JSONObject gprsupObject = bizObject
                                    .optJSONObject("gprsup");
                            if (gprsupObject != null) {
                                ComboResource gprsupResource = parseComboResource(ResourceType.GPRSUP, gprsupObject);
                                if (gprsupResource != null) {
                                    resources.add(gprsupResource);
                                }
                            }
                            // The array keeps only the resources that were present, in the fixed
                            // order above. For example, a "biz" with just "wlan" and "voice" gives
                            // a two-element array: VOICE at index 0 and WLAN at index 1. If "biz"
                            // is present but holds none of the keys, the array is empty, not null.
                            telephonyCombo.setCombos(resources.toArray(new ComboResource[resources.size()]));
                        }
                        return telephonyCombo;
                    case 1006:
                        // Monthly bill summary. It copies nine string fields from "biz" as they
                        // stand, with no arithmetic and no check that the parts add up to
                        // "billtotal".
                        TelephonyBill telephonyBill = new TelephonyBill();
                        telephonyBill.setRetCode(retcode);
                        telephonyBill.setDesc(desc);
                        if (bizObject != null) {
                            telephonyBill.setBilltotal(bizObject
                                    .optString("billtotal"));
                            telephonyBill.setCollectfee(bizObject
                                    .optString("collectfee"));
                            telephonyBill.setFixedfee(bizObject
                                    .optString("fixedfee"));
                            telephonyBill.setMessagefee(bizObject
                                    .optString("messagefee"));
                            telephonyBill.setMonth(bizObject.optString("month"));
                            telephonyBill.setOnlinefee(bizObject
                                    .optString("onlinefee"));
                            telephonyBill.setOtherfee(bizObject
                                    .optString("otherfee"));
                            telephonyBill.setSpeakfee(bizObject
                                    .optString("speakfee"));
                            telephonyBill
                                    .setServiceAddedfee(bizObject
                                            .optString("serviceaddedfee"));
                        }
                        return telephonyBill;
                    case 1020: {
                        // The telephonyFee variable declared in case 1001 is in scope for the
                        // whole switch. Jumping straight to 1020 skips its initializer, so it must
                        // be assigned here before use. The return after the braces uses that same
                        // switch-level variable.
                        telephonyFee = new TelephonyFee();
                        telephonyFee.setRetCode(retcode);
                        telephonyFee.setDesc(desc);
                        if (bizObject != null) {
                            String leftfee = bizObject.optString("leftfee");
                            String usedfee = bizObject.optString("usedfee");
                            telephonyFee.setLeftFee(leftfee);
                            telephonyFee.setUsedFee(usedfee);
                        }
                    }
                    return telephonyFee;
                    case 1021: {
                        // Same reuse of the switch-level telephonyFlow as in 1020. Unlike 1002,
                        // this case never reads "nightflowinfo", so the night-mode field stays
                        // unset.
                        telephonyFlow = new TelephonyFlow();
                        telephonyFlow.setRetCode(retcode);
                        telephonyFlow.setDesc(desc);
                        if (bizObject != null) {
                            telephonyFlow.setLeftFlow(bizObject.optString("leftflow"));
                            telephonyFlow.setUsedFlow(bizObject.optString("usedflow"));
                            telephonyFlow.setTotalFlow(bizObject.optString("totalflow"));
                            telephonyFlow.setOutusedflow(bizObject.optString("outusedflow"));
                        }
                    }
                    return telephonyFlow;
                    case 1022:
                        // Phone-number query. The number is taken from the "caller" key of "biz".
                        TelephonyPhoneInfo telephonyPhoneInfo = new TelephonyPhoneInfo();
                        telephonyPhoneInfo.setRetCode(retcode);
                        telephonyPhoneInfo.setDesc(desc);
                        if (bizObject != null) {
                            String caller = bizObject.optString("caller");
                            telephonyPhoneInfo.setPhoneNumber(caller);
                        }

                        return telephonyPhoneInfo;
                    case 1025: {
                        // Sub-account list. Each element of "cuserinfo" becomes an AccountInfo
                        // built with the constructor that takes no gender.
                        TelephonySubAccount telephonySubAccount = new TelephonySubAccount();
                        telephonySubAccount.setRetCode(retcode);
                        telephonySubAccount.setDesc(desc);
                        if (bizObject != null) {
                            bizObject.optString("cuserid");
                            JSONArray subUserArray = bizObject.optJSONArray("cuserinfo");
                            if (subUserArray != null) {
                                for (int i = 0; i < subUserArray.length(); i++) {
                                    // getJSONObject throws on a non-object element, so one bad
                                    // entry turns the whole result into null, not a shorter list.
                                    JSONObject subUserObject = subUserArray.getJSONObject(i);
                                    String userId = subUserObject.optString("userid");
                                    String nickname = subUserObject.optString("nickname");
                                    String caller = subUserObject.optString("caller");
                                    String operators = subUserObject.optString("operators");
                                    String attribution = subUserObject.optString("province");
                                    String isowner = subUserObject.optString("isowner");
                                    String brand = subUserObject.optString("brand");
                                    // Every sub-account gets the fixed pay flag "3" and not a
                                    // value from the response, unlike the 1027 case, which reads
                                    // "postpayflag".
                                    String postpayflag = "3";
                                    String relatype = subUserObject.optString("relatype");
                                    AccountInfo accountInfo = new AccountInfo(nickname, caller, userId,
                                            operators, attribution, isowner, brand, postpayflag, relatype);
                                    telephonySubAccount.addTelephonySubAccountInfo(accountInfo);
                                }
                            }
                        }
                        return telephonySubAccount;
                    }
                    case 1026: {
                        // Unbind reply. Only the status fields are carried; any "biz" content is
                        // ignored.
                        TelephonyUnBindSubAccount telephonyUnBindSubAccount = new TelephonyUnBindSubAccount();
                        telephonyUnBindSubAccount.setRetCode(retcode);
                        telephonyUnBindSubAccount.setDesc(desc);
                        return telephonyUnBindSubAccount;
                    }
                    case 1027: {
                        // Account list. Here "biz" is an array, so bizObject is null and the array
                        // is read directly. Elements that are not objects are skipped by
                        // optJSONObject, not treated as errors.
                        TelephonyAccountInfo telephonyAccountInfo = new TelephonyAccountInfo();
                        telephonyAccountInfo.setRetCode(retcode);
                        telephonyAccountInfo.setDesc(desc);
                        JSONArray accountArray = jsonObject.optJSONArray("biz");
                        if (accountArray != null) {
                            for (int i = 0; i < accountArray.length(); i++) {
                                JSONObject accountObject = accountArray.optJSONObject(i);
                                if (accountObject != null) {
                                    String nickname = accountObject.optString("nickname");
                                    // Gender falls back to 2 when the key is missing or its value
                                    // cannot be turned into an int. This is the only int field
                                    // read anywhere in the parser.
                                    int gender = accountObject.optInt("gender", 2);
                                    String caller = accountObject.optString("caller");
                                    String userid = accountObject.optString("userid");
                                    String operators = accountObject.optString("operators");
                                    // The AccountInfo attribution argument comes from the
                                    // "province" key, as it does in case 1025.
                                    String attribution = accountObject.optString("province");
                                    String isowner = accountObject.optString("isowner");
                                    String brand = accountObject.optString("brand");
                                    String postpayflag = accountObject.optString("postpayflag");
                                    String relatype = accountObject.optString("relatype");
                                    AccountInfo accountInfo = new AccountInfo(nickname, gender, caller, userid,
                                            operators, attribution, isowner, brand, postpayflag, relatype);
                                    telephonyAccountInfo.addAccountInfoList(accountInfo);
                                }
                            }
                        }
                        return telephonyAccountInfo;
                    }
                    case 1028:
                        // Status-only reply. A plain TelephonyData with just retcode and desc goes
                        // into the method-level variable and is returned.
                        telephonyData = new TelephonyData();
                        telephonyData.setRetCode(retcode);
                        telephonyData.setDesc(desc);
                        return telephonyData;
                    case 1029:
                        // Same status-only handling as 1028.
                        telephonyData = new TelephonyData();
                        telephonyData.setRetCode(retcode);
                        telephonyData.setDesc(desc);
                        return telephonyData;
                    case 1030: {
                        // Business rating list. Each object in "bizinfos" gives agree and disagree
                        // counts, the caller's own rating type, and the business id and name.
                        // Non-object elements are skipped.
                        TelephonyBizCommentList telephonyBizCommentList = new TelephonyBizCommentList();
                        telephonyBizCommentList.setRetCode(retcode);
                        telephonyBizCommentList.setDesc(desc);
                        if (bizObject != null) {
                            JSONArray commentArray = bizObject.optJSONArray("bizinfos");
                            if (commentArray != null) {
                                for (int i = 0; i < commentArray.length(); i++) {
                                    JSONObject commentObject = commentArray.optJSONObject(i);
                                    if (commentObject != null) {
                                        String agreecount = commentObject.optString("agreecount");
                                        String disagreecount = commentObject.optString("disagreecount");
                                        String myoptype = commentObject.optString("myoptype");
                                        String bizid = commentObject.optString("bizid");
                                        String bizname = commentObject.optString("bizname");
                                        TelephonyBizComment telephonyBizComment = new TelephonyBizComment();
                                        telephonyBizComment.setAgreecount(agreecount);
                                        telephonyBizComment.setBizid(bizid);
                                        telephonyBizComment.setBizname(bizname);
                                        telephonyBizComment.setDisagreecount(disagreecount);
                                        telephonyBizComment.setMyoptype(myoptype);
                                        telephonyBizCommentList.addBizCommentList(telephonyBizComment);
                                    }
                                }
                            }
                        }
                        return telephonyBizCommentList;
                    }
                    case 1032: {
                        // SMS list read from the "biz" array. Seven string fields are copied per
                        // entry, and non-object elements are skipped.
                        TelephonySmsInfo telephonySmsInfo = new TelephonySmsInfo();
                        telephonySmsInfo.setRetCode(retcode);
                        telephonySmsInfo.setDesc(desc);
                        JSONArray smsArray = jsonObject.optJSONArray("biz");
                        if (smsArray != null) {
                            for (int i = 0; i < smsArray.length(); i++) {
                                JSONObject smsObject = smsArray.optJSONObject(i);
                                if (smsObject != null) {
                                    SmsInfo smsInfo = new SmsInfo();
                                    String attribution = smsObject.optString("attribution");
                                    String brand = smsObject.optString("brand");
                                    String isowner = smsObject.optString("isowner");
                                    String msgcontent = smsObject.optString("msgcontent");
                                    String operators = smsObject.optString("operators");
                                    String reqphone = smsObject.optString("reqphone");
                                    String userid = smsObject.optString("userid");
                                    smsInfo.setAttribution(attribution);
                                    smsInfo.setBrand(brand);
                                    smsInfo.setIsowner(isowner);
                                    smsInfo.setMsgcontent(msgcontent);
                                    smsInfo.setOperators(operators);
                                    smsInfo.setReqphone(reqphone);
                                    smsInfo.setUserid(userid);
                                    telephonySmsInfo.addSmsInfo(smsInfo);
                                }
                            }
                        }
                        return telephonySmsInfo;
                    }
                    case 1033: {
                        // Recharge page query. Only the "url" string is kept. If "biz" is missing,
                        // the URL is never set.
                        TelephonyRechargeURL telephonyRechargeURL = new TelephonyRechargeURL();
                        telephonyRechargeURL.setRetCode(retcode);
                        telephonyRechargeURL.setDesc(desc);
                        if (bizObject != null) {
                            String url = bizObject.optString("url");
                            telephonyRechargeURL.setURL(url);
                        }
                        return telephonyRechargeURL;
                    }
                    case 1035:
                        // Login-status check. The reply carries only retcode and desc, held in its
                        // own subclass so callers can tell it apart by type.
                        TelephonyCheckLoginStatusData telephonyCheckLoginStatusData = new TelephonyCheckLoginStatusData();
                        telephonyCheckLoginStatusData.setRetCode(retcode);
                        telephonyCheckLoginStatusData.setDesc(desc);
                        return telephonyCheckLoginStatusData;
                    case 1036:
                        // Reply to sending an SMS code for a sub-account. Status fields only, in a
                        // dedicated subclass.
                        TelephonySendSubSmsCodeData telephonySendSubSmsCodeData = new TelephonySendSubSmsCodeData();
                        telephonySendSubSmsCodeData.setRetCode(retcode);
                        telephonySendSubSmsCodeData.setDesc(desc);
                        return telephonySendSubSmsCodeData;
                    case 1037:
                        // Status-only reply in a plain TelephonyData, the same as 1028.
                        telephonyData = new TelephonyData();
                        telephonyData.setRetCode(retcode);
                        telephonyData.setDesc(desc);
                        return telephonyData;
                    case 1041:
                        // Status-only reply in a plain TelephonyData.
                        telephonyData = new TelephonyData();
                        telephonyData.setRetCode(retcode);
                        telephonyData.setDesc(desc);
                        return telephonyData;
                    case 1042: {
                        // Relationship-type list read from the "biz" array. Each object gives a
                        // type, a description and a default flag. Non-object elements are skipped.
                        TelephonyUserRelationShipList telephonyUserRelationShipList = new TelephonyUserRelationShipList();
                        telephonyUserRelationShipList.setRetCode(retcode);
                        telephonyUserRelationShipList.setDesc(desc);
                        JSONArray relationArray = jsonObject.optJSONArray("biz");
                        if (relationArray != null) {
                            for (int i = 0; i < relationArray.length(); i++) {
                                JSONObject relationObject = relationArray.optJSONObject(i);
                                if (relationObject != null) {
                                    TelephonyUserRelationShip telephonyUserRelationShip = new TelephonyUserRelationShip();
                                    String relatype = relationObject.optString("relatype");
                                    String reladesc = relationObject.optString("reladesc");
                                    String isdefault = relationObject.optString("isdefault");
                                    telephonyUserRelationShip.setRelatype(relatype);
                                    telephonyUserRelationShip.setReladesc(reladesc);
                                    telephonyUserRelationShip.setIsdefault(isdefault);
                                    telephonyUserRelationShipList.addUserRelationShipList(telephonyUserRelationShip);
                                }
                            }
                        }
                        return telephonyUserRelationShipList;
                    }
                    case 1034:
                        // Traffic whitelist read from the "biz" array. Each object gives an app
                        // name, a package name, a monitor type and a ratio string. The bizArray
                        // variable here is scoped to the whole switch, like the other unbraced
                        // cases.
                        TelephonyFlowWhiteList telephonyFlowWhiteList = new TelephonyFlowWhiteList();
                        telephonyFlowWhiteList.setRetCode(retcode);
                        telephonyFlowWhiteList.setDesc(desc);
                        JSONArray bizArray = jsonObject.optJSONArray("biz");
                        if (bizArray != null) {
                            for (int i = 0; i < bizArray.length(); i++) {
                                JSONObject subBizObject = bizArray.optJSONObject(i);
                                if (subBizObject != null) {
                                    FlowWhiteList flowWhiteList = new FlowWhiteList();
                                    String appname = subBizObject.optString("appname");
                                    String pkgname = subBizObject.optString("pkgname");
                                    String monitortype = subBizObject.optString("monitortype");
                                    String calcratio = subBizObject.optString("calcratio");
                                    flowWhiteList.setAppname(appname);
                                    flowWhiteList.setPkgname(pkgname);
                                    flowWhiteList.setMonitortype(monitortype);
                                    flowWhiteList.setCalcratio(calcratio);
                                    telephonyFlowWhiteList.addFlowWhiteList(flowWhiteList);
                                }
                            }
                        }
                        return telephonyFlowWhiteList;
                    case 1038: {
                        // Campaign query. Start time, end time and status come straight from
                        // "biz". The per-config fields come from the "actconfig" array.
                        TelephonyQueryCampaign telephonyQueryCampaign = new TelephonyQueryCampaign();
                        telephonyQueryCampaign.setRetCode(retcode);
                        telephonyQueryCampaign.setDesc(desc);
                        if (bizObject != null) {
                            telephonyQueryCampaign.setmStarttime(bizObject.optString("starttime"));
                            telephonyQueryCampaign.setmEndtime(bizObject.optString("endtime"));
                            telephonyQueryCampaign.setmActstatus(bizObject.optString("actstatus"));
                            if (bizObject != null) {
                                JSONArray actConfigArray = bizObject.optJSONArray("actconfig");
                                if (actConfigArray != null) {
                                    // each entry overwrites the previous one, the last one wins
                                    for (int i = 0; i < actConfigArray.length(); i++) {
                                        JSONObject actConfigObject = actConfigArray.optJSONObject(i);
                                        if (actConfigObject != null) {
                                            telephonyQueryCampaign.setmLocalid(actConfigObject.optString("localid"));
                                            telephonyQueryCampaign.setmContent(actConfigObject.optString("content"));
                                            telephonyQueryCampaign.setmUrl(actConfigObject.optString("url"));
                                            telephonyQueryCampaign.setmAction(actConfigObject.optString("action"));
                                            telephonyQueryCampaign.setmContype(actConfigObject.optString("contype"));
                                        }
                                    }
                                }
                            }
                        }
                        return telephonyQueryCampaign;
                    }
                    case 1039: {
                        // Red-packet draw result. Four string fields are copied from "biz" when it
                        // is an object.
                        TelephonyDrawRedLottery telephonyDrawRedLottery = new TelephonyDrawRedLottery();
                        telephonyDrawRedLottery.setRetCode(retcode);
                        telephonyDrawRedLottery.setDesc(desc);
                        if (bizObject != null) {
                            telephonyDrawRedLottery.setRedtype(bizObject.optString("redtype"));
                            telephonyDrawRedLottery.setRedid(bizObject.optString("redid"));
                            telephonyDrawRedLottery.setPrice(bizObject.optString("price"));
                            telephonyDrawRedLottery.setWish(bizObject.optString("wish"));
                        }
                        return telephonyDrawRedLottery;
                    }
                    case 1040: {
                        // On a plain JSON reply only the status fields are filled. The request URL
                        // and the binary payload are set only by the MIME fallback in the catch
                        // block, which runs when this text is not valid JSON.
                        TelephonyFeeRecharge telephonyFeeRecharge = new TelephonyFeeRecharge();
                        telephonyFeeRecharge.setRetCode(retcode);
                        telephonyFeeRecharge.setDesc(desc);
                        return telephonyFeeRecharge;
                    }
                    case 1043: {
                        // Number attribution lookup. The brand is read from the "base" key, not
                        // from a key named "brand".
                        AttributionAndOperatorInfo attributionAndOperatorInfo = new AttributionAndOperatorInfo();
                        attributionAndOperatorInfo.setRetCode(retcode);
                        attributionAndOperatorInfo.setDesc(desc);
                        if (bizObject != null) {
                            attributionAndOperatorInfo.setProvince(bizObject.optString("province"));
                            attributionAndOperatorInfo.setCity(bizObject.optString("city"));
                            attributionAndOperatorInfo.setOperator(bizObject.optString("operator"));
                            attributionAndOperatorInfo.setBrand(bizObject.optString("base"));
                        }
                        return attributionAndOperatorInfo;
                    }
                    case 1044: {
                        // The raw "biz" object, possibly null, is handed over for the caller to
                        // interpret. This is the only known id whose result gets no retcode or
                        // desc.
                        OperatorInfoConfigListData operatorInfoConfigListData = new OperatorInfoConfigListData();
                        operatorInfoConfigListData.setBiz(bizObject);
                        return operatorInfoConfigListData;
                    }
                    case 1045: {
                        // Wi-Fi configuration. Unlike the other cases, these keys are camel-cased
                        // and must match that spelling exactly.
                        TelephonyWifiConfiguration telephonyWifiConfiguration = new TelephonyWifiConfiguration();
                        telephonyWifiConfiguration.setRetCode(retcode);
                        telephonyWifiConfiguration.setDesc(desc);
                        if (bizObject != null) {
                            telephonyWifiConfiguration.setConLimit(bizObject.optString("conLimit"));
                            telephonyWifiConfiguration.setAdjustNum(bizObject.optString("adjustNum"));
                            telephonyWifiConfiguration.setLocaRadius(bizObject.optString("locaRadius"));
                            telephonyWifiConfiguration.setLimitFlow(bizObject.optString("limitFlow"));
                        }
                        return telephonyWifiConfiguration;
                    }
                    case 1046:
                        // Status-only reply in a plain TelephonyData.
                        telephonyData = new TelephonyData();
                        telephonyData.setRetCode(retcode);
                        telephonyData.setDesc(desc);
                        return telephonyData;
                    case 1048:
                        // Status-only reply in a plain TelephonyData.
                        telephonyData = new TelephonyData();
                        telephonyData.setRetCode(retcode);
                        telephonyData.setDesc(desc);
                        return telephonyData;
                    case 1053:
                        // Status-only reply in a plain TelephonyData.
                        telephonyData = new TelephonyData();
                        telephonyData.setRetCode(retcode);
                        telephonyData.setDesc(desc);
                        return telephonyData;
                    case 1069:
                        {
                            // Single-month detailed bill. Only the first element of the "biz"
                            // array is read. An empty array makes getJSONObject(0) throw, and the
                            // method then returns null.
                            TelephonyOneMonthBill telephonyOneMonthBill = new TelephonyOneMonthBill();
                            telephonyOneMonthBill.setRetCode(retcode);
                            telephonyOneMonthBill.setDesc(desc);
                            SixBillMonthResource sixBillMonthResource = null;
                            JSONArray biz = jsonObject.optJSONArray("biz");
                            if (biz != null) {
                                // If the first element is not an object this also throws, and the
                                // parse yields null.
                                JSONObject bizSingleObject = biz.getJSONObject(0);
                                sixBillMonthResource = new SixBillMonthResource();
                                sixBillMonthResource.setMonth(bizSingleObject.optString("month"));
                                sixBillMonthResource.setBillTotal(bizSingleObject.optString("billtotal"));
                                // A made-up first row that repeats the month total, with an empty
                                // code and no sub-items, so the list always starts with the
                                // overall amount.
                                SixBillResource tempresource = new SixBillResource();
                                tempresource.setBizName("账单总额");
                                tempresource.setBusiFee(sixBillMonthResource.getBillTotal());
                                tempresource.setBizCode("");
                                tempresource.setSubBizInfos(new SixBillSubResource[0]);
                                List<SixBillResource> resourcesList = new ArrayList<SixBillResource>();
                                // The total row goes in before the real entries. For example, two
                                // "bizinfos" elements give a bizInfos array of length 3, with the
                                // total at index 0 and the entries at 1 and 2.
                                resourcesList.add(tempresource);
                                JSONArray bizInfoArray = bizSingleObject.optJSONArray("bizinfos");
                                if (bizInfoArray != null) {
                                    for (int j = 0; j < bizInfoArray.length(); j++) {
                                        SixBillResource resource = new SixBillResource();
                                        // getJSONObject throws on a non-object element and fails
                                        // the whole result, unlike the optJSONObject loops in the
                                        // list cases above.
                                        JSONObject bizInfoObject = bizInfoArray.getJSONObject(j);
                                        resource.setBizCode(bizInfoObject.optString("bizcode"));
                                        resource.setBizName(bizInfoObject.optString("bizname"));
                                        resource.setBusiFee(bizInfoObject.optString("busifee"));
                                        List<SixBillSubResource> subResourcesList = new ArrayList<SixBillSubResource>();
                                        // A missing "subbizinfos" gives a zero-length sub-array,
                                        // not null, because the list is always turned into an
                                        // array.
                                        JSONArray subBizInfoArray = bizInfoObject.optJSONArray("subbizinfos");
                                        if (subBizInfoArray != null) {
                                            for (int k = 0; k < subBizInfoArray.length(); ++k) {
                                                SixBillSubResource subResource = new SixBillSubResource();
                                                JSONObject subBizInfoObject = subBizInfoArray.getJSONObject(k);
                                                subResource.setSubBizname(subBizInfoObject.optString("subbizname"));
                                                subResource.setSubBusiFee(subBizInfoObject.optString("subbusifee"));
                                                subResourcesList.add(subResource);
                                            }
                                        }
                                        resource.setSubBizInfos(subResourcesList.toArray(new SixBillSubResource[subResourcesList.size()]));

                                        resourcesList.add(resource);
                                    }
                                }

                                sixBillMonthResource.setBizInfos(resourcesList.toArray(new SixBillResource[resourcesList.size()]));
                            }

                            // When "biz" is not an array, sixBillMonthResource stays null and a
                            // null month bill is stored. The status fields are still returned.
                            telephonyOneMonthBill.setOneMonthBill(sixBillMonthResource);

                            return telephonyOneMonthBill;
                        }
                    default: {
                        // For ids not handled above, the id, the status fields and the full raw
                        // JSON string are passed through so the caller can parse the payload
                        // itself.
                        TelephonyJsonFormatData telephonyJsonFormatData = new TelephonyJsonFormatData();
                        telephonyJsonFormatData.setType(query_id);
                        telephonyJsonFormatData.setRetCode(retcode);
                        telephonyJsonFormatData.setDesc(desc);
                        telephonyJsonFormatData.setJsonStr(data);
                        return telephonyJsonFormatData;
                    }
                }
            }
        } catch (Exception e) {
            // Every exception from the JSON path ends up here: malformed text, and getJSONObject
            // on a missing or non-object element. Only id 1040 tries again; for every other id the
            // switch breaks and the method returns the fallback value.
            GuardLogger.logWarn("ResultFilterFactory", "", e.getCause());
            switch (query_id) {
                case 1040:
                    TelephonyFeeRecharge telephonyFeeRecharge = new TelephonyFeeRecharge();
                    // getBytes uses the platform default charset, while the JSON part below is
                    // decoded as UTF-8. Text the two charsets encode differently can therefore
                    // change on the way through.
                    byte[] bodyBuf = data.getBytes();
                    MimeParser mime = new MimeParser(bodyBuf, "multipart/mixed", bodyBuf.length);
                    byte[] xmlBuf = null;
                    byte[] imgBuf = null;
                    // For a multipart body, part 0 is read as JSON and part 1 as binary data. A
                    // single-part body is read entirely as JSON and has no binary payload.
                    if (mime.isMultipart()) {
                        xmlBuf = mime.getPart(0).getBody();
                        imgBuf = mime.getPart(1).getBody();
                    } else {
                        xmlBuf = mime.getBody();
                    }
                    // 解析JSON格式中的requrl
                    if (xmlBuf != null) {
                        try {
                            // Each branch of the MIME parse sets xmlBuf to a body, and the null
                            // check above skips decoding when that body is null.
                            JSONObject jObject = new JSONObject(new String(xmlBuf, "utf-8"));
                            if (jObject != null) {
                                String retcode = jObject.optString("retcode");
                                // A missing or empty retcode is replaced with the fixed code
                                // "000000". This default exists only in this fallback; the JSON
                                // path leaves an empty retcode as "".
                                if (TextUtils.isEmpty(retcode)) {
                                    retcode = "000000";
                                }
                                String desc = jObject.optString("desc");
                                telephonyFeeRecharge.setRetCode(retcode);
                                telephonyFeeRecharge.setDesc(desc);
                                JSONObject biz = jObject.optJSONObject("biz");
                                if (biz != null) {
                                    // "requrl" is read only when "biz" is an object. Without it
                                    // the request URL stays unset while the status fields are
                                    // still filled.
                                    String requrl = biz.optString("requrl");
                                    telephonyFeeRecharge.setRequrl(requrl);
                                }
                            }
                        } catch (UnsupportedEncodingException ex) {
                            // Decoding and JSON errors in the fallback are printed and not
                            // rethrown. The partly filled object is still returned below.
                            ex.printStackTrace();
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                    // The binary part is attached even if the JSON part failed to parse, so a
                    // caller may get post data with no retcode.
                    if (imgBuf != null) {
                        telephonyFeeRecharge.setPostMethodData(imgBuf);
                    }
                    // Always returns a non-null object for 1040 once this fallback runs, even when
                    // no field could be filled.
                    return telephonyFeeRecharge;
                default:
                    break;
            }
        }
        // Reached only after an exception for an id other than 1040, since every case of the
        // switch returns. telephonyData is still unassigned there, so the caller gets null.
        return telephonyData;
    }


    /**
     * Builds one ComboSubResource per element of the "subbiz" array, copying six string fields:
     * fee, left, name, total, unit and used. A null or empty array returns null, not a zero-length
     * array. A non-object element makes getJSONObject throw; that error passes through
     * parseComboResource into parseResult's catch and turns the 1004 result into null.
     */
    private static ComboSubResource[] parseSubResources(JSONArray subBizArray) throws JSONException {
        ComboSubResource[] subResources = null;
        if (subBizArray != null && subBizArray.length() > 0) {
            subResources = new ComboSubResource[subBizArray
                    .length()];
            JSONObject subJsonObject;
            for (int i = 0; i < subBizArray.length(); i++) {
                subJsonObject = subBizArray.getJSONObject(i);
                ComboSubResource subResource = new ComboSubResource();
                subResource.setSubFee(subJsonObject
                        .optString("fee"));
                subResource.setSubLeft(subJsonObject
                        .optString("left"));
                subResource.setSubName(subJsonObject
                        .optString("name"));
                subResource.setSubTotal(subJsonObject
                        .optString("total"));
                subResource.setSubUnit(subJsonObject
                        .optString("unit"));
                subResource.setSubUsed(subJsonObject
                        .optString("used"));
                subResources[i] = subResource;
            }
        }
        return subResources;
    }

    /**
     * Builds one ComboResource from a resource object, tagging it with the given type and copying
     * six string fields. Its sub-items come from parseSubResources, so getSubRes stays null when
     * "subbiz" is missing or empty. It returns null only for a null object; the callers in case
     * 1004 already check for null before calling.
     */
    private static ComboResource parseComboResource(ResourceType resourceType, JSONObject resourceJsonObject) throws JSONException {
        ComboResource comboResource = null;
        if (resourceJsonObject != null) {
            comboResource = new ComboResource();
            comboResource
                    .setResName(resourceJsonObject
                            .optString("resname"));
            comboResource
                    .setLeft(resourceJsonObject
                            .optString("left"));
            comboResource.setResourceType(resourceType);
            comboResource
                    .setTotal(resourceJsonObject
                            .optString("total"));
            comboResource
                    .setUnit(resourceJsonObject
                            .optString("unit"));
            comboResource
                    .setUsed(resourceJsonObject
                            .optString("used"));
            comboResource
                    .setFee(resourceJsonObject
                            .optString("fee"));
            //获取应用内资费信息
            JSONArray subBizArray = resourceJsonObject.optJSONArray("subbiz");
            ComboSubResource[] subResources = parseSubResources(subBizArray);
            comboResource.setSubRes(subResources);
        }
        return comboResource;
    }


}
