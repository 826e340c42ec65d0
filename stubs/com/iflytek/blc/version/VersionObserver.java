/*
 * Stand-in for the BLC client SDK (not served by the registry): version check result.
 */
package com.iflytek.blc.version;

public interface VersionObserver {

    void OnVersionSuccess(String statusCode, String info, ClientUpdateInfo updateInfo);

    void OnVersionFailure(String resultCode, String info);
}
