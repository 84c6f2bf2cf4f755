/*
 * Request descriptor for the HTTP client that carries an app id, a JSON data string and a service
 * name; each setter returns the same instance so calls can be chained.
 */
package com.http;

import com.hjq.http.config.IRequestApi;

public class CommonApi implements IRequestApi {
    private String appid;
    private String data;
    private String service;

    public CommonApi setData(String dataJson) {
        this.data = dataJson;
        return this;
    }

    public CommonApi setService(String dataService) {
        this.service = dataService;
        return this;
    }

    public CommonApi setAppId(String dataAppId) {
        this.appid = dataAppId;
        return this;
    }

    @Override
    public String getApi() {
        return "";
    }
}
