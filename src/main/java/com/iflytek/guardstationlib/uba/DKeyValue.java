/*
 * Groups nested enums, each a closed set of values for one event key named by its code and field.
 * Most are plain constant lists; KEY_0002_0004_FT03004_D_OPERATOR alone adds a from method that
 * turns an operator name string into a constant. Renaming or reordering a constant changes its
 * name() or ordinal for any code that records them.
 */
package com.iflytek.guardstationlib.uba;

public class DKeyValue {

    /**
     * Six values: notification and popup, plus four dialog_from_ variants that distinguish how a
     * dialog was reached.
     */
    public enum KEY_FT17001_D_UPDATE_SHOW {
        notification, popup, dialog_from_notification, dialog_from_popup, dialog_from_manual,
        dialog_from_force
    }

    /**
     * Code 17002 has two value sets, this source enum and the destination enum below.
     */
    public enum KEY_17002_D_UPDATE_FROM {
        notification, popup, update_dialog
    }

    public enum KEY_17002_D_UPDATE_TO {
        local, market
    }

    /**
     * Four results that pair change and no_change with market and official.
     */
    public enum KEY_17003_D_UPDATE_RESULT {
        change_to_market, change_to_official, no_change_market, no_change_official
    }

    public enum KEY_FT15001_D_EVALUATE_SHOW_FROM {
        auto, feedback, error, share, subcard, setting, creditsrecord
    }

    /**
     * Same constants as the next enum, but as separate types their values cannot be used in place
     * of each other.
     */
    public enum KEY_FT15002_D_FEEDBACK_GUIDE_EVALUATE_CLICK_DEAL {
        join_credit, join_beta, close
    }

    public enum KEY_FT15003_D_GOOD_GUIDE_EVALUATE_CLICK_DEAL {
        join_credit, join_beta, close
    }

    public enum KEY_FT15004_D_SINGLE_GOOD_EVALUATE_CLICK_DEAL {
        join_credit, close
    }

    public enum KEY_FT15005_D_AFTER_FEEDBACK_EVALUATE_CLICK_DEAL {
        join_credit, close
    }

    public enum KEY_FT15006_D_AFTER_GOOD_EVALUATE_CLICK_DEAL {
        join_beta, close
    }

    /**
     * Ten button values, including add, which also appears in KEY_FT14004_D_TARGET and
     * KEY_FT14006_D_CREDITSRECORD_FROM.
     */
    public enum KEY_FT14002_ACCOUNT_CENTER_CLICK_D_BTN {
        nick_name, creditsrecord, suggest, update, praise, feedback, settings, about, sign_out, add
    }

    public enum KEY_FT14003_D_RESULT {
        open, close
    }

    public enum KEY_FT14004_D_TARGET {
        share, good, comment, add
    }

    public enum KEY_FT14006_D_CREDITSRECORD_FROM {
        start_up, share, good, comment, add
    }

    /**
     * Shared by two codes, FT12002 and FT12007, as its name joins them.
     */
    public enum KEY_FT12002_FT12007_D_FROM {
        lock_screen, unlock_screen
    }

    public enum KEY_FT12003_OVER {
        auto, open_wifi, close_popup, more, close_wifi
    }

    public enum KEY_FT12004_FT12005_D_VIEW {
        setting, wifi_view
    }

    /**
     * Same two values as KEY_FT10001_D_FROM_RESULT and KEY_FT10006_D_FROM_RESULT.
     */
    public enum KEY_FT11001_D_FROM_RESULT {
        notification_bar, other
    }

    public enum KEY_FT11002_D_FROM_RESULT {
        banner, slide
    }

    /**
     * Has a single constant, result_0.
     */
    public enum KEY_FT11003_D_SUB_ADD_SHOW_RESULT {
        result_0
    }

    public enum KEY_FT11004_D_SUB_ADD_SUCCESS_RESULT {
        parents, other
    }

    public enum KEY_10013_D_CAMPAIGN_CLICK_FROM {
        main_view, personal_center, splash, gift_btn
    }

    public enum KEY_10012_D_CAMPAIGN_ENTER_FROM {
        notification_bar
    }

    public enum KEY_10011_D_CAMPAIGN_SHOW_FROM {
        notification_bar, main_view, personal_center, splash
    }

    public enum KEY_FT10010_D_FATHER_DAY_TASK_TYPE {
        sub_card, share
    }

    public enum KEY_FT10009_D_FATHER_DAY_SHARE_FROM {
        main_view, share, points
    }

    /**
     * Same constant names as KEY_FT10007, while the FT10002 to FT10004 relation and target enums
     * use child in place of parents.
     */
    public enum KEY_FT10008_D_SUBACCOUNT_ADD_SUCCESS_REALATION {
        parents, other
    }

    public enum KEY_FT10007_D_CHOOSE_SUBACCOUNT_ADD_TARGET {
        parents, other
    }

    public enum KEY_FT10006_D_FROM_RESULT {
        notification_bar, other
    }

    public enum KEY_FT10003_D_SUBACCOUNT_ADD_SUCCESS_REALATION {
        child, other
    }

    public enum KEY_FT10002_D_CHOOSE_SUBACCOUNT_ADD_TARGET {
        child, other
    }

    public enum KEY_FT10004_D_SUB_ADD_SUCCESS_RELATION {
        child, other
    }

    /**
     * Code FT10002 also names KEY_FT10002_D_CHOOSE_SUBACCOUNT_ADD_TARGET above; the two enums hold
     * different values.
     */
    public enum KEY_FT10002_D_FROM_RESULT {
        banner, slide
    }

    public enum KEY_FT10001_D_FROM_RESULT {
        notification_bar, other
    }

    /**
     * Shares na and state_over_100 with KEY_FT08002_D_STATE, which has three narrower constants
     * where this one has state_100_0.
     */
    public enum KEY_FT08002_D_STATE_ABS {
        na, state_over_100, state_100_0
    }

    public enum KEY_FT08002_D_STATE {
        na, state_over_100, state_100_80, state_80_20, state_20_0
    }

    /**
     * Twenty-four values shared by FT08001 and FT09005: yc, yz and ym, parallel main_less_ and
     * sub_less_ groups of five, and then call, push, update, download and hotspot entries.
     */
    public enum KEY_FT08001_FT09005_D_TYPE {
        yc, yz, ym, main_less_20, main_less_10, main_less_0, main_less_15yuan, main_less_out,
        sub_less_20, sub_less_10, sub_less_0, sub_less_15yuan, sub_less_out, call_end, call_query,
        fare_24h, push, feed_back_reply, nightflow_change_suggest, update_info, update_done,
        download_done, download_error, hotspot
    }

    public enum KEY_FT09001_D_STATE {
        no_data, left_80_20, left_20_0, used_up, more_than_15, left_15_0, post_paid
    }

    public enum KEY_FT09002_D_BTN {
        home, goSet, exam, suggest, charge, refresh, safe, hotspot
    }

    /**
     * Constant names end in an underscore, so name() returns strings such as no_error_ with the
     * trailing underscore kept.
     */
    public enum KEY_FT02999_D_QUERY_FAIL {
        getErrorCode_, getRespondFaild_, no_error_
    }

    public enum KEY_FT09006_D_BTN {
        close, never_thisTime, ok_thisTime, goDetail
    }

    public enum KEY_FT09007_D_BTN {
        hotspot, stop
    }

    public enum KEY_FT01001_D_LOGIN_RESULT {
        net_0, net_1, net_2, manual_0, manual_1, check_0, check_1
    }

    /**
     * This enum and the next four each hold just on and off, yet remain distinct types.
     */
    public enum KEY_FT06001_D_RESULT {
        on, off
    }

    public enum KEY_FT06002_D_RESULT {
        on, off
    }

    public enum KEY_FT06003_D_RESULT {
        on, off
    }

    public enum KEY_FT06004_D_RESULT {
        on, off
    }

    public enum KEY_FT06006_D_RESULT {
        on, off
    }

    /**
     * result_0 and result_1 are the only values here and in the two enums after it.
     */
    public enum KEY_FT01002_D_LOGOUT_RESULT {
        result_0, result_1
    }

    public enum KEY_FT01003_D_BIND_SUB_RESULT {
        result_0, result_1
    }

    public enum KEY_FT01004_D_UNBIND_SUB_RESULT {
        result_0, result_1
    }

    /**
     * Same six constants as KEY_FT03005_D_STATE; both spell result_used_up in lower case, unlike
     * result_used_Up in several other state enums.
     */
    public enum KEY_FT03001_D_STATE {
        result_null, more_than_15, left_15_0, result_used_up, result_percent_20_0,
        more_than_percent_20
    }

    public enum KEY_FT03001_D_MAIN_FUNC {
        refresh, manual, sub, share, account, setting, exam, suggest, safe, hotspot, error,
        share_fee, share_direct, buy
    }

    public enum KEY_FT03002_FT03014_D_MAIN_ADJUST_CLICK {
        mobile, unicom, telecom, nodata
    }

    public enum KEY_FT03003_D_FROM {
        share_fee, share_direct, point_task, share_creditsrecord
    }

    public enum KEY_FT03003_D_STATE {
        result_null, result_80_20, result_20_0, result_used_Up, more_than_15, left_15_0
    }

    /**
     * Same eight targets as KEY_FT03008_D_TARGET.
     */
    public enum KEY_FT03003_D_TARGET {
        qq, mm, friend, snweibo, qqweibo, qzone, renren, others
    }

    public enum KEY_FT03003_D_RESULT {
        result_0, result_1
    }

    public enum KEY_FT03005_D_STATE {
        result_null, more_than_15, left_15_0, result_used_up, result_percent_20_0,
        more_than_percent_20
    }

    public enum KEY_FT03005_D_SUB_FUNC {
        refresh, buy, add, manage_sub, add_general, add_sample, edit
    }

    public enum KEY_FT03006_D_SUB_TYPE {
        parents, honey, others, child
    }

    public enum KEY_FT03007_D_SUB_NAME {
        no, yes
    }

    public enum KEY_FT03008_D_RESULT {
        cancel, choose
    }

    /**
     * Matches KEY_FT03015_D_SUB_FUNC value for value.
     */
    public enum KEY_FT03008_D_SUB_FUNC {
        code, sub_phone
    }

    public enum KEY_FT03008_D_TARGET {
        qq, mm, friend, snweibo, qqweibo, qzone, renren, others
    }

    public enum KEY_FT03009_D_RESULT {
        open, close
    }

    /**
     * Seven exam functions, three of them refresh variants.
     */
    public enum KEY_FT04001_D_EXAM_FUNC {
        buy, suggest, remind, back, refresh, refresh_bill, refresh_biz
    }

    public enum KEY_FT05001_D_SUGGEST_FUNC {
        buy, exam, apps, back, refresh
    }

    public enum KEY_FT03011_D_RESULT {
        force_close, force_update, normal_close, normal_update, normal_cancel
    }

    public enum KEY_FT03012_VERSION_UPDATE_DOWNLOAD {
        download_completed
    }

    public enum KEY_FT03013_VERSION_UPDATE_NEED {
        version_need
    }

    public enum KEY_FT03015_D_SUB_FUNC {
        code, sub_phone
    }

    /**
     * Identical to KEY_FT02002_D_GET_VALUE_RESULT: two auto_ and three manual_ results.
     */
    public enum KEY_FT02001_D_GET_VALUE_RESULT {
        auto_0, auto_1, manual_0, manual_1, manual_2
    }

    public enum KEY_FT02002_D_GET_VALUE_RESULT {
        auto_0, auto_1, manual_0, manual_1, manual_2
    }

    public enum KEY_FT02003_FT02004_D_GET_ORDERED_SERVICE_RESULT {
        result_0, result_1, result_2
    }

    /**
     * Both FT03017 enums hold unchange and change.
     */
    public enum KEY_FT03017_D_SUB_CHANGE {
        unchange, change
    }

    public enum KEY_FT03017_D_SUB_TYPE_EDIT {
        unchange, change
    }

    /**
     * Same constants as KEY_19001_D_STATE, including the capital U in result_used_Up.
     */
    public enum KEY_FT05002_D_STATE {
        result_null, result_80_20, result_20_0, result_used_Up
    }

    public enum KEY_FT05004_D_STATE {
        result_null, result_15, result_15_0, result_used_Up
    }

    /**
     * yc, yz and ym also open KEY_FT08001_FT09005_D_TYPE.
     */
    public enum KEY_19001_D_TIME {
        yc, yz, ym
    }

    public enum KEY_19001_D_STATE {
        result_null, result_80_20, result_20_0, result_used_Up
    }

    public enum KEY_19004_D_FROM {
        notification, hotspot, system
    }

    public enum KEY_19004_D_RESULT {
        result_0, result_1
    }

    /**
     * Three flow values: more_5, equal_5 and less_5.
     */
    public enum KEY_19005_D_FLOW {
        more_5, equal_5, less_5
    }

    /**
     * Code 0001 has this source set and the destination set below.
     */
    public enum KEY_0001_D_FROM {
        logo, lingxi, inner, outer, push
    }

    public enum KEY_0001_D_TO {
        home, exam, suggests, settings, account
    }

    /**
     * Besides the three operators, error_no_data covers null and unmatched input.
     */
    public enum KEY_0002_0004_FT03004_D_OPERATOR {
        mobile, unicom, telecom, error_no_data;
        public static KEY_0002_0004_FT03004_D_OPERATOR from(String pOperator) {
            // Null input returns error_no_data before any comparison.
            if (pOperator == null)
                return error_no_data;
            // Comparisons are exact with equals, so a name with extra spaces or in another script
            // falls through to error_no_data.
            if ("中国移动".equals(pOperator))
                return mobile;
            if ("中国联通".equals(pOperator))
                return unicom;
            if ("中国电信".equals(pOperator))
                return telecom;
            return error_no_data;
        }
    }

}
