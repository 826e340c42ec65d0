/*
 * Stand-in for the BLC client SDK (not served by the registry): anonymous login result.
 */
package com.iflytek.blc.anon;

public interface AnonloginObserver {

    void onAnonloginSuccess(String info, String uid, String sid);

    void onAnonloginFailed(String code, String info);
}
