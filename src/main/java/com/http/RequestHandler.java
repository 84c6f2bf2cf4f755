/*
 * Adapts finished requests for the HTTP library: a 2xx body comes back as text, a non-2xx reply
 * becomes an IOException, and a failure with no message gets the localized network-error text.
 */
package com.http;

import android.app.Application;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.xl.wuyu.R;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns the pay server's answer into the String that listeners get, and every failure into an
 * Exception that carries a message.
 */
public class RequestHandler implements IRequestHandler {
    private final Application mApplication;

    public RequestHandler(Application application) {
        mApplication = application;
    }

    @Override
    public Object requestSucceed(IRequestApi api, Response response) throws Exception {
        ResponseBody body = response.body();
        // The body is read once here and used for both outcomes, and a missing body counts as "".
        // For example, a 400 reply with body bad throws "HTTP 400 bad".
        String text = body == null ? "" : body.string();
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + text);
        }
        return text;
    }

    @Override
    public Exception requestFail(IRequestApi api, Exception e) {
        if (e.getMessage() != null) {
            return e;
        }
        return new IOException(mApplication.getString(R.string.bs_network_err), e);
    }
}
