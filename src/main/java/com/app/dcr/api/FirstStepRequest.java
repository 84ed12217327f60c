/*
 * Sends the first step of a transaction, made up of username, mobile number, operator code, amount
 * and transaction id, and reads the reply into a TransactionItem. parse delegates to parseJson,
 * which takes the top-level fields, the optional Paymentlist object, and the status and message.
 */
package com.app.dcr.api;

import android.content.Context;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ResponseListener;
import com.app.dcr.model.Payload;
import com.app.dcr.model.TransactionItem;

public class FirstStepRequest extends ApiCallbacks {

    private Context context;

    @Override
    public Payload parse(String response) throws JSONException {
        return parseJson(response);
    }

    /**
     * Each argument goes out under a short server key, such as mobileNo as mno, opcode as operator
     * and transactionId as trn.
     */
    public FirstStepRequest(Context context, String username, String mobileNo, String opcode, String amount, String transactionId, ResponseListener callback) {
        super(context, "https://backend.example/Userapp/Firststep.php?", callback);
        addParam("username", username);
        addParam("mno", mobileNo);
        addParam("operator", opcode);
        addParam("amt", amount);
        addParam("trn", transactionId);
        this.context = context;
    }

    public TransactionItem parseJson(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        String tid = object.optString("TransactionID");
        String mno = object.optString("Mno");
        String op = object.optString("Opcode");
        String am = object.optString("Amount");
        String stat = object.optString("status");
        // These start as empty strings so the three setters below always receive a value, even
        // when Paymentlist is missing.
        String rtid = "";
        String tpay = "";
        String trid = "";
        if (object.has("Paymentlist")) {
            // getJSONObject throws JSONException if Paymentlist holds anything other than an
            // object, and parse passes that exception on to its caller.
            JSONObject paymentList = object.getJSONObject("Paymentlist");
            rtid = paymentList.optString("rtid");
            tpay = paymentList.optString("totalpay");
            trid = paymentList.optString("trid");
        }
        TransactionItem transaction = new TransactionItem(tid, mno, op, am, stat);
        // A missing status_code gives id "1". The message comes from msg here, not from message.
        if (object.has("status_code")) {
            transaction.setId(object.optString("status_code"));
        }else{
            transaction.setId("1");
        }
        transaction.setCode(object.optString("msg"));
        transaction.setRtid(rtid);
        transaction.setTotalPay(tpay);
        transaction.setTrid(trid);

        return transaction;
    }

    /**
     * No state is kept: setState ignores its input, getObservable returns null and getState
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
