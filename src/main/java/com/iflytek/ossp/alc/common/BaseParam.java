/*
 * Holds the fifteen device, app and session fields shared by the requests and converts them to and
 * from XML. toString writes them as a <base> element, which subclasses embed between their <cmd>
 * and <param> sections by calling super.toString(). xmlToParamObject reads them back from a whole
 * request string, and subclasses call it before reading their own tags. Tag names are lowercase
 * forms of the field names, and appSign is written and read as "appsign".
 */
package com.iflytek.ossp.alc.common;

import com.iflytek.ossp.alc.util.StringUtils;

public class BaseParam {
    /**
     * 应用aid
     */
    protected String aid;

    /**
     * 手机卡imsi
     */
    protected String imsi;

    /**
     * 手机imei
     */
    protected String imei;

    /**
     * 前端用户登录的userid
     */
    protected String caller;

    /**
     * 手机操作系统标识
     */
    protected String osid;

    /**
     * 用户终端UA
     */
    protected String ua;

    /**
     * 平台返回的sid
     */
    protected String sid;

    /**
     * 前端应用名称
     */
    protected String ap;

    /**
     * Uid
     */
    protected String uid;

    /**
     * 用户userid
     */
    protected String userid;

    /**
     * Device Finger Print
     */
    protected String df;

    /**
     * 应用版本号，如V3.1.4
     */
    protected String version;

    /**
     * 应用语种识别，如zh_cn
     */
    protected String lg;

    /**
     * 号码标识
     */
    protected String sno;

    /**
     * app签名
     */
    protected String appSign;

    /**
     * Getters and setters store and return values as given, with no trimming or validation; blank
     * checks happen only when serializing or parsing.
     */
    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getOsid() {
        return osid;
    }

    public void setOsid(String osid) {
        this.osid = osid;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getAp() {
        return ap;
    }

    public void setAp(String ap) {
        this.ap = ap;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getDf() {
        return df;
    }

    public void setDf(String df) {
        this.df = df;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLg() {
        return lg;
    }

    public void setLg(String lg) {
        this.lg = lg;
    }

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getAppSign() {
        return appSign;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    @Override
    public String toString() {
        // Emits all fifteen elements in a fixed order whatever their values, so the output always
        // has the same tag set; a field that StringUtils.isBlank reports as blank becomes an empty
        // element. For example, aid "100" with imsi null gives
        // <base><aid>100</aid><imsi></imsi>... ending with <appsign></appsign></base>.
        StringBuffer xml = new StringBuffer();
        xml.append("<base>");
        // Non-blank values are appended exactly as stored, including any surrounding spaces.
        if (!StringUtils.isBlank(aid)) {
            xml.append("<aid>").append(aid).append("</aid>");
        } else {
            xml.append("<aid>").append("</aid>");
        }
        // Each following field repeats the same blank-to-empty-element pattern in declaration
        // order: imsi, imei, caller, osid, ua, sid, ap, uid, userid, df, version, lg, sno,
        // appsign.
        if (!StringUtils.isBlank(imsi)) {
            xml.append("<imsi>").append(imsi).append("</imsi>");
        } else {
            xml.append("<imsi>").append("</imsi>");
        }
        if (!StringUtils.isBlank(imei)) {
            xml.append("<imei>").append(imei).append("</imei>");
        } else {
            xml.append("<imei>").append("</imei>");
        }
        if (!StringUtils.isBlank(caller)) {
            xml.append("<caller>").append(caller).append("</caller>");
        } else {
            xml.append("<caller>").append("</caller>");
        }
        if (!StringUtils.isBlank(osid)) {
            xml.append("<osid>").append(osid).append("</osid>");
        } else {
            xml.append("<osid>").append("</osid>");
        }
        if (!StringUtils.isBlank(ua)) {
            xml.append("<ua>").append(ua).append("</ua>");
        } else {
            xml.append("<ua>").append("</ua>");
        }
        if (!StringUtils.isBlank(sid)) {
            xml.append("<sid>").append(sid).append("</sid>");
        } else {
            xml.append("<sid>").append("</sid>");
        }
        if (!StringUtils.isBlank(ap)) {
            xml.append("<ap>").append(ap).append("</ap>");
        } else {
            xml.append("<ap>").append("</ap>");
        }
        if (!StringUtils.isBlank(uid)) {
            xml.append("<uid>").append(uid).append("</uid>");
        } else {
            xml.append("<uid>").append("</uid>");
        }
        if (!StringUtils.isBlank(userid)) {
            xml.append("<userid>").append(userid).append("</userid>");
        } else {
            xml.append("<userid>").append("</userid>");
        }
        if (!StringUtils.isBlank(df)) {
            xml.append("<df>").append(df).append("</df>");
        } else {
            xml.append("<df>").append("</df>");
        }
        if (!StringUtils.isBlank(version)) {
            xml.append("<version>").append(version).append("</version>");
        } else {
            xml.append("<version>").append("</version>");
        }
        if (!StringUtils.isBlank(lg)) {
            xml.append("<lg>").append(lg).append("</lg>");
        } else {
            xml.append("<lg>").append("</lg>");
        }
        if (!StringUtils.isBlank(sno)) {
            xml.append("<sno>").append(sno).append("</sno>");
        } else {
            xml.append("<sno>").append("</sno>");
        }
        if (!StringUtils.isBlank(appSign)) {
            // The element name is the lowercase "appsign", the same tag xmlToParamObject reads, so
            // a round trip keeps the signature.
            xml.append("<appsign>").append(appSign).append("</appsign>");
        } else {
            xml.append("<appsign>").append("</appsign>");
        }
        xml.append("</base>");
        return xml.toString();

    }

    /**
     * Copies each tag value into its matching field only when StringUtils.getNodeValue returns a
     * non-null value with at least one non-whitespace character. Absent or blank tags leave the
     * previous value in place, so calling this on a populated object merges rather than resets.
     * Values are stored untrimmed: a tag holding " 42 " sets the field to " 42 ".
     */
    public void xmlToParamObject(String xml) {
        // The full string given is handed to getNodeValue for every tag; subclasses pass their
        // entire request here, <cmd> and <param> included.
        String aid = StringUtils.getNodeValue(xml, "aid");
        if (aid != null && aid.trim().length() > 0) {
            this.aid = aid;
        }
        // The same non-blank guard repeats for every remaining field, so a string carrying only
        // some tags updates only those fields.
        String imsi = StringUtils.getNodeValue(xml, "imsi");
        if (imsi != null && imsi.trim().length() > 0) {
            this.imsi = imsi;
        }
        String imei = StringUtils.getNodeValue(xml, "imei");
        if (imei != null && imei.trim().length() > 0) {
            this.imei = imei;
        }
        String caller = StringUtils.getNodeValue(xml, "caller");
        if (caller != null && caller.trim().length() > 0) {
            this.caller = caller;
        }
        String osid = StringUtils.getNodeValue(xml, "osid");
        if (osid != null && osid.trim().length() > 0) {
            this.osid = osid;
        }
        String ua = StringUtils.getNodeValue(xml, "ua");
        if (ua != null && ua.trim().length() > 0) {
            this.ua = ua;
        }
        String sid = StringUtils.getNodeValue(xml, "sid");
        if (sid != null && sid.trim().length() > 0) {
            this.sid = sid;
        }
        String ap = StringUtils.getNodeValue(xml, "ap");
        if (ap != null && ap.trim().length() > 0) {
            this.ap = ap;
        }
        String uid = StringUtils.getNodeValue(xml, "uid");
        if (uid != null && uid.trim().length() > 0) {
            this.uid = uid;
        }
        String userid = StringUtils.getNodeValue(xml, "userid");
        if (userid != null && userid.trim().length() > 0) {
            this.userid = userid;
        }
        String df = StringUtils.getNodeValue(xml, "df");
        if (df != null && df.trim().length() > 0) {
            this.df = df;
        }
        String version = StringUtils.getNodeValue(xml, "version");
        if (version != null && version.trim().length() > 0) {
            this.version = version;
        }
        String lg = StringUtils.getNodeValue(xml, "lg");
        if (lg != null && lg.trim().length() > 0) {
            this.lg = lg;
        }
        String sno = StringUtils.getNodeValue(xml, "sno");
        if (sno != null && sno.trim().length() > 0) {
            this.sno = sno;
        }
        // Read with the lowercase tag "appsign", the same name toString writes.
        String appSign = StringUtils.getNodeValue(xml, "appsign");
        if (appSign != null && appSign.trim().length() > 0) {
            this.appSign = appSign;
        }
    }
}
