// Stand-in for the EasyHttp library (com.hjq.http, not served): a small replacement over OkHttp
// holding the settings that every request uses once into() has made them current.
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public final class EasyConfig {
    private static EasyConfig sConfig;

    private final OkHttpClient client;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private boolean logEnabled;
    private IRequestServer server;
    private IRequestHandler handler;
    private int retryCount;

    private EasyConfig(OkHttpClient client) {
        this.client = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        if (sConfig == null) {
            throw new IllegalStateException("EasyConfig.with(...).into() has not run");
        }
        return sConfig;
    }

    public EasyConfig setLogEnabled(boolean enabled) {
        logEnabled = enabled;
        return this;
    }

    public EasyConfig setServer(IRequestServer server) {
        this.server = server;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        this.handler = handler;
        return this;
    }

    public EasyConfig setRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public EasyConfig addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /**
     * In this stub, into() stores the configuration without any checks. EasyHttp's into() throws
     * IllegalArgumentException when the client, server or handler is null.
     */
    public void into() {
        sConfig = this;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public IRequestServer getServer() {
        return server;
    }

    public IRequestHandler getHandler() {
        return handler;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
