/*
 * Adds no fields; unbinding reports only through inherited TelephonyData fields.
 */
package com.iflytek.guardstationlib.boss.cmcc.data;

import java.io.Serializable;

import unnamed.OperationResult;

/**
 * 验证短信验证码解除子帐号绑定关系的返回结果
 */
public final class TelephonyUnBindSubAccount extends TelephonyData
        implements Serializable, OperationResult {

    private static final long serialVersionUID = -2521706930638647310L;

}
