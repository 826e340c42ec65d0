/*
 * Static helpers that turn wallet figures into display values: a balance state or 1–4 code from a
 * remaining amount, a media type from a phone's remaining-to-total ratio, a scaled amount string
 * and a ring angle. The state helpers share one rule. A value that AccountInfoHolder.isEqual
 * matches to the MIN_NORMAL marker counts as empty, 15 or more is normal, 0 up to 15 is warning,
 * and below 0 is exceeded. getCurrentWalletStateCode applies that rule to the left value of
 * AccountInfoHolder's current notification data, and getCardMediaType reads WalletQueryManager's
 * cached data for the phone. No state is kept between calls.
 */
package com.iflytek.mobiwallet.business.manager;

import android.text.TextUtils;

import com.iflytek.business.fee.data.WalletQueryData;
import com.iflytek.guardstationlib.media.MobiGuardMediaType;

import java.text.DecimalFormat;

import unnamed.AccountInfoHolder;
import unnamed.NotificationData;
import unnamed.WalletQueryManager;

/**
 * 流量钱包数据管理类，包含与钱包数据通知相关的工具函数
 */
public class WalletDataUtil {

    /**
     * 描述钱包余额状态的枚举类型,包括4个状态，空钱包，正常，警告，超额
     */
    public enum WalletState {
        STATE_EMPTY, STATE_NORMAL, STATE_WARNING, STATE_EXCEED
    }

    /**
     * 根据流量钱包余额计算出流量钱包余额状态
     *
     * @param left  钱包余额
     * @param total 流量总额度（未使用）
     * @return 流量钱包余额状态
     */
    public static WalletState getWalletStateFromFloat(final float left,
                                                      final double total) {
        // EMPTY survives only when left matches the Float.MIN_NORMAL marker. For example, left 20
        // gives NORMAL, 3.5 gives WARNING and -0.5 gives EXCEED.
        WalletState walletState = WalletState.STATE_EMPTY;

        if (!AccountInfoHolder.isEqual(left, Float.MIN_NORMAL)) {
            if (left >= 15.0f) {
                walletState = WalletState.STATE_NORMAL;
            } else if (left < 15.0f && left >= 0.0f) {
                walletState = WalletState.STATE_WARNING;
            } else {
                walletState = WalletState.STATE_EXCEED;
            }
        }
        return walletState;
    }

    /**
     * 根据流量钱包余额计算出流量钱包余额状态
     *
     * @param left  钱包余额
     * @param total 流量总额度（未使用）
     * @return 流量钱包余额状态
     */
    public static WalletState getWalletStateFromDouble(final double left,
                                                       final double total) {
        WalletState walletState = WalletState.STATE_EMPTY;

        // The thresholds are the same as in the float version, but the marker compared here is
        // Double.MIN_NORMAL. The 15.0f literal widens to exactly 15.0.
        if (!AccountInfoHolder.isEqual(left, Double.MIN_NORMAL)) {
            if (left >= 15.0f) {
                walletState = WalletState.STATE_NORMAL;
            } else if (left < 15.0f && left >= 0.0f) {
                walletState = WalletState.STATE_WARNING;
            } else {
                walletState = WalletState.STATE_EXCEED;
            }
        }
        return walletState;
    }

    /**
     * 返回钱包状态编码：1为空钱包，2为正常，3为警告，4为超额
     *
     * @param left  钱包余额
     * @param total 流量总额度（未使用）
     * @return 钱包状态编码
     * @see #getWalletStateFromFloat(float, double)
     */
    public static int getWalletStateCode(final float left, final float total) {
        // Each code equals the matching WalletState ordinal plus one, so 1 is EMPTY and 4 is
        // EXCEED.
        int walletState = 1;
        if (!AccountInfoHolder.isEqual(left, Float.MIN_NORMAL)) {
            if (left >= 15.0f) {
                walletState = 2;
            } else if (left < 15.0f && left >= 0.0f) {
                walletState = 3;
            } else {
                walletState = 4;
            }
        }
        return walletState;
    }

    /**
     * 根据当前通知数据返回钱包状态编码：1为空钱包，2为正常，3为警告，4为超额
     *
     * @return 当前钱包状态编码
     * @see #getWalletStateCode(float, float)
     */
    public static int getCurrentWalletStateCode() {
        int walletState = 1;
        // When there is no notification data, the method returns 1, the empty code, without
        // looking at any amount.
        NotificationData data = AccountInfoHolder.getInstance().getNotificationData();
        if (data != null) {
            float left = data.getLeft();
            if (!AccountInfoHolder.isEqual(left, Float.MIN_NORMAL)) {
                if (left >= 15.0f) {
                    walletState = 2;
                } else if (left < 15.0f && left >= 0.0f) {
                    walletState = 3;
                } else {
                    walletState = 4;
                }
            }
        }
        return walletState;
    }

    /**
     * 根据号码的钱包余额占总额度的比例返回对应的媒体类型，无数据时返回null
     */
    public static MobiGuardMediaType getCardMediaType(String phone, boolean maincard) {
        // A null or empty phone returns null before any lookup is made.
        if (null == phone || TextUtils.isEmpty(phone)) {
            return null;
        }
        WalletQueryData data = WalletQueryManager.getInstance().getWalletQueryData(phone);
        if (null == data) {
            return null;
        }
        double left = data.getLeftWallet();
        double total = data.getTotalWallet();
        MobiGuardMediaType mobiGuardMediaType;
        // A negative balance is checked before total, so it maps to the LT_0 type even when total
        // is zero.
        if (left < 0) {
            if (maincard) {
                mobiGuardMediaType = MobiGuardMediaType.MAINCARD_LT_0;
            } else {
                mobiGuardMediaType = MobiGuardMediaType.SUBCARD_LT_0;
            }
        } else {
            // A total within 1e-17 of zero returns null, so the ratio below never divides by zero.
            if (Math.abs(total - 0.0d) < 0.00000000000000001) {
                return null;
            }
            // For example, left 5 and total 40 give 0.125, which falls in the (0.1, 0.2] band and
            // yields LT_20. Left 0 with a positive total gives 0, which yields LT_0.
            double temp = left / total;
            if (temp <= 0) {
                if (maincard) {
                    mobiGuardMediaType = MobiGuardMediaType.MAINCARD_LT_0;
                } else {
                    mobiGuardMediaType = MobiGuardMediaType.SUBCARD_LT_0;
                }
            } else if (temp > 0 && temp <= 0.1) {
                if (maincard) {
                    mobiGuardMediaType = MobiGuardMediaType.MAINCARD_LT_10;
                } else {
                    mobiGuardMediaType = MobiGuardMediaType.SUBCARD_LT_10;
                }
            } else if (temp > 0.1 && temp <= 0.2) {
                if (maincard) {
                    mobiGuardMediaType = MobiGuardMediaType.MAINCARD_LT_20;
                } else {
                    mobiGuardMediaType = MobiGuardMediaType.SUBCARD_LT_20;
                }
            } else {
                if (maincard) {
                    mobiGuardMediaType = MobiGuardMediaType.MAINCARD_GET_20;
                } else {
                    mobiGuardMediaType = MobiGuardMediaType.SUBCARD_GET_20;
                }
            }
        }
        return mobiGuardMediaType;
    }

    /**
     * Scales the amount to 万 (÷10,000) or 亿 (÷100,000,000) by its size and formats it with two
     * decimals. For example, 123456 gives "12.35万", 250000000 gives "2.50亿" and -25000 gives
     * "-2.50万". Values between -10,000 and 10,000 exclusive get no unit, and an input that matches
     * no branch returns null.
     */
    public static String formatAmount(double oldData) {
        String data = null;
        DecimalFormat df = new DecimalFormat("0.00");
        if (oldData >= 100000000) {
            data = df.format(oldData / 100000000) + "亿";
        } else if (oldData >= 10000 && oldData < 100000000) {
            data = df.format(oldData / 10000) + "万";
        } else if (oldData > -10000 && oldData < 10000) {
            data = df.format(oldData);
        } else if (oldData > -100000000 && oldData <= -10000) {
            data = df.format(oldData / 10000) + "万";
        } else if (oldData < -100000000) {
            data = df.format(oldData / 100000000) + "亿";
        }
        return data;
    }

    /**
     * 将余额占总额度的比例换算为角度，总额度为0时返回0
     */
    public static int getProcessAngle(double left, double total) {
        int process;
        // For example, left 30 of total 120 gives (int)(0.25 × 360) = 90. The result is not
        // bounded: left 150 of 100 gives 540, and a negative left gives a negative angle.
        if (Math.abs(total - 0) < 0.00000000000000001) {
            process = 0;
        } else {
            process = (int) ((left / total) * 360);
        }
        return process;
    }
}
