// Stand-in for the EasyHttp library (com.hjq.http, not served): POSTs the api object's non-null
// fields as a form to the server's host + path + the api's path with the configured headers, off
// the main thread, retrying a failed call as configured, and hands the handler's result to the
// listener on the main thread unless the owner is destroyed by then.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public final class PostRequest {
    private static final String TAG = "EasyHttp";

    private final LifecycleOwner mOwner;
    private final EasyConfig mConfig;
    private IRequestServer mServer;
    private IRequestApi mApi;

    public PostRequest(LifecycleOwner owner, EasyConfig config) {
        mOwner = owner;
        mConfig = config;
        mServer = config.getServer();
    }

    public PostRequest api(IRequestApi api) {
        mApi = api;
        return this;
    }

    public PostRequest server(IRequestServer server) {
        mServer = server;
        return this;
    }

    public void request(OnHttpListener<String> listener) {
        Request.Builder builder = new Request.Builder()
                .url(mServer.getHost() + mServer.getPath() + mApi.getApi())
                .post(formOf(mApi));
        for (Map.Entry<String, String> header : mConfig.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        Request request = builder.build();
        if (mConfig.isLogEnabled()) {
            Log.d(TAG, "POST " + request.url() + " " + request.headers().toMultimap());
        }
        new Thread(() -> {
            Object result = null;
            Exception error = null;
            try (Response response = execute(request)) {
                result = mConfig.getHandler().requestSucceed(mApi, response);
            } catch (Exception e) {
                error = mConfig.getHandler().requestFail(mApi, e);
            }
            if (mConfig.isLogEnabled()) {
                Log.d(TAG, request.url() + " -> " + (error == null ? result : error));
            }
            Object answer = result;
            Exception failure = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                if (failure == null) {
                    listener.onSucceed((String) answer);
                } else {
                    listener.onFail(failure);
                }
            });
        }, TAG).start();
    }

    private Response execute(Request request) throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                return mConfig.getClient().newCall(request).execute();
            } catch (IOException e) {
                if (attempt >= mConfig.getRetryCount()) {
                    throw e;
                }
            }
        }
    }

    private static FormBody formOf(IRequestApi api) {
        FormBody.Builder form = new FormBody.Builder();
        // Every non-static field is sent under its own name, because this stub ignores the
        // @HttpIgnore and @HttpRename annotations that EasyHttp honours.
        for (Class<?> type = api.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(api);
                    if (value != null) {
                        form.add(field.getName(), String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return form.build();
    }
}
