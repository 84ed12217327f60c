/*
 * Retrieves a user's transaction report between two dates and parses it into a ReportListResponse
 * of TransactionItem rows. The constructor adds the username and the date range. parse passes the
 * reply to parseJson, which reads the status and message and hands the Transaction array to
 * parseTransactions.
 */
package com.app.dcr.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ResponseListener;
import com.app.dcr.model.Payload;
import com.app.dcr.model.ReportListResponse;
import com.app.dcr.model.TransactionItem;

public class TransactionListRequest extends ApiCallbacks {

    private Context context;

    @Override
    public Payload parse(String response) throws JSONException {
        return parseJson(response);
    }

    /**
     * fromdate and todate go out unchanged under the keys fdate and tdate.
     */
    public TransactionListRequest(Context context, String username, String fromdate, String todate, ResponseListener callback) {
        super(context, "https://backend.example/Userapp/Rtransaction.php?", callback);
        addParam("username", username);
        addParam("fdate", fromdate);
        addParam("tdate", todate);
        this.context = context;
    }

    /**
     * Reports are set only if Transaction is present. A missing status_code becomes id "1", so
     * {"message":"no data"} gives id "1" and code "no data".
     */
    public ReportListResponse parseJson(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        ReportListResponse recordResponse = new ReportListResponse();
        if (object.has("Transaction")) {
            ArrayList<TransactionItem> records = parseTransactions(object.getJSONArray("Transaction"));
            recordResponse.setReports(records);
        }
        if (object.has("status_code")) {
            recordResponse.setId(object.optString("status_code"));
        }else{
            recordResponse.setId("1");
        }
        recordResponse.setCode(object.optString("message"));
        return recordResponse;
    }

    /**
     * Builds one TransactionItem per row from thirteen fields; a null or empty array gives a new
     * empty list rather than null.
     */
    private ArrayList<TransactionItem> parseTransactions(JSONArray jsonArray) {
        ArrayList<TransactionItem> records;
        if (jsonArray != null && jsonArray.length() > 0) {
            records = new ArrayList<>(jsonArray.length());
            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                // These keys are lowercase, such as transactionid and mobile_no, unlike the
                // TransactionID and Mno keys read in the first-step reply. The same model is
                // therefore filled from differently named fields.
                String tid = object.optString("transactionid");
                String mno = object.optString("mobile_no");
                String op = object.optString("opcode");
                String am = object.optString("amount");
                String stat = object.optString("status");
                String obal = object.optString("Openingbalance");
                String clo = object.optString("balance");
                String rc = object.optString("r_com");
                String dc = object.optString("d_com");
                String sc = object.optString("s_com");
                String bc = object.optString("b_com");
                String oc = object.optString("o_com");
                String date = object.optString("create_date");
                // The argument order must match the 13-argument TransactionItem constructor: the
                // five _com values sit between balance and create_date.
                records.add(new TransactionItem(tid, mno, op, am, stat, obal, clo, rc, dc, sc, bc, oc, date));
            }
        } else {
            records = new ArrayList<>();
        }
        return records;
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
