/*
 * Points each request at the host held in XLSdkData.BASE_URL and adds no extra path.
 */
package com.http;

import com.hjq.http.config.IRequestServer;
import com.utils.XLSdkData;

public class ReleaseServer implements IRequestServer {
    @Override
    public String getHost() {
        return XLSdkData.BASE_URL;
    }

    @Override
    public String getPath() {
        return "";
    }
}
