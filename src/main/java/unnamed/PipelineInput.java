/*
 * Input handed to a pipeline's process call: the source data, the key, a timestamp and an
 * extra-info map, all set by the constructor. Only the source data and key have getters.
 */
package unnamed;

import java.util.Map;

/**
 * 说明 ：流水线输入参数，建立一个流水线时，需要的数据与参数
 * 注释 ：通常包括请求数据，key，附加参数
 */
public class PipelineInput {
    private Object srcData;
    private byte[] key;
    private String timeStamp; //时间戳
    private Map<String, Object> extraInfo;

    public PipelineInput(Object mSrcData, byte[] mKey, String timeStamp, Map<String, Object> mExtraInfo) {
        this.srcData = mSrcData;
        this.key = mKey;
        this.timeStamp = timeStamp;
        this.extraInfo = mExtraInfo;
    }

    public Object getSrcData() {
        return srcData;
    }

    public byte[] getKey() {
        return key;
    }


}
