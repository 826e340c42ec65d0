/*
 * Result event carrying a type, error code, message and TelephonyJsonFormatData payload, which
 * PointExchangeManager filters by type.
 */
package unnamed;

import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyJsonFormatData;

/**
 * 话费兑换数据结果事件
 */
public class PointResultEvent extends ResultHolder<TelephonyJsonFormatData> {

    /**
     * 构造函数 .
     */
    public PointResultEvent(int type, int pErrorCode, String pMsgDes, TelephonyJsonFormatData pObj) {
        super(type, pErrorCode, pMsgDes, pObj);
    }
}
