/*
 * Adapts AsyncHttpResponseHandler's byte-array callbacks to text. Both outcomes decode the body as
 * UTF-8 and pass it to the abstract String overloads a subclass implements.
 */
package com.app.dcr.network;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;

/**
 * Response handler of the ApiClient posts: hands the body over as text.
 */
public abstract class BaseResponseHandler extends AsyncHttpResponseHandler {

    public BaseResponseHandler(Activity activity) {
    }

    public abstract void onSuccess(String response);

    public abstract void onFailure(Throwable error, String content);

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A null body arrives as a null string, not an empty one, so implementations must check
        // for null.
        onSuccess(responseBody == null ? null : new String(responseBody, StandardCharsets.UTF_8));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(error, responseBody == null ? null : new String(responseBody, StandardCharsets.UTF_8));
    }
}
