package com.iflytek.flow.uba;

/**
 * Allowed values grouped by key point. 03001 and 04001 have identical constants but are separate,
 * non-interchangeable types.
 */
public class DKeyValue {

    /**
     * 关键点02001
     *
     */
    public enum KEY_02001_D_RESULT {
        success, // 成功
        fail; // 失败
    }

    /**
     * 关键点03001
     *
     */
    public enum KEY_03001_D_RESULT {
        yes, // 是
        no, // 否
        fail; // 失败
    }


    /**
     * 关键点04001
     */
    public enum KEY_04001_D_RESULT {
        yes, // 是
        no, // 否
        fail; // 失败
    }

    /**
     * 关键点04002
     */
    public enum KEY_04002_D_DISPLAY {
        notice, // 消息
        popwindow; // 弹窗
    }
}
