/*
 * Sends a user's FCM token to the server and reads back a status and a message as a BaseResponse.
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

public class SetFcmRequest extends ApiCallbacks {

    private Context context;

    @Override
    public Payload parse(String response) throws JSONException {
        return parseJson(response);
    }

    /**
     * The username is sent under uid and the token under fcmid.
     */
    public SetFcmRequest(Context context, String username, String fcmToken, ResponseListener callback) {
        super(context, "https://backend.example/Userapp/Set_fcm.php?", callback);
        addParam("uid", username);
        addParam("fcmid", fcmToken);
        this.context = context;
    }

    /**
     * Unlike most requests here, the id comes only from status and the code only from msg. There
     * are no fallback keys and no "1" default, so {"status":"1","msg":"saved"} gives id "1" and
     * code "saved".
     */
    public BaseResponse parseJson(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.setId(object.optString("status"));
        baseResponse.setCode(object.optString("msg"));
        return baseResponse;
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
