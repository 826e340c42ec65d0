/*
 * Lists the point-task behaviours, each bound to a fixed string code in mId; toString shows only
 * that code.
 */
package com.iflytek.mobiwallet.business.pointexchange.constants;

public enum PointTaskBehaviorType {
    open_wallet_behavior("W001"), share_wallet_behavior("W002"), good_evluate_wallet_behavior("W003"), feed_back_wallet_behavior("W004"), add_subaccount_wallet_behavior("W005"), install_app_behavior("W006");

    /**
     * There is no getter, so callers read this field directly.
     */
    public String mId;

    private PointTaskBehaviorType(String id) {
        this.mId = id;
    }

    @Override
    public String toString() {
        return "PointTaskBehaviorType{" +
                "mId='" + mId + '\'' +
                '}';
    }
}
