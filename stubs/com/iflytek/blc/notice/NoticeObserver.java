/*
 * Stand-in for the BLC client SDK (not served by the registry): notice request result.
 */
package com.iflytek.blc.notice;

public interface NoticeObserver {

    void OnNoticeSuccess(String code, String info, Notice[] notices);

    void OnNoticeFailure(String code, String info);
}
