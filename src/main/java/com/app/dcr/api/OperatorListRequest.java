/*
 * Loads the operator list and parses it into a PageListResponse whose pages are Operator objects.
 * It sends nothing beyond the context and callback. parse hands the reply to parseJson, which
 * passes the operator array to parseOperators.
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
import com.app.dcr.model.Operator;
import com.app.dcr.model.PageListResponse;
import com.app.dcr.model.Payload;

public class OperatorListRequest extends ApiCallbacks {

    private Context context;

    @Override
    public Payload parse(String response) throws JSONException {
        return parseJson(response);
    }

    public OperatorListRequest(Context context, ResponseListener callback) {
        super(context, "https://backend.example/app/operator.php?", callback);
        this.context = context;
    }

    public PageListResponse parseJson(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        PageListResponse contactResponse = new PageListResponse();
        // optJSONArray returns null when operator is missing or is not an array, and
        // parseOperators then returns an empty list, so pages are always set and never null.
        ArrayList<Operator> operators = parseOperators(object.optJSONArray("operator"));
        contactResponse.setPages(operators);
        // Unlike most sibling requests there is no "1" default, so a missing status_code leaves
        // whatever optString returns for an absent key.
        contactResponse.setId(object.optString("status_code"));
        contactResponse.setCode(object.optString("message"));

        return contactResponse;
    }

    /**
     * Creates one Operator per row from service, operator_name, regular_opcode, schem_opcode and
     * status, in that order, with list capacity equal to the array length.
     */
    private ArrayList<Operator> parseOperators(JSONArray jsonArray) {
        ArrayList<Operator> operators;
        if (jsonArray != null && jsonArray.length() > 0) {
            operators = new ArrayList<>(jsonArray.length());
            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                String service = object.optString("service");
                String operator_name = object.optString("operator_name");
                String regular_opcode = object.optString("regular_opcode");
                String schem_opcode = object.optString("schem_opcode");
                String status = object.optString("status");
                operators.add(new Operator(service, operator_name, regular_opcode, schem_opcode, status));
            }
        } else {
            operators = new ArrayList<>();
        }
        return operators;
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
