/*
 * Requests a user's ledger entries between two dates and parses them into a RecordListResponse of
 * LedgerEntry rows. The isRecharge flag chooses one of two ledger endpoints at construction. Both
 * replies are read the same way by parseJson and parseLedger.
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
import com.app.dcr.model.LedgerEntry;
import com.app.dcr.model.RecordListResponse;
import com.app.dcr.model.Payload;

public class LedgerRequest extends ApiCallbacks {

    private Context context;

    @Override
    public Payload parse(String response) throws JSONException {
        return parseJson(response);
    }

    public LedgerRequest(Context context, String username, boolean isRecharge, String fdate, String tdate, ResponseListener callback) {
        // true and false select two different ledger endpoints; the date strings are passed
        // through unchanged as fdate and tdate.
        super(context, "https://backend.example/Userapp/" + (isRecharge?"Rledger.php?":"Mledger.php?"), callback);
        addParam("username", username);
        addParam("fdate", fdate);
        addParam("tdate", tdate);
        this.context = context;
    }

    /**
     * Records are set only when Ledgertransaction is present. Without status_code the id becomes
     * "1", so {"message":"none"} gives id "1" and code "none".
     */
    public RecordListResponse parseJson(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        RecordListResponse recordResponse = new RecordListResponse();
        if (object.has("Ledgertransaction")) {
            ArrayList<LedgerEntry> records = parseLedger(object.getJSONArray("Ledgertransaction"));
            recordResponse.setRecords(records);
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
     * Maps each row's regid, particulars, Credit, Debit, Openingbalance and Create_date into a
     * LedgerEntry in that order. The keys are case-sensitive, so Credit and credit are different
     * keys. A null or empty array yields a fresh empty list.
     */
    private ArrayList<LedgerEntry> parseLedger(JSONArray jsonArray) {
        ArrayList<LedgerEntry> records;
        if (jsonArray != null && jsonArray.length() > 0) {
            records = new ArrayList<>(jsonArray.length());
            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                String reg_id = object.optString("regid");
                String particulars = object.optString("particulars");
                String credit = object.optString("Credit");
                String debit = object.optString("Debit");
                String opening_balance = object.optString("Openingbalance");
                String create_date = object.optString("Create_date");
                records.add(new LedgerEntry(reg_id, particulars, credit, debit, opening_balance, create_date));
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
