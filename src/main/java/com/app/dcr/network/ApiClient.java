/*
 * Lazily builds one AsyncHttpClient for the whole process and returns it on every call. Its post
 * rewrites each url through ClientConfig at call time, so a server property set after the client
 * exists still applies.
 */
package com.app.dcr.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * The shared AsyncHttpClient. Its posts go to the server ClientConfig names.
 */
public class ApiClient {
    private static AsyncHttpClient client;

    /**
     * Synchronized, so two threads asking at once cannot each build a client.
     */
    public static synchronized AsyncHttpClient getInstance() {
        if (client == null) {
            client = new AsyncHttpClient() {
                @Override
                public RequestHandle post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
                    return super.post(ClientConfig.url(url), params, responseHandler);
                }
            };
        }
        return client;
    }
}
