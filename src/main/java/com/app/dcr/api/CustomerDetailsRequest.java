/*
 * Looks up a customer by id for a user and parses the reply's "data" object into an OrderInfo
 * holding balance, identity and state fields plus a list of CustomerLimit entries. parseResponse
 * reads the top-level status fields first, then the nested object, then the "limit" array through
 * parseLimits, and finally sets the id and code. Both "data" and its "limit" array are required,
 * and if either is missing, parse throws JSONException.
 */
package com.app.dcr.api;

import android.content.Context;

import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ResponseListener;
import com.app.dcr.model.CustomerLimit;
import com.app.dcr.model.OrderInfo;
import com.app.dcr.model.Payload;

import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerDetailsRequest extends ApiCallbacks {

	private Context context;

	public CustomerDetailsRequest(Context context, String custId,
			String userId, ResponseListener responseListener) {
		super(context, "https://service.example/Userapp/custdetails.php?",
				responseListener);

		addParam("cust_id", custId);
		addParam("userid", userId);

		this.context = context;
	}

	@Override
	public Payload parse(String responseString) throws JSONException {
		return parseResponse(responseString);
	}

	public OrderInfo parseResponse(String responseString) throws JSONException {

		JSONObject json = new JSONObject(responseString);

		String message = json.optString("message");
		String responseTypeId = json.optString("response_type_id");
		String responseStatusId = json.optString("response_status_id");
		String status = json.optString("status");
		// getJSONObject throws JSONException when "data" is missing or is not an object, so an
		// error reply without it never reaches the status_code handling below.
		JSONObject dataJson = json.getJSONObject("data");

		String totalBalance = dataJson.optString("balance");
		String customerName = dataJson.optString("name");
		String state = dataJson.optString("state");
		String customerIdType = dataJson.optString("customer_id_type");
		String customerId = dataJson.optString("customer_id");
		String stateDescription = dataJson.optString("state_desc");
		String currency = dataJson.optString("currency");
		String mobile = dataJson.optString("mobile");

		OrderInfo orderInfo = new OrderInfo(message, responseTypeId,
				responseStatusId, status, totalBalance, customerName, state,
				customerIdType, customerId, stateDescription, currency, mobile);

		// The limits are attached after construction with setEntries rather than passed to the
		// OrderInfo constructor.
		ArrayList<CustomerLimit> limits = parseLimits(dataJson.getJSONArray("limit"));
		orderInfo.setEntries(limits);
		
		// A reply with no "status_code" gets id "1". The code is read from "msg", while the
		// message passed to the constructor came from "message".
		if (json.has("status_code")) {
			orderInfo.setId(json.optString("status_code"));
		} else {
			orderInfo.setId("1");
		}
	
		orderInfo.setCode(json.optString("msg"));

		return orderInfo;
	}

	private ArrayList<CustomerLimit> parseLimits(JSONArray jArray) {

		ArrayList<CustomerLimit> customerLimits;

		// An empty "limit" array yields an empty list. Two entries, for example, give two
		// CustomerLimit objects whose remaining, name and used values stay as unparsed strings.
		if (jArray != null && jArray.length() > 0) {
			customerLimits = new ArrayList<CustomerLimit>(jArray.length());
			int len = jArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject json = jArray.optJSONObject(i);
				String remaining = json.optString("remaining");
				String name = json.optString("name");
				String used = json.optString("used");

				CustomerLimit limit = new CustomerLimit(remaining, name, used);
				customerLimits.add(limit);
			}
		} else {
			customerLimits = new ArrayList<CustomerLimit>();
		}

		return customerLimits;
	}

	@Override
	public void setProgress(int progress) {

	}

	@Override
	public Observable getObservable() {
		return null;
	}

	@Override
	public int getRetryCount() {
		return 0;
	}
}
