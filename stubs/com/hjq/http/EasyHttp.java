// Stand-in for the EasyHttp library (com.hjq.http, not served): the entry point of a request.
package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.PostRequest;

public final class EasyHttp {
    private EasyHttp() {
    }

    /** A form POST whose answer is dropped once the owner is destroyed. */
    public static PostRequest post(LifecycleOwner owner) {
        return new PostRequest(owner, EasyConfig.getInstance());
    }
}
