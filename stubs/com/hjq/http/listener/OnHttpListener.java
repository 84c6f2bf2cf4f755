// Stand-in for the EasyHttp library (com.hjq.http, not served): called on the main thread with
// exactly one outcome of a request.
package com.hjq.http.listener;

public interface OnHttpListener<T> {
    void onSucceed(T result);

    void onFail(Exception e);
}
