/*
 * Holds per-request handling settings: business tag, target URL, key bytes, data-process mode,
 * request mode and an extra-info map. The constructor fills them once and there are no setters.
 * The map and key array are kept as the same references passed in, so later changes by the caller
 * show through the getters.
 */
package unnamed;

import java.util.Map;

/**
 * 接入方法时指定的数据处理相关信息；调用请求接口时传入。
 */
public class BizRequestBusinessInfo {
    private int mBizTag;    //业务标识
    private String mBizUrl; //请求将要访问的url
    private String mTimeStamp; //时间戳，构造时不赋值
    private byte[] mKey;    //秘钥
    private int mDataProcessMode;  //数据处理方式
    private int mBizReqMode;   //请求类型（http或是alc）
    private Map<String, Object> mExreaInfo; //附加信息

    public BizRequestBusinessInfo(int mBizTag, String mBizUrl, String timeStamp, byte[] mKey, int mDataProcessMode, int mBizReqMode, Map<String, Object> mExreaInfo) {
        this.mBizTag = mBizTag;
        this.mBizUrl = mBizUrl;
        this.mKey = mKey;
        this.mDataProcessMode = mDataProcessMode;
        this.mBizReqMode = mBizReqMode;
        this.mExreaInfo = mExreaInfo;
    }

    public int getBizTag() {
        return mBizTag;
    }

    public String getBizUrl() {
        return mBizUrl;
    }

    public String getTimeStamp() {
        return mTimeStamp;
    }

    public byte[] getKey() {
        return mKey;
    }

    public int getDataProcessMode() {
        return mDataProcessMode;
    }

    public int getBizReqMode() {
        return mBizReqMode;
    }

    public Map<String, Object> getExtraInfo() {
        return mExreaInfo;
    }

    @Override
    public String toString() {
        // The key is concatenated as a byte array, so the string shows the array's identity hash
        // rather than the key bytes.
        return "BizRequestBusinessInfo{" +
                "mBizTag=" + mBizTag +
                ", mBizUrl='" + mBizUrl + '\'' +
                ", mTimeStamp='" + mTimeStamp + '\'' +
                ", mKey='" + mKey + '\'' +
                ", mDataProcessMode=" + mDataProcessMode +
                ", mBizReqMode=" + mBizReqMode +
                ", mExreaInfo=" + mExreaInfo +
                '}';
    }
}
