/*
 * Sends a transfer of an amount from one user to a recipient, with a mobile number and a channel,
 * and parses the reply into a MessageResponse. parse delegates to parseJson, which picks between
 * alternate key names for the message and the status.
 */
package com.app.dcr.api;

import android.content.Context;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ResponseListener;
import com.app.dcr.model.MessageResponse;
import com.app.dcr.model.Payload;

public class TransferRequest extends ApiCallbacks {

    private Context context;

    @Override
    public Payload parse(String response) throws JSONException {
        return parseJson(response);
    }

    public TransferRequest(Context context, String userId, String recipientId, String amount, String mobile, String channel, ResponseListener callback) {
        super(context, "https://backend.example/Userapp/transfer.php?", callback);
        addParam("userid", userId);
        addParam("rid", recipientId);
        addParam("amt", amount);
        addParam("mno", mobile);
        addParam("channel", channel);
        this.context = context;
    }

    /**
     * The message comes from message, or msg if that is absent; the status comes from status_code,
     * or status if that is absent.
     */
    public MessageResponse parseJson(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        String msg = "";
        if (object.has("message")) {
            msg = object.optString("message");
        }else{
            msg = object.optString("msg");
        }
        String response_type_id = object.optString("response_type_id");
        String response_status_id = object.optString("response_status_id");
        String status_code = "";
        if (object.has("status_code")) {
            status_code = object.optString("status_code");
        }else{
            status_code = object.optString("status");
        }
        MessageResponse messageResponse = new MessageResponse(msg, response_type_id, response_status_id, status_code);
        // The id is always "1" whatever the reply says, so the reply's outcome is carried only by
        // the status given to the constructor. For example, {"status":"0","msg":"fail"} gives id
        // "1", status "0" and code "fail".
        messageResponse.setId("1");
        // The code repeats the same message-key choice used for msg above.
        if (object.has("message")) {
            messageResponse.setCode(object.optString("message"));
        }else{
            messageResponse.setCode(object.optString("msg"));
        }
        return messageResponse;
    }

    /**
     * State is not tracked: setState ignores its argument, getObservable returns null and getState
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
