/*
 * Requests per-transaction commission records for a user between two dates and parses the optional
 * "Transaction" array into DiscountItem objects held by a GroupListResponse. parseResponse builds
 * the list first, then sets the id and code, falling back to id "1" when "status_code" is absent.
 */
package com.app.dcr.api;

import android.content.Context;

import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ResponseListener;
import com.app.dcr.model.DiscountItem;
import com.app.dcr.model.GroupListResponse;
import com.app.dcr.model.Payload;

import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountViewRequest extends ApiCallbacks {

	private Context context;

	public DiscountViewRequest(Context context, String username,
			String fromDate, String toDate, ResponseListener responseListener) {
		super(context,
				"https://service.example/Userapp/discountview.php?",
				responseListener);

		addParam("username", username);
		addParam("fdate", fromDate);
		addParam("tdate", toDate);

		this.context = context;
	}

	@Override
	public Payload parse(String responseString) throws JSONException {
		return parseResponse(responseString);
	}

	public GroupListResponse parseResponse(String responseString) throws JSONException {

		JSONObject json = new JSONObject(responseString);

		GroupListResponse payload = new GroupListResponse();

		// Without a "Transaction" key, setGroups is skipped. If the key is present but holds
		// something other than an array, getJSONArray throws JSONException.
		if (json.has("Transaction")) {
			payload.setGroups(parseTransactions(json.getJSONArray("Transaction")));
		}

		if (json.has("status_code")) {
			payload.setId(json.optString("status_code"));
		} else {
			payload.setId("1");
		}

		// The code is taken from "message", so a reply that uses "msg" instead gives an empty
		// code.
		payload.setCode(json.optString("message"));

		return payload;
	}

	private ArrayList<DiscountItem> parseTransactions(JSONArray jArray) {

		ArrayList<DiscountItem> commissions;

		// An empty array yields an empty list. Otherwise each element becomes one DiscountItem, in
		// array order.
		if (jArray != null && jArray.length() > 0) {
			commissions = new ArrayList<DiscountItem>(jArray.length());
			int len = jArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject json = jArray.optJSONObject(i);

				String transactionId = json.optString("Transaction_id");
				String operatorName = json.optString("Operator_name");
				String customerMobile = json.optString("Customer_Mobile");
				String consumerNo = json.optString("Consumer_no");
				String amount = json.optString("Amount");
				// The two retailer commission values come from separate keys and are kept as raw
				// strings; neither is derived from Amount here.
				String retailerComission = json.optString("Retailer_comission_%");
				String retailerComissionRs = json.optString("Retailer_comission_RS");

				commissions.add(new DiscountItem(transactionId, operatorName,
						customerMobile, amount,
						retailerComission, retailerComissionRs));

			}
		} else {
			commissions = new ArrayList<DiscountItem>();
		}

		return commissions;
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
