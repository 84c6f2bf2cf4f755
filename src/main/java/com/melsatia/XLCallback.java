/*
 * Callback that reports a result as an integer code and a message.
 */
package com.melsatia;

public interface XLCallback {
    void onCallBack(int code, String message);
}
