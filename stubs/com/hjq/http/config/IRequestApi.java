// Stand-in for the EasyHttp library (com.hjq.http, not served): the api object of a request,
// whose non-null fields are sent as form fields.
package com.hjq.http.config;

public interface IRequestApi {
    /** Path appended to the server's host and path. */
    String getApi();
}
