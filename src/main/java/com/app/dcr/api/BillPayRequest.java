/*
 * Submits a bill payment with seven fields and reduces the JSON reply to a BaseResponse that
 * carries only an id and a code. The constructor adds the fields after handing the endpoint and
 * listener to the superclass, and parse delegates to parseResponse.
 */
package com.app.dcr.api;

import android.content.Context;

import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ResponseListener;
import com.app.dcr.model.BaseResponse;
import com.app.dcr.model.Payload;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class BillPayRequest extends ApiCallbacks {

	private Context context;

	public BillPayRequest(Context context, String username,
			String transactionId, String bill, String consumerNo,
			String customerName, String customerNo, String amount,
			ResponseListener responseListener) {
		super(context, "https://service.example/Userapp/billpay.php?",
				responseListener);

		addParam("username", username);
		// The transaction id is registered under "trn" and the amount under "amt". All values are
		// passed as strings and are not validated here.
		addParam("trn", transactionId);
		addParam("bill", bill);
		addParam("Cons_no", consumerNo);
		addParam("Cust_name", customerName);
		addParam("Cust_no", customerNo);
		addParam("amt", amount);

		this.context = context;
	}

	@Override
	public Payload parse(String responseString) throws JSONException {
		return parseResponse(responseString);
	}

	public BaseResponse parseResponse(String responseString)
			throws JSONException {

		JSONObject json = new JSONObject(responseString);

		BaseResponse payload = new BaseResponse();

		// status code
		if (json.has("status_code")) {
			// status_code is copied as a string. With no status_code the id falls back to "1": for
			// example, {"msg":"Paid"} gives id "1" and code "Paid".
			payload.setId(json.optString("status_code"));
		} else {
			payload.setId("1");
		}

		payload.setCode(json.optString("msg"));

		return payload;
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
