/*
 * Receives the outcome of an HTTP request: a response body or an error message.
 */
package com.melsatia;

public interface XLHttpCallback {
    void onFail(String message);

    void onSuccess(String result);
}
