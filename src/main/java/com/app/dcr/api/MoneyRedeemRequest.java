/*
 * Asks the server to redeem an amount from a user's money balance and reads the reply into a
 * BaseResponse holding a status id and a message.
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

public class MoneyRedeemRequest extends ApiCallbacks {
    private Context context;

    @Override
    public Payload parse(String response) throws JSONException {
        return parseJson(response);
    }

    /**
     * The amount is sent under the key discount.
     */
    public MoneyRedeemRequest(Context context, String username, String amount, ResponseListener callback) {
        super(context, "https://backend.example/Userapp/MRedeem.php?", callback);
        addParam("username", username);
        addParam("discount", amount);
        this.context = context;
    }

    /**
     * Each field chooses its key first: status_code wins over status for the id, and message wins
     * over msg for the code. For {"status":"0","msg":"low"} the id is "0" and the code is "low".
     * There is no "1" default here.
     */
    public BaseResponse parseJson(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        BaseResponse baseResponse = new BaseResponse();
        String status = "status";
        if (object.has("status_code")) {
            status = "status_code";
        }
        baseResponse.setId(object.optString(status));

        String message = "msg";
        if (object.has("message")) {
            message = "message";
        }
        baseResponse.setCode(object.optString(message));
        return baseResponse;
    }

    /**
     * State is not tracked; the three methods below do nothing useful beyond satisfying the base
     * type.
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
