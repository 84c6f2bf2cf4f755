// Stand-in for the EasyHttp library (com.hjq.http, not served): where a request goes.
package com.hjq.http.config;

public interface IRequestServer {
    String getHost();

    String getPath();
}
