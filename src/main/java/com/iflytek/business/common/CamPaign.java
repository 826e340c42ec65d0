/*
 * Enumerates campaign entry points, each carrying a numeric string code in mCode, which toString
 * shows as "CamPaign[code=...]".
 */
package com.iflytek.business.common;

public enum CamPaign {
    RED_LOTTERY("10001"),      //红包抽奖入口
    RED_LOTTERY_TEST_END("10002"),      //朋友玩红包，测试，抽奖返回拆完了
    RED_LOTTERY_TEST_UN_BEGIN("10003");              //朋友玩红包，测试，抽奖返回没开始

    public String mCode;

    private CamPaign(String code) {
        mCode = code;
    }

    @Override
    public String toString() {
        return "CamPaign[code=" + mCode + "]";
    }
}
