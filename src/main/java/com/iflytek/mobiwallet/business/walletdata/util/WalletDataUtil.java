/*
 * Works out a wallet state from a balance, a media type from the remaining-to-total ratio, display
 * text for amounts, and a progress angle. getWalletState, getWalletStateByAmount,
 * getWalletStateCode and getCurrentWalletStateCode share one rule: a no-data value gives empty
 * (code 1), 15 or more gives normal (2), 0 up to 15 gives warning (3), and anything below 0 gives
 * exceed (4). Only getCurrentWalletStateCode and getWalletMediaType read from the MoneyDistributor
 * singleton; the rest depend only on their arguments, and the state methods ignore totalAmount.
 */
package com.iflytek.mobiwallet.business.walletdata.util;

import android.text.TextUtils;

import com.iflytek.business.fee.data.WalletQueryData;
import com.iflytek.guardstationlib.media.MobiGuardMediaType;

import java.text.DecimalFormat;

import unnamed.MoneyDistributor;
import unnamed.UsageSnapshot;
import unnamed.WalletValues;

public class WalletDataUtil
{
    /**
     * The int codes from the state-code methods follow this order, 1 for STATE_EMPTY through 4 for
     * STATE_EXCEED.
     */
    public enum WalletState{
        STATE_EMPTY,                        //没有钱包数据
        STATE_NORMAL,                         //流量充足
        STATE_WARNING,                        //流量不足
        STATE_EXCEED                          //流量耗尽
    }

    /**
     * 根据原始数据判定使用量的状态
     * @param leftAmount
     * @param totalAmount
     * @return
     */
    public static WalletDataUtil.WalletState getWalletState(float leftAmount,double totalAmount)
    {
        WalletState state = WalletState.STATE_EMPTY;

        // The no-data check comes first, so a no-data marker never reaches the thresholds below.
        if(WalletValues.isNoDataValue(leftAmount , Float.MIN_NORMAL))
        {
            state = WalletState.STATE_EMPTY;
        }
        else
        {
            // Examples: 20 gives NORMAL, exactly 15 gives NORMAL, 3.5 and exactly 0 give WARNING,
            // and -0.1 gives EXCEED. A NaN that passes the no-data check fails both comparisons
            // and lands in EXCEED.
            if(leftAmount >= 15.0F)
            {
                state = WalletState.STATE_NORMAL;
            }
            else if((leftAmount < 15.0F) && (leftAmount >= 0))
            {
                state = WalletState.STATE_WARNING;
            }
            else
            {
                state = WalletState.STATE_EXCEED;
            }
        }

        return state;
    }

    /**
     * 获取流量状态
     * @param leftAmount
     * @param totalAmount
     * @return
     */
    public static WalletDataUtil.WalletState getWalletStateByAmount(double leftAmount,double totalAmount)
    {
        // Same thresholds as getWalletState, for a double balance, with Double.MIN_NORMAL passed
        // to the no-data check.
        WalletState state = WalletState.STATE_EMPTY;

        if(WalletValues.isNoDataValue(leftAmount , Double.MIN_NORMAL))
        {
            state = WalletState.STATE_EMPTY;
        }
        else
        {
            if(leftAmount >= 15.0)
            {
                state = WalletState.STATE_NORMAL;
            }
            else if((leftAmount < 15.0) && (leftAmount >= 0))
            {
                state = WalletState.STATE_WARNING;
            }
            else
            {
                state = WalletState.STATE_EXCEED;
            }
        }

        return state;
    }
 

    /**
     * 获取流量状态码
     * @param leftAmount
     * @param totalAmount
     * @return
     */
    public static int getWalletStateCode(float leftAmount,float totalAmount)
    {
        // Stays 1 when the balance is a no-data value; otherwise 2, 3 or 4 by the same 15 and 0
        // thresholds as the enum methods.
        int stateCode = 1;

        if(!WalletValues.isNoDataValue(leftAmount , Float.MIN_NORMAL))
        {
            if (leftAmount >= 15.0F)
            {
                stateCode = 2;
            }
            else if ((leftAmount < 15.0F) && (leftAmount >= 0))
            {
                stateCode = 3;
            }
            else
            {
                stateCode = 4;
            }
        }


        return stateCode;
    }

    public static int getCurrentWalletStateCode()
    {
        int stateCode = 1;

        // Returns 1 when there is no snapshot, as well as when its base value is a no-data value.
        UsageSnapshot currentWallet = MoneyDistributor.getInstance().getUsageSnapshot();

        if (currentWallet != null) {
            float leftAmount = currentWallet.getBase();


            // These branches repeat getWalletStateCode, so a threshold change must be made in both
            // places.
            if (!WalletValues.isNoDataValue(leftAmount, Float.MIN_NORMAL)) {
                if (leftAmount >= 15.0F) {
                    stateCode = 2;
                } else if ((leftAmount < 15.0F) && (leftAmount >= 0)) {
                    stateCode = 3;
                } else {
                    stateCode = 4;
                }
            }
        }

        return stateCode;

    }

    /**
     * 将流量的余量和总额进行比较，得到状态码
     *
     * @param userName
     * @param isMainCard
     * @return
     */
    public static MobiGuardMediaType getWalletMediaType(String userName,boolean isMainCard){
        // Returns null for an empty user name, for missing query data, and for a zero total.
        MobiGuardMediaType type = null;
        if (userName == null || TextUtils.isEmpty(userName))
            return type;
        WalletQueryData walletData = MoneyDistributor.getInstance().getWalletQueryData(userName);
        if (walletData == null)
            return type;

        // A negative balance is classed LT_0 before the total is checked, so an overdrawn wallet
        // gets a type even when its total is zero.
        double leftAmount = walletData.getLeftWallet();
        double totalAmount = walletData.getTotalWallet();

        // 流量欠费
        if(leftAmount < 0){
            if(isMainCard) {
                type = MobiGuardMediaType.MAINCARD_LT_0;
            }
            else {
                type = MobiGuardMediaType.SUBCARD_LT_0;
            }
            return type;
        }

        // A total within 1e-17 of zero returns null rather than dividing by zero.
        final double delta = 1e-17;
        if (Math.abs(totalAmount - 0.0) < delta)
            return type;

        // Examples with a total of 100: a balance of 8 gives 0.08 (LT_10), 15 gives 0.15 (LT_20),
        // 20 gives exactly 0.2 (still LT_20), and 25 gives GET_20. Negative balances have already
        // returned, so percent <= 0 only covers a zero balance or a negative total.
        double percent = leftAmount / totalAmount;
        if(percent <= 0){
            if(isMainCard) {
                type = MobiGuardMediaType.MAINCARD_LT_0;
            }
            else {
                type = MobiGuardMediaType.SUBCARD_LT_0;
            }
        }else if(percent > 0 && percent <= 0.1){
            if(isMainCard) {
                type = MobiGuardMediaType.MAINCARD_LT_10;
            }
            else {
                type = MobiGuardMediaType.SUBCARD_LT_10;
            }
        }
        else if(percent > 0.1 && percent <= 0.2){
            if(isMainCard) {
                type = MobiGuardMediaType.MAINCARD_LT_20;
            }
            else{
            type = MobiGuardMediaType.SUBCARD_LT_20;
            }
        }
        else{
            if(isMainCard){
                type = MobiGuardMediaType.MAINCARD_GET_20;
            }
            else {
                type = MobiGuardMediaType.SUBCARD_GET_20;
            }
        }

        return type;
    }

    /**
     * 格式化金额显示流量值
      * @param oldData
     * @return
     */
    public static String formatAmount(double oldData)
    {
        String data = null;
        // The "0.00" pattern always prints two decimals, uses HALF_EVEN rounding and adds no
        // grouping separators.
        DecimalFormat df = new DecimalFormat("0.00");

        // Examples: 123456789 gives "1.23亿", 25000 gives "2.50万", -25000 gives "-2.50万", and
        // 9999.999 rounds to "10000.00" without a suffix. Exactly -100000000 and NaN match no
        // branch and return null.
        if(oldData >= 100000000)
        {
            data = (df.format(oldData/100000000)) + "亿";
        }
        else if(oldData >= 10000 && oldData < 100000000)
        {
            data = (df.format(oldData/10000)) + "万";
        }
        else if(oldData > -10000 && oldData < 10000)
        {
            data = (df.format(oldData));
        }
        else if(oldData > -100000000 && oldData <= -10000)
        {
            data = (df.format(oldData/10000)) + "万";
        }
        else if(oldData < -100000000)
        {
            data = (df.format(oldData/100000000)) + "亿";
        }

        return data;
    }

    /**
     * Returns an angle out of 360. For example, a balance of 30 and a total of 120 give 0.25 × 360
     * = 90. The int cast truncates toward zero, a balance above the total gives more than 360, a
     * negative balance gives a negative angle, and a near-zero total gives 0.
     */
    public static int getWalletProgress(double leftAmount, double totalAmount){
        int percent;

        final double delta = 1e-17;
        if (Math.abs(totalAmount - 0.0) < delta)
            percent = 0;
        else
            percent = (int) ((leftAmount / totalAmount) * 360);

        return percent;
    }
}
