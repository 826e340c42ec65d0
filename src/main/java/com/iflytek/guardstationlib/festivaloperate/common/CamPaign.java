package com.iflytek.guardstationlib.festivaloperate.common;

/**
 * 活动编码
 * 
 */
public enum CamPaign {
    RED_LOTTERY("10001"), //手机充值活动
    RED_LOTTERY_TEST_END("10002"), //手机充值活动 测试 已结束
    RED_LOTTERY_TEST_UN_BEGIN("10003"), //手机充值活动 测试 未开始
    MOTHER_DAY_WALLET("10002"), // 母亲节手机充值活动,电子钱包
    MOTHER_DAY_FLOW("20002") // 母亲节手机充值活动，流量
    ;
    public String mCode;

    /**
     * Each constant carries its code string, readable through the public mCode field.
     */
    private CamPaign(String code) {
        this.mCode = code;
    }
    
    @Override
    public String toString() {
        // Output shows only the code, not the constant name.
        return "CamPaign[code=" + mCode + "]";
    }
}
