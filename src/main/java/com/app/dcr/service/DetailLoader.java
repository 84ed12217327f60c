/*
 * loadDetail sends an OperatorListRequest of type 6 with this singleton as listener, and onResult
 * stores the payload as a PageListResponse; getDetail returns null until the first result arrives
 * and afterwards the latest one. Errors leave the previous result in place.
 */
package com.app.dcr.service;

import android.content.Context;

import com.app.dcr.api.OperatorListRequest;
import com.app.dcr.network.ApiError;
import com.app.dcr.network.ResponseListener;
import com.app.dcr.model.PageListResponse;
import com.app.dcr.model.Payload;

// Loads the operator list and keeps the last result

public class DetailLoader implements ResponseListener {
    private static DetailLoader instance = null;
    private static Context appContext;
    private PageListResponse detail;

    public static DetailLoader getInstance(Context context) {
        if (instance == null) {
            instance = new DetailLoader();
        }
        appContext = context;
        return instance;
    }

    private DetailLoader() {
    }

    @Override
    public void onResult(Payload payload, int requestType) {
        // A null payload is stored as null; a payload of another class throws ClassCastException.
        detail = (PageListResponse) payload;
    }

    @Override
    public void onError(ApiError error) {

    }

    @Override
    public void onRequestStart() {

    }

    public void loadDetail() {

        OperatorListRequest loader = new OperatorListRequest(appContext, DetailLoader.this);
        loader.setRequestType(6);
        loader.execute();

    }

    public PageListResponse getDetail() {
        return detail;
    }

}
