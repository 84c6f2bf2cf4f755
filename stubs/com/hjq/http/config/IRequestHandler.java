// Stand-in for the EasyHttp library (com.hjq.http, not served): turns an HTTP answer into the
// listener's result, and a failure into the Exception that the listener gets.
package com.hjq.http.config;

import okhttp3.Response;

public interface IRequestHandler {
    Object requestSucceed(IRequestApi api, Response response) throws Exception;

    Exception requestFail(IRequestApi api, Exception e);
}
