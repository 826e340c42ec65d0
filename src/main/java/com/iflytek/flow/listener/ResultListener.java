/*
 * Callback with no arguments that the request modules call once a request they sent succeeds or
 * fails.
 */
package com.iflytek.flow.listener;

public interface ResultListener {
    void onSuccess();
    void onFailure();
}
