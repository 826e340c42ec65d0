/*
 * Integer values for the recharge_source and account_flag intent extras; each pair uses 0 for the
 * default or main case and 1 for the other.
 */
package unnamed;

/**
 * 充值页参数：recharge_source为打开的页签（0话费充值，1流量充值），account_flag为主、副账户。
 */
public class RechargeConstants {

    public static final int SOURCE_DEFAULT = 0;

    public static final int SOURCE_SUB_ACCOUNT = 1;

    public static final int FLAG_MAIN_ACCOUNT = 0;

    public static final int FLAG_SUB_ACCOUNT = 1;
}
