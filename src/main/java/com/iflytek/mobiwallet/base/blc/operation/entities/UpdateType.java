package com.iflytek.mobiwallet.base.blc.operation.entities;

/**
 * Declared from least to most urgent: no update, recommended, forced.
 */
public enum UpdateType
{
    // 无需更新
    NoNeed,

    // 推荐更新
    Recommend,

    // 强制更新
    Force;
}
