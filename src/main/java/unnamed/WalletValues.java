/*
 * Converts manual, month-reset and fee-query data into UsageSnapshot values. It also tests whether
 * an amount is the no-data marker, the smallest normal value of its type.
 */
package unnamed;

import com.iflytek.business.fee.data.WalletQueryData;

public class WalletValues {
    public static UsageSnapshot toUsageSnapshot(ManualUsageData manualData) {
        return new UsageSnapshot(manualData.getUsed(), manualData.getRemainder());
    }

    public static UsageSnapshot toUsageSnapshot(MonthResetEvent monthResetData) {
        return new UsageSnapshot(monthResetData.getUsed(), monthResetData.getRemainder());
    }

    public static UsageSnapshot toUsageSnapshot(WalletQueryData queryData) {
        WalletQueryData data = queryData;
        float used = 0;
        float base = 0;
        // A null query gives the snapshot (0, 0).
        if (data != null) {
            used = (float) data.getUsedWallet();
            base = (float) data.getLeftWallet();
            // 无数据标记值换算为float的标记值
            if (Math.abs(data.getUsedWallet() - Double.MIN_NORMAL) < 1.1125369292536007e-308) {
                used = Float.MIN_NORMAL;
            }
            if (Math.abs(data.getLeftWallet() - Double.MIN_NORMAL) < 1.1125369292536007e-308) {
                base = Float.MIN_NORMAL;
            }
        }
        return new UsageSnapshot(used, base);
    }

    public static boolean isNoDataValue(float walletValue, float noDataFlagValue) {
        // True within half the marker on either side. With marker Double.MIN_NORMAL, the marker
        // itself gives delta 0 and true, while 0.0 gives a delta equal to the marker and false.
        float maxDelta = noDataFlagValue / 2;
        float delta = Math.abs(walletValue - noDataFlagValue);
        return delta < maxDelta;
    }

    public static boolean isNoDataValue(double walletValue, double noDataFlagValue) {
        double maxDelta = noDataFlagValue / 2;
        double delta = Math.abs(walletValue - noDataFlagValue);
        return delta < maxDelta;
    }
}
