/*
 * ApiCallbacks calls onRequestStart before starting, then exactly one of onResult or onError from
 * its worker thread.
 */
package com.app.dcr.network;

import com.app.dcr.model.Payload;

/**
 * Receives the outcome of an ApiCallbacks request.
 */
public interface ResponseListener {
    void onResult(Payload payload, int requestType);

    void onError(ApiError error);

    /**
     * Called on the calling thread before the request starts.
     */
    void onRequestStart();
}
