/*
 * Submits a refund for a transaction id together with its OTP, and returns the server's status,
 * message and two response ids in a BaseResponse.
 */
package com.app.dcr.api;

import android.content.Context;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ResponseListener;
import com.app.dcr.model.BaseResponse;
import com.app.dcr.model.Payload;

public class MoneyRefundRequest extends ApiCallbacks {

    private Context context;

    @Override
    public Payload parse(String response) throws JSONException {
        return parseJson(response);
    }

    public MoneyRefundRequest(Context context, String trid, String otp, ResponseListener callback) {
        super(context, "https://backend.example/Userapp/moneyrefund.php?", callback);
        addParam("trid", trid);
        addParam("otp", otp);
        this.context = context;
    }

    /**
     * The three extra fields go into setters with unrelated names: response_status_id goes to
     * summary, response_type_id to label and status to url, so readers must use those getters. A
     * missing status_code gives id "1".
     */
    public BaseResponse parseJson(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        BaseResponse tokenResponse = new BaseResponse();
        String response_type_id = object.optString("response_type_id");
        String response_status_id = object.optString("response_status_id");
        String status = object.optString("status");
        if (object.has("status_code")) {
            tokenResponse.setId(object.optString("status_code"));
        }else {
            tokenResponse.setId("1");
        }
        tokenResponse.setCode(object.optString("message"));
        tokenResponse.setSummary(response_status_id);
        tokenResponse.setLabel(response_type_id);
        tokenResponse.setUrl(status);
        return tokenResponse;
    }

    /**
     * No state is kept: setState ignores its argument, getObservable returns null and getState
     * returns 0.
     */
    @Override
    public void setState(int state) {}

    @Override
    public Observable getObservable() {
        return null;
    }

    @Override
    public int getState() {
        return 0;
    }
}
